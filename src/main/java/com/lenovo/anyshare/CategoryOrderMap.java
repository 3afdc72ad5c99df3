/*
 * Numbers the same six categories in a different order: PHOTO 1, APP 2, MUSIC 3, VIDEO 4, CONTACT
 * 5, FILE 6. Its values therefore do not match CategoryIndexMap's, and unlisted constants stay 0.
 */
package com.lenovo.anyshare;

// Ordinal lookup table for switches over ContentType.
class CategoryOrderMap {

	static final int[] $SwitchMap$com$lenovo$anyshare$ContentType = new int[ContentType.values().length];

	static {
		// A constant absent at run time only leaves its own slot at 0.
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.PHOTO.ordinal()] = 1;
		}catch(NoSuchFieldError ex) { }
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.APP.ordinal()] = 2;
		}catch(NoSuchFieldError ex) { }
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.MUSIC.ordinal()] = 3;
		}catch(NoSuchFieldError ex) { }
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.VIDEO.ordinal()] = 4;
		}catch(NoSuchFieldError ex) { }
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.CONTACT.ordinal()] = 5;
		}catch(NoSuchFieldError ex) { }
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.FILE.ordinal()] = 6;
		}catch(NoSuchFieldError ex) { }
	}
}
