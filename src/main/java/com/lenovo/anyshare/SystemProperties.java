package com.lenovo.anyshare;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties.
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    /**
     * def when the property is not set or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            // The class is hidden from the public SDK, so it is looked up by reflection; any
            // lookup or call failure falls back to def.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class, String.class).invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Exception e) {
            Logger.warn("SystemProperties", e);
            return def;
        }
    }
}
