/*
 * Callback that receives each new translation text together with the client that copied it.
 */
package com.dalrolia.smallapp.translate.client;

public interface OnTranslationListener {

	void onTranslation(TranslationClient translator, String text);

}
