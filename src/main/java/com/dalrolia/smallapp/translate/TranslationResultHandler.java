/*
 * Reacts to each translation result the client reports. Depending on preferences, it restores a
 * minimized window or shows the result in a toast, and it may paste the result. Only non-null
 * results are then written to the log through LogTranslationTask.
 */
package com.dalrolia.smallapp.translate;

import android.content.SharedPreferences;
import android.text.Html;
import android.widget.Toast;

import com.dalrolia.util.PasteUtil;
import com.dalrolia.smallapp.translate.client.OnTranslationListener;
import com.dalrolia.smallapp.translate.client.TranslationClient;
import com.dalrolia.smallapp.translate.setting.AppPreferences;

class TranslationResultHandler implements OnTranslationListener {
	final TranslateSmallApplication app;
	
	TranslationResultHandler(TranslateSmallApplication app){
		this.app = app;
	}
	
    @Override
    public void onTranslation(TranslationClient engine, String content) {
    	SharedPreferences prefs = AppPreferences.getDefaultPrefs(app.getApplicationContext());
    	// With orrw on, the result is not toasted; the window is restored only if it was
    	// minimized.
    	if(prefs.getBoolean("orrw", false)){
    		if(app.isMinimized()){
    			app.restoreWindowState();
            }    	
    	}else{
        	Toast.makeText(app.getApplicationContext(), Html.fromHtml(content), Toast.LENGTH_LONG).show();
    	}
    	if(prefs.getBoolean("auto_paste", false)){
    		// translating is raised before the paste and stays true until PasteFlagReset runs on
    		// the main thread.
    		app.translating = true;
    		PasteUtil.paste(app, content);
    		Toast.makeText(app.getApplicationContext(), app.getResources().getString(R.string.auto_paste), Toast.LENGTH_SHORT).show();
    		//Reset the paste flag to false after 1.5 second
    		app.scheduleOnMain(new PasteFlagReset(this),1500);
    	}
    	// The log task copies the engine's languages and last source text in its constructor,
    	// here, before any later translation can change them.
    	if(content != null){
    		//Log this translation result
        	new LogTranslationTask(this,app.getApplicationContext(),engine,content).execute();
    	}
    }

}
