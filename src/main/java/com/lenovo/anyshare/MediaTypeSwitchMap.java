/*
 * Gives PHOTO 1, MUSIC 2 and VIDEO 3, the same three categories MediaImportTask handles, while
 * every other ContentType stays 0. Each slot is filled under its own NoSuchFieldError guard.
 */
package com.lenovo.anyshare;

// Ordinal lookup table for switches over the media content types.
class MediaTypeSwitchMap {

	static final int[] $SwitchMap$com$lenovo$anyshare$ContentType = new int[ContentType.values().length];

	static {
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.PHOTO.ordinal()] = 1;
		}catch(NoSuchFieldError ex) {

		}
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.MUSIC.ordinal()] = 2;
		}catch(NoSuchFieldError ex) {

		}
		try {
			$SwitchMap$com$lenovo$anyshare$ContentType[ContentType.VIDEO.ordinal()] = 3;
		}catch(NoSuchFieldError ex) {

		}
	}
}
