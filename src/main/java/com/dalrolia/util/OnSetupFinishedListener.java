/*
 * Receives the outcome of billing set-up as one ErrorInfo.
 */
package com.dalrolia.util;

public interface OnSetupFinishedListener {

	void onSetupFinished(ErrorInfo result);
}
