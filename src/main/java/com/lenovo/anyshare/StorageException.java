/*
 * Failure carrying a numeric code, thrown by MediaProvider's load and save methods.
 */
package com.lenovo.anyshare;

public class StorageException extends CodedBase {

	public StorageException(int code, String msg) {
		super(code, msg);
	}
}
