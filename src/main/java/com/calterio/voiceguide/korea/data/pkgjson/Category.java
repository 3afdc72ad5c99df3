/*
 * Parses one scene entry of a guide package into a category with four icon file names, optional
 * icon bytes and a list of subcategories. The constructor hands the JSON to the superclass and
 * builds the icon names from the resulting id. processJsonObj then walks the nested "scene" object
 * and builds a SubCategory for each key. It calls each child's own processJsonObj, so statements
 * are parsed in the same pass. A child that fails is logged and skipped instead of failing the
 * whole category.
 */
package com.calterio.voiceguide.korea.data.pkgjson;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends AbstractCategory
{
	private static final String ImageType = ".png";
	private static final String ImageTypeHD = "_hd.png";
	private static final String ImageTypeNEW = "_logo_iphone_new_.png";
	private static final String ImageTypeNEW_SEL = "_logo_iphone_sel_new_.png";
	
	private String iconName;
	private String selIconName;

	private String iconHdName;
	private String selIconHdName;

	private byte[] icon;
	private byte[] selIcon;
	
	private LinkedList<SubCategory> listOfSubCategory ;

	public Category() 
	{
		super();
	}

	public Category(String parentId, String jsonKey, JSONObject jsonObj) throws JSONException 
	{
		super(parentId, jsonKey, jsonObj);
		
		// The names come from the id that the superclass constructor sets, so they must be built
		// after super. For id "12" this gives "12.png", "12_s.png", "12_logo_iphone_new_.png" and
		// "12_logo_iphone_sel_new_.png".
		iconName =  id+ImageType;
		selIconName = String.format("%s_s%s", id, ImageType);
		
		iconHdName = id + ImageTypeNEW;
		selIconHdName = id + ImageTypeNEW_SEL;
	}

	public void setIconName(String iconName) 
	{
		this.iconName = iconName;
	}

	public void setSelIconName(String selIconName) 
	{
		this.selIconName = selIconName;
	}

	public void setIconHdName(String iconHdName) 
	{
		this.iconHdName = iconHdName;
	}

	
	public LinkedList<SubCategory> getListOfSubCategory() {
		return listOfSubCategory;
	}

	public void setListOfSubCategory(LinkedList<SubCategory> listOfSubCategory) {
		this.listOfSubCategory = listOfSubCategory;
	}

	public void setSelIconHdName(String selIconHdName) 
	{
		this.selIconHdName = selIconHdName;
	}

	public String getIconName() 
	{
		return iconName;
	}

	public String getSelIconName() 
	{
		return selIconName;
	}

	public String getIconHdName() 
	{
		return iconHdName;
	}

	public String getSelIconHdName() 
	{
		return selIconHdName;
	}

	
	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getSelIcon() {
		return selIcon;
	}

	public void setSelIcon(byte[] selIcon) {
		this.selIcon = selIcon;
	}
	
	/**
	 * Creates the list that processJsonObj appends to. SubCategory overrides this hook without
	 * creating this list, which is why toString null-checks it.
	 */
	protected void onInit()
	{
		listOfSubCategory = new LinkedList<SubCategory>();
	}

	protected void processJsonObj(JSONObject jsonObj) throws JSONException 
	{
				// getJSONObject throws when "scene" is missing or is not an object. That exception
				// leaves this method, unlike the per-key failures below.
				JSONObject sub = jsonObj.getJSONObject("scene");
				
				Iterator<?> iter = sub.keys();
	
				while (iter.hasNext())
				{
					SubCategory subCat;
					String key = iter.next().toString();
					try
					{
						// Passes this category's parentId as the child's pkgId and this id as the
						// child's parentId, so the subcategory knows both levels above it.
						subCat = new SubCategory(this.parentId,this.id, key,sub.getJSONObject(key));
						subCat.processJsonObj(sub.getJSONObject(key));
					}
					catch(Exception e)
					{
						Log.e("subcat", "------" + e.getMessage() + key);
						continue;
					}
					
					listOfSubCategory.add(subCat);
				}
		
	}
	
	public LinkedList<SubCategory> getSubCategoryList()
	{
		return listOfSubCategory;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(super.toString());
		
		if (listOfSubCategory != null)
		for(SubCategory cat:listOfSubCategory)
		{
			sb.append(cat.toString());
			sb.append("\r\n");
		}
		
		return sb.toString();
	}


}
