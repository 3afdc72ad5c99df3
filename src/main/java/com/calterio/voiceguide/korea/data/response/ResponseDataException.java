/*
 * Checked exception carrying a message about absent response data.
 */
package com.calterio.voiceguide.korea.data.response;

public final class ResponseDataException extends Exception {

	public ResponseDataException(String  message){
		super(message);
	}
}
