/*
 * Records one finished translation in the log database and then announces it. The constructor
 * captures the languages, source text and engine name from the engine. runInBackground inserts
 * them through TranslateTable.insertRow, together with the result text and the current time.
 * onResult then sends a local broadcast with action logref, so registered receivers know a row was
 * added.
 */
package com.dalrolia.smallapp.translate;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrolia.util.ContextAsyncTask;
import com.dalrolia.smallapp.translate.client.TranslationClient;
import com.dalrolia.smallapp.translate.database.TranslateTable;

class LogTranslationTask extends ContextAsyncTask<Integer, Void, Long> {
	final TranslationResultHandler handler;
    private final String sourceLanguage;
    private final String targetLanguage;
    private final String sourceText;
    private final String engineName;
    private final String text;
    
	LogTranslationTask(TranslationResultHandler handler,Context context,TranslationClient engine, String text) {
		super(context);
		this.handler = handler;
		// The language pair and source text are read from the engine here, on the main thread,
		// so a later translation or language change does not reach this row.
		this.sourceLanguage = engine.getSourceLanguage();
		this.targetLanguage = engine.getTargetLanguage();
		this.sourceText = engine.getLastSourceText();
		// Holds the engine enum's toString, which LogAdapter later shows at the front of each card
		// title.
		this.engineName = engine.getAppModeName().toString();
		this.text = text;
	}
	
	@Override
	public void onResult(Long data){
		 onLogInserted(data);
	}
	
	@Override
	public Long runInBackground(Context context){
		return insertLog(context);
	}

	/**
	 * The timestamp is taken when the row is inserted, not when the task was built.
	 */
	public Long insertLog(Context context){
		return TranslateTable.insertRow(
				handler.app.getApplicationContext(), 
				sourceLanguage, 
				targetLanguage, 
				sourceText, 
				text,
				System.currentTimeMillis(),
				engineName
		);
	}
	
	/**
	 * The new row id passed in is not used; the broadcast carries only the action logref and no
	 * extras.
	 */
	public void onLogInserted(Long result){
        LocalBroadcastManager.getInstance(handler.app.getApplicationContext()).sendBroadcast(new Intent("logref"));
	}
	
}
