/*
 * Adds package name, version code and version name to a media item. They are read from an
 * attribute row or from JSON and written back to JSON, each time after the parent has handled its
 * own fields.
 */
package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An installed app; its file is the APK.
 */
public class AppContent extends MediaItem {

    protected String packageName;

    protected int versionCode;

    protected String versionName;

    public AppContent(AttributeMap row) {
        super(ContentType.APP, row);
    }

    public AppContent(JSONObject item) throws JSONException {
        super(ContentType.APP, item);
    }

    @Override
    protected void loadFromMap(AttributeMap row) {
        super.loadFromMap(row);
        packageName = row.getString("package_name");
        versionCode = row.getInt("version_code", 0);
        versionName = row.getStringOrDefault("version_name", "");
    }

    @Override
    protected void writeJson(JSONObject result) throws JSONException {
        super.writeJson(result);
        // The JSON keys drop the underscores of the row columns (packagename, not package_name),
        // and readJson must use these same keys.
        result.put("packagename", packageName);
        result.put("versioncode", versionCode);
        result.put("versionname", versionName);
    }

    @Override
    protected void readJson(JSONObject result) throws JSONException {
        super.readJson(result);
        // A missing packagename reads as null. Missing versions read as 0 and an empty name, the
        // same defaults loadFromMap uses.
        packageName = result.optString("packagename", null);
        versionCode = result.optInt("versioncode", 0);
        versionName = result.optString("versionname", "");
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
