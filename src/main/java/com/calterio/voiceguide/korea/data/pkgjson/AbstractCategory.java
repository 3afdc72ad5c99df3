package com.calterio.voiceguide.korea.data.pkgjson;

import com.calterio.voiceguide.korea.data.JSONDataFlag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of the phrase package: its id is its key in the package, its name comes from its
 * JSON. Subclasses make their lists in onInit and fill them in processJsonObj.
 */
public abstract class AbstractCategory extends JSONDataFlag {
	protected String id;
	protected String parentId;
	private String name;

	public AbstractCategory() {
		// onInit runs inside this constructor, before the subclass's field initialisers. A list a
		// subclass assigns in its field declaration replaces the one onInit made.
		onInit();
	}

	public AbstractCategory(String parentId, String jsonKey, JSONObject jsonObj) throws JSONException {
		this.parentId = parentId;
		this.id = jsonKey;
		// The name is "" when the JSON has none.
		this.name = jsonObj.optString(JSON_FLAG_NAME, "");
		onInit();
	}

	protected abstract void onInit();

	protected abstract void processJsonObj(JSONObject jsonObj) throws JSONException;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return String.format("[%s][id=%s,name=%s]", getClass().getSimpleName(), id, name);
	}
}
