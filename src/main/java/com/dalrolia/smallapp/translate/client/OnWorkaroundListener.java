package com.dalrolia.smallapp.translate.client;

public interface OnWorkaroundListener {

	/**
	 * Receives what jsTransferToSpinner was given: the "src" or "tgt" tag and that select's
	 * options as a JSON array.
	 */
	void onWorkaroundReceived(String languageTag, String optionsJson);
	
}
