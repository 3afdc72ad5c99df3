/*
 * Adds a category id and path to a content container, read from an attribute row or JSON and
 * written back to JSON so both survive a round trip.
 */
package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

public class CategorizedItem extends ContentContainer {
	protected String categoryPath;

	protected int categoryId;

	public CategorizedItem(ContentType type, AttributeMap row) {
		super(type, row);
	}

	public CategorizedItem(ContentType type, JSONObject row) throws JSONException {
		super(type, row);
	}

	public CategorizedItem(CategorizedItem src) {
		super(src);
		categoryId = src.categoryId;
		categoryPath = src.categoryPath;
	}

	public int getCategoryId() {
		return categoryId;
	}

	@Override
	protected void loadFromMap(AttributeMap row) {
		super.loadFromMap(row);
        // A row without category_id yields -1, and one without category_path yields an empty
        // string.
        categoryId = row.getInt("category_id", -1);
        categoryPath = row.getStringOrDefault("category_path", "");
	}

	@Override
	protected void writeJson(JSONObject result) throws JSONException {
		super.writeJson(result);
		result.put("category_id", categoryId);
		// A blank path is left out; readJson turns its absence back into an empty string.
		if (AppUtils.isNotBlank(categoryPath)) {
			result.put("category_path", categoryPath);
		}
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	@Override
	protected void readJson(JSONObject result) throws JSONException {
		super.readJson(result);
		// Unlike the path, category_id is required here: getInt throws JSONException when it is
		// missing.
		categoryId = result.getInt("category_id");
		if (result.has("category_path")) {
			categoryPath = result.getString("category_path");
		} else {
			categoryPath = "";
		}
	}

	/**
	 * The group as the basket holds it: one gift of all its items.
	 */
	public ExclusiveGiftGroup getGroup() {
		return new ExclusiveGiftGroup(this);
	}
}
