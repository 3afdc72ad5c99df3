/*
 * Untyped string-keyed attribute bag backed by a HashMap; the typed getters cast the stored object
 * and fall back to the default only when the key is missing or maps to null.
 */
package com.lenovo.anyshare;

import java.util.HashMap;
import java.util.Map;

public final class AttributeMap implements java.io.Serializable {
	private Map values;

	public AttributeMap() {
		values = new HashMap();
	}

	public int getInt(String key, int defaultValue) {
		Object val = values.get(key);
		// The cast assumes an Integer was stored; a Long or String under this key throws
		// ClassCastException, and the Boolean and Long getters below behave the same way.
		return val != null ? (Integer) val : defaultValue;
	}

	public String getString(String key) {
		Object val = values.get(key);
		return val != null ? String.valueOf(val) : null;
	}

	public String getStringOrDefault(String key, String defVal) {
		Object val = values.get(key);
		return val != null ? String.valueOf(val) : defVal;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public boolean getBoolean(String key, boolean defVal) {
		Object val = values.get(key);
		return val != null ? (Boolean) val : defVal;
	}

	public Object getObjectOrDefault(String key, Object defVal) {
		Object val = values.get(key);
		return val != null ? val : defVal;
	}

	public long getLong(String key, long defVal) {
		Object val = values.get(key);
		return val != null ? (Long) val : defVal;
	}
}
