/*
 * Receives a purchase's outcome together with the item it produced.
 */
package com.dalrolia.util;

public interface OnPurchaseFinishedListener {

	void onPurchaseFinished(ErrorInfo result, Purchase info);
}
