package com.lenovo.anyshare;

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

    @Override
    protected void loadFromMap(AttributeMap row) {
        super.loadFromMap(row);
        packageName = row.getString("package_name");
        versionCode = row.getInt("version_code", 0);
        versionName = row.getStringOrDefault("version_name", "");
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
