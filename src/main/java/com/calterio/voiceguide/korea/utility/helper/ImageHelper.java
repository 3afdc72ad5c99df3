package com.calterio.voiceguide.korea.utility.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageHelper {

	/** Decodes an encoded image (PNG, JPEG ...); null when the bytes are not one. */
	public static Bitmap bytesToBitmap(byte[] data) {
		// Null returns null before decoding; an empty array still reaches the decoder.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
