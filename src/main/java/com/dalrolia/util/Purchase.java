package com.dalrolia.util;

/**
 * One owned item of the store.
 */
public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
