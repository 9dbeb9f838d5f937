/*
 * Base for engine-specific clients that drive a translation web page in a web view and read
 * results back through JavaScript bridge methods. getClient picks the subclass for an engine, and
 * the page calls the js methods, which update the last source text, the latest translation and the
 * copyPending flag. New translations are posted to a main-thread handler for the translation
 * listener. tryCopyOutputText schedules a subclass-built seeker after a delay, and clearSeeker
 * detaches and cancels it.
 */
package com.dalrolia.smallapp.translate.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dalrolia.util.Logger;
import com.dalrolia.smallapp.BaseSmallApplication;
import com.dalrolia.view.MyWebView;

import java.net.URL;

public abstract class TranslationClient {
	
    public static final String SOURCE_LANGUAGE_TAG = "src";
    public static final String TARGET_LANGUAGE_TAG = "tgt";
	
	/**
	 * Set true when a new translation is copied, or after more than ten unchanged copies in a row;
	 * cleared when source text is copied or a new round begins. Subclasses read it through
	 * isCopyPending.
	 */
	private boolean copyPending = false;
	
	private String lastSourceText = null;

	/**
	 * Last distinct target text seen; each copy is compared with it so the listener fires only on
	 * a change.
	 */
	private String latestTranslation = null;
	
	// listeners
	OnTranslationListener translationListener = null;
	private OnWorkaroundListener workaroundListener = null;

	// temporary variables
	private TranslationSeeker seeker = null; // runnable is posted delayed on the handler.

	/**
	 * Bound to the main looper, so notifications and seeker runs execute on the main thread
	 * whatever thread calls the bridge methods.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Counts consecutive target copies that brought nothing new; reset by a new translation and
	 * after the limit is passed.
	 */
	public int forceStopOnCopyCounter = 0;
	private Context context;	

	/**
	 * Every current engine has a case, so a non-null appMode yields a client; a null appMode
	 * throws NullPointerException at the switch.
	 */
	public static TranslationClient getClient(Context context, TranslateEngine appMode){
		TranslationClient client = null;
		switch(appMode){
		case GOOGLE :
			client = new GoogleTranslateClient(context);
			break;
		case SDL :
			client = new SdlTranslateClient(context);
			break;
		case BING :
			client = new BingTranslator(context);
			break;
		}
		
		return client;
	}
	
	protected TranslationClient(Context context){
		this.context = context;
	}
	
	/**
	 * Clearing the target drops the seeker's web view reference before any pending run is
	 * cancelled; the next tryCopyOutputText then builds a fresh seeker.
	 */
	public void clearSeeker(){
		if(seeker != null){
            seeker.setCurrentTarget(null);
			removeCallback(seeker);
		}
		seeker = null;
	}
	
	public Context getContext(){
		return this.context;
	}
	
    // WEB SIDE FUNCTION
    public String getLastSourceText(){
        return lastSourceText;
    }

    public abstract String getURL();

    public String getWebPageTranslateURL(URL url, String sourceLanguage, String targetLanguage){
        return null;
    }

    public String getLatestTranslation(){
        return latestTranslation;
    }

    /**
     * Resetting the flag and the latest translation makes the next copied target count as new; the
     * seeker is built in non-searching mode.
     */
    public TranslationSeeker getSeekerToTranslate(MyWebView web) {
        copyPending = false;
        latestTranslation = null;

        return getSeeker(web, false);
    }

	protected boolean isCopyPending(){
		return copyPending;
	}

	@JavascriptInterface
	public void jsOnContextMenu(boolean isKeyboardVisible) {
		Logger.debug("Clicked Select");
		if(context instanceof BaseSmallApplication){
			((BaseSmallApplication)context).setFocusSuppressed(isKeyboardVisible);
		}
	}

    @JavascriptInterface
    public void jsOnCopySource(String copiedText) {
        Logger.debug("CLIENT: Copied Source Text from Web: " + copiedText);

        lastSourceText = copiedText;
        copyPending = false;
    }

