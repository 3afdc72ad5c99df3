/*
 * Second level of the package tree: a category whose JSON holds a "statement" object, and each key
 * of that object becomes a Statement. It reuses Category's constructor for the id and icon names.
 * Its own parentId and pkgId fields shadow the inherited ones for these accessors. A statement
 * that fails is logged and skipped.
 */
package com.calterio.voiceguide.korea.data.pkgjson;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubCategory extends Category
{
	private LinkedList<Statement> listOfStatement;
	
	private String parentId;
	
	private String pkgId;
	
	public SubCategory() 
	{
		super();

	}

	public SubCategory(String pkgId,String parentId, String jsonId, JSONObject jsonObj) throws JSONException 
	{
		super(parentId, jsonId, jsonObj);

		this.parentId = parentId;
		this.pkgId = pkgId;
	}
	
	public String getParentId() 
	{
		return parentId;
	}
	
	public LinkedList<Statement> getListOfStatement() 
	{
		return listOfStatement;
	}
	
	public void setListOfStatement(LinkedList<Statement> listOfStatement) 
	{
		this.listOfStatement = listOfStatement;
	}

	public String getPkgId()
	{
		return pkgId;
	}

	public void setPkgId(String pkgId)
	{
		this.pkgId = pkgId;
	}
	
	public void setParentId(String parentId) 
	{
		this.parentId = parentId;
	}

	public LinkedList<Statement> getStatementList()
	{
		return listOfStatement;
	}


	/**
	 * Replaces Category's hook, so a subcategory gets a statement list but no subcategory list.
	 */
	protected void onInit()
	{
		listOfStatement = new LinkedList<Statement>();
	}

	protected void processJsonObj(JSONObject jsonObj) throws JSONException 
	{
				
					JSONObject statement = jsonObj.getJSONObject("statement");
					
					Iterator<?> iter = statement.keys();

					while (iter.hasNext())
					{
						String key = iter.next().toString();
						
						Statement subStatement;
						
						try
						{
							// The Statement gets this pkgId, then this subcategory's parentId as
							// its category id, then this id as its own parent.
							subStatement = new Statement(this.pkgId,this.parentId,this.id, key, statement.getJSONObject(key));
						}
						catch(Exception e)
						{
							Log.e("statement", "------" + e.getMessage() + key);
							continue;
						}															

						listOfStatement.add(subStatement);	
					}
			
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(super.toString());
		
		// There is no null check here, so listOfStatement must already exist, created by onInit or
		// set through setListOfStatement.
		for(Statement state:listOfStatement)
		{
			sb.append(state.toString());
			sb.append("\r\n");
		}
		
		return sb.toString();
	}
}
