/*
 * Container subclass that exposes a parent container and a name; it passes null to the superclass
 * constructor.
 */
package com.lenovo.anyshare;

public class ContentGroupItem extends ContentContainer {

	private ContentContainer parent;

	private String name;

	protected ContentGroupItem() {
		super(null);
	}

	public ContentContainer getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}
}
