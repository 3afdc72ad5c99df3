package com.calterio.uniloginsdk.util;

/**
 * The login library's way to the base library's image cache.
 */
public class ImageCache {

	public static com.calterio.base.utils.ImageCache getInstance() {
		// Returns whatever the base ImageCache.getInstance returns, so both libraries use that
		// same object.
		return com.calterio.base.utils.ImageCache.getInstance();
	}
}
