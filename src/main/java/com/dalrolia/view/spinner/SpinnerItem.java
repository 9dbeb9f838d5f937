package com.dalrolia.view.spinner;

/**
 * One language of the page's select: key is its value, text what the spinner shows.
 */
public class SpinnerItem {

	public final String key;
	public final String text;

	public SpinnerItem(String key, String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
