package com.dalrolia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/**
	 * Returns null when the SKU is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
