/*
 * Checked exception carrying an ErrorInfo; every constructor ends in the two-argument one, which
 * takes the message from error.getMessage() and keeps innerException as the cause.
 */
package com.dalrolia.util;

public class WrappedException extends Exception {

	ErrorInfo error;

	public WrappedException(ErrorInfo error) {
		this(error, null);
	}
	
	public WrappedException(int code, String msg) {
		this(new ErrorInfo(code, msg));
	}

	public WrappedException(ErrorInfo error, Exception innerException) {
		super(error.getMessage(), innerException);
		this.error = error;
	}

	public WrappedException(int code, String msg, Exception innerException) {
		this(new ErrorInfo(code, msg), innerException);
	}

	public ErrorInfo getError() {
		return this.error;
	}
}
