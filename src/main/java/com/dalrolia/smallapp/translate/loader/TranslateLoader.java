package com.dalrolia.smallapp.translate.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrolia.smallapp.translate.database.TranslateTable;

/**
 * Loads the whole history off the main thread. onStartLoading always forces a fresh query instead
 * of reusing an earlier result.
 */
public class TranslateLoader extends AsyncTaskLoader<Cursor>{

	public TranslateLoader(Context context) {
		super(context);
	}
	
	public Cursor queryCursor(){ 
		return TranslateTable.queryAll(getContext());
	}
	
	@Override
	public Cursor loadInBackground() {
		return queryCursor();
	}
	
	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	// A cursor loaded after cancelLoad is delivered here instead of to the list, so it is closed.
	@Override
	public void onCanceled(Cursor data) {
		if (data != null && !data.isClosed()) data.close();
	}
		
}
