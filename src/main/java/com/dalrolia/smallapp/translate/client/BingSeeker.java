package com.dalrolia.smallapp.translate.client;

import com.dalrolia.util.Logger;
import com.dalrolia.view.MyWebView;

/**
 * Text Seeker for BING Translate.
 * 
 * @see TranslationSeeker
 */
public class BingSeeker extends TranslationSeeker{
    final BingTranslator engine;

	/**
	 * Constructor for BingSeeker
	 * 
	 * @param engine Translator engine that contains the seeker.
	 * @param webview The webview which contains the translation result.
	 * @param isSearching Whether the seeker reschedules itself after each run.
	 */
	public BingSeeker(BingTranslator engine,MyWebView webview,boolean isSearching) {
		super(engine,webview,isSearching);
        this.engine = engine;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationSeeker#run()
	 */
	@Override
	public void run() {
        // Polls destText every 500 ms while isSearching() holds, passing its text to
        // jsOnCopyTarget and scrolling to it. A pending copy, a missing target view or a finished
        // search clears the seeker and stops polling.
        if(!engine.isCopyPending()){	
	        Logger.log("CLIENT: Translate Run Seek");
	        MyWebView webView = getCurrentTarget();
	        
	        if(webView != null){
		        // Looks in the top document first and uses the first iframe only when destText is
		        // not found there.
		        String script = 
		        		"\tvar docStart = document;" +
		        		"\t\tvar iframes = document.getElementsByTagName('IFRAME');" +
		        		"\t\tif(iframes[0] && docStart.getElementById('destText') == null){" +
		        		"\t\t\tdocStart = iframes[0].contentWindow.document;" +
		        		"\t\t}" +
		        		"\t\tvar target = docStart.getElementById('destText');" +
		        		"\t\tif(target && SmallApp){" +
		        		"\t\t" +
		        		"\t\tSmallApp.jsOnCopyTarget(target.textContent); " + 
		        		"\t\t\twindow.scrollTo(target.offsetLeft,target.offsetTop);"+
		        		"\t\t}";
		        
		        webView.runJavascript(script);
		        
		        //Rerun only while it still needs to seek
		        if( isSearching()){
		        	// The same instance is rescheduled, so polling ends only through one of the
		        	// clearSeeker branches.
		        	engine.runDelayed(this, 500);	        	
		        }else{
		        	engine.clearSeeker();
		        }
	        }
	        else{
	        	engine.clearSeeker();
	        }
        }else{
        	engine.clearSeeker();
        }
	}

}
