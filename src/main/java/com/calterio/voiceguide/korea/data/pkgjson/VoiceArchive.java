/*
 * Root of a parsed guide package: basic fields read from JSON plus the list of top-level
 * categories. parseJsonData parses each category fully, down to its statements. The favourites
 * list, the cover and travel-guide fields and the userOld flag are not read from JSON and change
 * only through setters. The JSON constructor parses at once and passes on any exception from the
 * required "scene" object.
 */
package com.calterio.voiceguide.korea.data.pkgjson;

import android.util.Log;

import com.calterio.voiceguide.korea.data.JSONDataFlag;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

public final class VoiceArchive extends JSONDataFlag
{
	private String id;
	private String name;
	private String langId;
	private String download;
	private String cover_big;
	private String url_travelguide;
	
	private boolean isUserOld = false;

	private LinkedList<Category> listOfCategory;
	
	private LinkedList<Statement> favList;

	public VoiceArchive() 
	{
		super();
	}
	
	public VoiceArchive(JSONObject jsonObj) throws Exception
	{
		parseJsonData(jsonObj);
	}
	
	/**
	 * Can be called again: it overwrites the scalar fields and replaces listOfCategory with a new
	 * list instead of adding to it.
	 */
	public void parseJsonData(JSONObject jsonObj) throws Exception
	{
		// id must be set before the loop because each Category receives it as its parentId. From
		// there it becomes the pkgId of every subcategory and statement.
		id = jsonObj.optString("id", "");
		name = jsonObj.optString("name", "");
		langId = jsonObj.optString("lang_id", "");
		download = jsonObj.optString("download", "");
		
		listOfCategory = new LinkedList<Category>();
		
		// A missing or non-object "scene" throws out of this method. An error for one category key
		// only drops that category.
		JSONObject category = jsonObj.getJSONObject("scene");
		
		Iterator<?> iter = category.keys();

		while (iter.hasNext())
		{
			String key = iter.next().toString();
			
			Category cat;
			
			try
			{
				cat = new Category(this.id, key, category.getJSONObject(key));
				cat.processJsonObj(category.getJSONObject(key));
			}
			catch(Exception e)
			{
				Log.e("cat", "------" + e.getMessage() + key);
				continue;
			}			
			
			listOfCategory.add(cat);
		}
	}

	public boolean isUserOld() 
	{
		return isUserOld;
	}

	public void setUserOld(boolean isUserOld) 
	{
		this.isUserOld = isUserOld;
	}

	public LinkedList<Statement> getFavList() 
	{
		return favList;
	}

	public void setFavList(LinkedList<Statement> favList) 
	{
		this.favList = favList;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public void setDownload(String download) 
	{
		this.download = download;
	}

	public String getCover_big() {
		return cover_big;
	}

	public void setCover_big(String cover_big) {
		this.cover_big = cover_big;
	}

	public String getUrl_travelguide() {
		return url_travelguide;
	}

	public void setUrl_travelguide(String url_travelguide) {
		this.url_travelguide = url_travelguide;
	}

	public String getId() 
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}

	public String getLangId() 
	{
		return langId;
	}

	public String getDownload() 
	{
		return download;
	}

	public void setListOfCategory(LinkedList<Category> listOfCategory) 
	{
		this.listOfCategory = listOfCategory;
	}

	public LinkedList<Category> getListOfCategory() 
	{
		return listOfCategory;
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(String.format("[Package][id=%s,name=%s,langId=%s,download=%s]", id, name, langId,download));
		
		// listOfCategory is null after the no-arg constructor until parseJsonData or
		// setListOfCategory runs.
		for(Category cat:listOfCategory)
		{
			sb.append(cat.toString());
			sb.append("\r\n");
			
		}
		
		return sb.toString();
	}

}
