/*
 * Posted on the client's handler to pass one copied translation text, with its client, to the
 * translation listener set on that client.
 */
package com.dalrolia.smallapp.translate.client;

class TranslationNotifier implements Runnable{

	final TranslationClient client;
	
	private final String text;
	
	TranslationNotifier(TranslationClient translator, String text){
		this.client = translator;
		this.text = text;
	}
	
	@Override
	public void run() {
		client.translationListener.onTranslation(client, text);	
	}

}
