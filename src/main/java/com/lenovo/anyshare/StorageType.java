/*
 * Storage kinds, each with an integer code; fromCode maps a code back through a SparseArray.
 */
package com.lenovo.anyshare;

import android.util.SparseArray;

public enum StorageType {
	UNKNOWN(0), SYSTEM(1), SDCARD(2), ZIP(3);

	private static SparseArray byCode;

	static {
		byCode = new SparseArray();

		StorageType[] types = values();
		for (StorageType type : types) {
			byCode.put(type.code, type);
		}
	}

	private int code;

	private StorageType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static StorageType fromCode(int code) {
		// An unmapped code such as 7 returns null, not UNKNOWN.
		return (StorageType) byCode.get(code);
	}
}
