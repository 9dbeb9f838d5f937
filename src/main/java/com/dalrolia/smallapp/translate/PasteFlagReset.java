/*
 * Lowers the app's translating flag; TranslationResultHandler schedules it 1500 ms after an
 * auto-paste.
 */
package com.dalrolia.smallapp.translate;

class PasteFlagReset implements Runnable {
	final TranslationResultHandler resultHandler;
	
	PasteFlagReset(TranslationResultHandler resultHandler){
		this.resultHandler = resultHandler;
	}
	
	@Override
	public void run() {
		resultHandler.app.translating = false;
	}

}