    @JavascriptInterface
    public void jsOnCopyTarget(String copiedText) {
        Logger.debug("CLIENT: Copied Target Text from Web: " + copiedText);

        // Example: copies "A", "A", "B" notify for "A", count one repeat, then notify for "B" and
        // reset the count. A null copy counts as a repeat.
        if((copiedText != null && !copiedText.equals(latestTranslation))){
            latestTranslation = copiedText;
            copyPending = true;

            forceStopOnCopyCounter = 0;

            if(translationListener != null){
                handler.post(new TranslationNotifier(this, copiedText));
            }
        }else {
            // nothing new was copied; force stop after more than 10 tries
            forceStopOnCopyCounter++;
            // From zero, the eleventh consecutive unchanged copy pushes the counter to 11, sets
            // copyPending and starts counting again.
            if(forceStopOnCopyCounter > 10){
                copyPending = true;
                forceStopOnCopyCounter = 0;
            }
        }
    }

	public void removeCallback(Runnable callback){
		handler.removeCallbacks(callback);   			
	}		
	
	/**
	 * Removing first keeps at most one pending run of this runnable, so repeated calls push the
	 * run back instead of queuing duplicates.
	 */
	public void runDelayed(Runnable runnable, int delayMillis){
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, delayMillis);
	}
	
	public void setOnTranslationListener(OnTranslationListener listener){
		this.translationListener = listener;
	}	

	public void setOnWorkaroundListener(OnWorkaroundListener listener){
		this.workaroundListener = listener;
	}
	
    @JavascriptInterface
    public void jsTransferToSpinner(String languageTag, String optionsJson) {
        if(workaroundListener != null){
            workaroundListener.onWorkaroundReceived(languageTag, optionsJson);
        }
    }

	public abstract TranslateEngine getAppModeName();
	
	public abstract Drawable getAppIcon();

	public abstract int getAppColor();
	
	public abstract boolean shouldOverrideURLLoading(MyWebView web, String url);
	
	public abstract void setWebLanguageSelect(MyWebView web, String languageTag, String language);	
	
	@JavascriptInterface
	public abstract void jsSaveSourceLanguage(String lang);
	
	@JavascriptInterface	
	public abstract void jsSaveTargetLanguage(String lang);
	
	public abstract void pasteSourceTextAndTranslate(MyWebView web, String sourceText);
	
	public abstract TranslationSeeker getSeeker(MyWebView web, boolean searching);
				
	public abstract String getSourceLanguage();
	
	public abstract String getTargetLanguage();
	
    public void setupWebView(MyWebView web, boolean checkForWorkaround){			
		if(web != null){
			StringBuilder script = new StringBuilder();
			
			// The script uses the first iframe's document when there is one, else the page, and
			// makes touching or pressing any SELECT call jsOnContextMenu(true) on the page object
			// named SmallApp. It uses ontouchstart where the element supports it and onmousedown
			// otherwise.
			script.append("\tvar docStart = document;")
			   .append("\t\tvar iframes = document.getElementsByTagName('IFRAME');")
			   .append("\t\tif(iframes[0]){")
			   .append("\t\t\tdocStart = iframes[0].contentWindow.document;")
			   .append("\t\t}") //end if IFRAME
			   .append("     var selects = docStart.getElementsByTagName('SELECT');")
			   .append("     var onclick = function(){")
			   .append("\t\t\tif(SmallApp){")
			   .append("\t\t\t\tSmallApp.jsOnContextMenu(true);   ")
			   	.append("\t\t}")
			   .append("\t\t};")
			   	.append("     if(selects){    ")
		    	.append("\t\tfor(var i=0;i<selects.length;i++){")
				.append("\t\t\t\tif (typeof selects[i].ontouchstart != 'undefined') {")
				.append("                 console.log('onTouch assigned');")										
				.append("\t\t\t\t\tselects[i].ontouchstart = onclick;")			
				.append("\t\t\t\t}else{")
				.append("                 console.log('onMouse assigned');")										
				.append("\t\t\t\t\tselects[i].onmousedown = onclick;             ")
				.append("}")
				.append("\t\t\t}      }"); // end for, end if SELECT
			
            web.runJavascript(script.toString());
		}	
	}
	
    /**
     * Each call cancels the pending run and schedules it 1500 ms later, so a burst of calls delays
     * the search until calls stop for 1.5 seconds.
     */
    public void tryCopyOutputText(MyWebView web) {
        if(seeker == null) {
            Logger.debug("CLIENT: Try to search For Translation");
            seeker = getSeeker(web, true);
        }
        runDelayed(seeker, 1500);
    }

	public void refreshSelectForWorkaround(MyWebView web){
		Logger.debug("Refresh Default");
	}

};
