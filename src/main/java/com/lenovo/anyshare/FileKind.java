/*
 * File kinds with lowercase wire names; fromName lowercases its input before lookup and returns
 * null for unknown names, and toString returns the wire name.
 */
package com.lenovo.anyshare;

import java.util.HashMap;
import java.util.Map;

public enum FileKind {
	RAW("raw"), THUMBNAIL("thumbnail"), DATA("data"), STORAGE("storage"), PACKAGE("package");

	private static final Map byName;

	private String name;

	static {
		byName = new HashMap();
		FileKind[] fileTypes = values();
		for (FileKind type : fileTypes) {
			byName.put(type.name, type);
		}
	}

	private FileKind(String name) {
		this.name = name;
	}

	public static FileKind fromName(String text) {
		return (FileKind) byName.get(text.toLowerCase());
	}

	@Override
	public String toString() {
		return name;
	}
}
