/*
 * Failure carrying a numeric code, thrown by MediaProvider's bitmap loading methods.
 */
package com.lenovo.anyshare;

public class BitmapException extends CodedException {
	public BitmapException(int code, String message) {
		super(code, message);
	}
}
