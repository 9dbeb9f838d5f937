package com.dalrolia.smallapp.translate.client;

public interface OnWorkaroundListener {

	/**
	 * Receives the languages passed to jsTransferToSpinner, source first.
	 */
	void onWorkaroundReceived(String sourceLang, String targetLang);
	
}
