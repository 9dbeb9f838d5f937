/*
 * Receives an inventory query's outcome together with the owned items.
 */
package com.dalrolia.util;

public interface OnInventoryQueriedListener {

	void onInventoryQueried(ErrorInfo result, Inventory inventory);
}
