/*
 * Lists the translation engines; TranslationClient.getClient maps each one to its client class.
 */
package com.dalrolia.smallapp.translate.client;

public enum TranslateEngine{
	BING, GOOGLE, SDL;
	
}
