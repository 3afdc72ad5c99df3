/*
 * Loading lifecycle states, each with a numeric code that is indexed into a SparseArray when the
 * enum is initialized.
 */
package com.lenovo.anyshare;

import android.util.SparseArray;

public enum LoadState {
	UNLOAD(0), LOADING(1), LOADED(2), ERROR(3);

	private static SparseArray byCode;

	static {
		byCode = new SparseArray();
		LoadState[] states = values();
		for (LoadState st : states) {
			byCode.put(st.code, st);
		}
	}

	private int code;

	private LoadState(int code) {
		this.code = code;
	}
}
