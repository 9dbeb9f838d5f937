/*
 * Checked exception with only the two standard constructors, one without and one with a detail
 * message.
 */
package com.dalrolia.util;

public class DialogException extends Exception {

	public DialogException() {}

	public DialogException( String detailMessage ) {
		super( detailMessage );
	}

}
