/*
 * Drives the Bing translator page inside a MyWebView by injecting JavaScript, and keeps the chosen
 * languages in the preferences bing_src and bing_tgt. setupWebView hooks the page's input box and
 * language selects, so edits and choices call back through the SmallApp bridge.
 * pasteSourceTextAndTranslate fills the input and presses the translate button, and the BingSeeker
 * from getSeeker reads the result back. With the spinner workaround, each select's options go to
 * jsTransferToSpinner as JSON, and setWebLanguageSelect pushes a spinner choice back into the
 * page.
 */
package com.dalrolia.smallapp.translate.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.webkit.JavascriptInterface;

import com.dalrolia.util.ResourceUtils;
import com.dalrolia.util.Logger;
import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.setting.AppPreferences;
import com.dalrolia.view.MyWebView;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translation Client for BING Translate.
 */
public class BingTranslator extends TranslationClient{
	
	/**
	 * getAppModeName returns this value, and LogTranslationTask stores its toString as the engine
	 * of each logged translation.
	 */
	public final static TranslateEngine NAME = TranslateEngine.BING;

	/**
	 * Constructor for BingTranslator.
	 * 
	 * @param context The context of the client.
	 */
	BingTranslator(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getWebPageTranslateURL(java.net.URL, java.lang.String, java.lang.String)
	 */
	@Override
	public String getWebPageTranslateURL(final URL url,final String src,final String tgt)  {
        String bingURL = null;
		try {
			bingURL = "http://www.microsofttranslator.com/bv.aspx?from=" + src + "&to=" + tgt + "&a=" + URLEncoder.encode(url.toString(),"UTF-8");
		} catch (UnsupportedEncodingException ie) {
			ie.printStackTrace();
		}
        return bingURL;	
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getAppColor()
	 */
	@Override
	public int getAppColor() {
		return ResourceUtils.getColor(getContext().getResources(),R.color.bing_app_color);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getAppIcon()
	 */
	@Override
	public Drawable getAppIcon() {
		return getContext().getResources().getDrawable(R.drawable.ic_client_bing);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getAppModeName()
	 */
	@Override
	public TranslateEngine getAppModeName() {
		return BingTranslator.NAME;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getSeeker(com.dalrolia.view.MyWebView, boolean)
	 */
	@Override
	public TranslationSeeker getSeeker(MyWebView webview,boolean isSearching){
		// Each call makes a new BingSeeker. With isSearching true it reruns its result-reading
		// script every 500 ms through runDelayed; otherwise it runs once and calls clearSeeker. It
		// also calls clearSeeker without running when isCopyPending is true or it has no target
		// web view.
		return new BingSeeker(this,webview,isSearching);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getURL()
	 */
	@Override
	public String getURL(){
		// The ussec preference, default true, picks https. shouldOverrideURLLoading compares
		// against this value, so changing the preference also changes which address counts as the
		// translator page.
		boolean sec = AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getBoolean("ussec", true);
		String url = (sec ? "https://" : "http://") + "www.bing.com/translator/";
		return url;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#jsSaveSourceLanguage(java.lang.String)
	 */
	@JavascriptInterface
	@Override
	public void jsSaveSourceLanguage(String val){	
		// Page scripts call this through the JavaScript bridge, which the WebView runs on its own
		// background thread, not the main thread.
		Logger.log("CLIENT: Source as " + val);
		// apply updates the in-memory preferences at once and writes to disk later, so
		// getSourceLanguage sees the new value straight away.
		AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).edit().putString("bing_src", val).apply();
		jsOnContextMenu(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#jsSaveTargetLanguage(java.lang.String)
	 */
	@JavascriptInterface
	@Override
	public void jsSaveTargetLanguage(String val){
		Logger.log("CLIENT: Target as " + val);
		// Mirrors jsSaveSourceLanguage for bing_tgt, which getTargetLanguage and setupWebView read
		// back.
		AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).edit().putString("bing_tgt", val).apply();
		jsOnContextMenu(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#pasteSourceTextAndTranslate(com.dalrolia.view.MyWebView, java.lang.String)
	 */
	@Override
	public void pasteSourceTextAndTranslate(MyWebView webview,String val){
		//Escape the text so it stays inside the JS string literal
		String escaped = val.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r");
		// Backslashes are escaped before quotes so that the added quote escapes are not doubled:
		// a"b\c becomes a\"b\\c. Carriage returns are escaped and newlines become spaces so that
		// the JS string literal is not broken. The script falls back to the first iframe when
		// srcText is absent from the top document, then fills it and clicks TranslateButton.
		String script = 
				"\tvar docStart = document;" +
				"\t\tvar iframes = document.getElementsByTagName('IFRAME');" +
				"\t\tif(iframes[0] && docStart.getElementById('srcText') == null){" +
				"\t\t\tdocStart = iframes[0].contentWindow.document;" +
				"\t\t}" +
				"\t\tvar inputdiv = docStart.getElementById('srcText');" +
				"\t\tif(inputdiv){" +
				"\t\t\tinputdiv.value = \"" + escaped.replaceAll("\n", " ") + "\";" +
				"\t\t}" +
				"\t\tvar btn = docStart.getElementById('TranslateButton');" +
				"\t\tif(btn){" +
				"\t\t\tbtn.click()" +
				"\t\t}";
		// The raw, unescaped text goes to jsOnCopySource, the same method the page's input
		// listener from setupWebView calls through SmallApp.
		jsOnCopySource(val);
		// With a null web view the text is still passed to jsOnCopySource, but nothing is typed
		// into the page.
		if(webview != null) webview.runJavascript(script);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#setupWebView(com.dalrolia.view.MyWebView, boolean)
	 */
	@Override
	public void setupWebView(MyWebView webview,boolean useSpinnerWorkaround){
		super.setupWebView(webview,useSpinnerWorkaround);
        SharedPreferences prefs = AppPreferences.getDefaultPrefs(getContext().getApplicationContext());
        String srcLang = prefs.getString("bing_src", "");
    	// The stored languages are restored into the page, and the target defaults to en when
    	// nothing was saved.
    	String tgtLang = prefs.getString("bing_tgt","en");
    	
		Logger.log("CLIENT: src: " + srcLang + " tgt: " + tgtLang);
		
		String spinnerScript = "";
		String addScript = "";
		// spinnerScript is spliced in twice, once inside each select's block, and reads the elem
		// and elemtag variables declared just before it there. It sends the options as a JSON
		// array of text, value and selected, the fields WorkaroundHandler reads. addScript hides
		// the page's LanguageMenusDiv.
		if(useSpinnerWorkaround){
			spinnerScript =  
					"  \t" +
					"\tvar jsonArr = []; " +         
					"\t\tfor (i = 0; i < elem.length; i++) { " +
					"\t\t\tjsonArr.push({ " +
					"\t\t\t\ttext: elem.options[i].text," +
					"\t\t\t\t\tvalue: elem.options[i].value," + 
					"                 selected: (elem.selectedIndex == i)" +
					"\t\t\t\t});"+
					"\t\t\t}" +
					"\t\t\tif(SmallApp){" +
					"\t\t\t\tSmallApp.jsTransferToSpinner(elemtag,JSON.stringify(jsonArr));  " +
					"\t\t}";
			addScript = 
					"\tvar swap = docStart.getElementById('LanguageMenusDiv');" +
					"\t\tif(swap){" +
					"\t\t\tswap.style.display = 'none';" +
					"\t\t}";
		}

		
		
		// The script uses the first iframe when srcText is not in the top document, then makes
		// each input event on srcText report the text and both current languages. For each select,
		// onchange is assigned before the stored value is set and a change event is dispatched.
		// The page therefore reacts as if the user picked the value, and the handler saves it
		// back; fireEvent is the fallback where document lacks createEvent.
		String script = 
		"\tvar docStart = document;"+
		"\t\tvar iframes = document.getElementsByTagName('IFRAME');" +
		"\t\tif(iframes[0] && docStart.getElementById('srcText') == null){" +
		"\t\t\tdocStart = iframes[0].contentWindow.document;" +
		"\t\t}" +
		"\t\tvar inputdiv = docStart.getElementById('srcText');" +
		"\t\tvar source = docStart.getElementById('SrcLangDDL');" +
		"\t\tvar target = docStart.getElementById('DestLangDDL');" +
		"\t\tif(inputdiv){" +
		" \t\tinputdiv.setAttribute('autocomplete','on');" +
		"\t\t\tinputdiv.addEventListener('input', function() {" +
		"\t\t\t\tif(SmallApp){" +
		"\t\t\t\t\tSmallApp.jsOnCopySource(inputdiv.value);" +
		"\t\t\t\t\tif(source) SmallApp.jsSaveSourceLanguage(source.value);" +
		"\t\t\t\t\tif(target) SmallApp.jsSaveTargetLanguage(target.value);" +
		"\t\t\t\t}" +
		"\t\t\t}, false);" +
		"\t\t}" +
		"\t\tif(source){" +
		"\t\t\tsource.onchange = function(){" +
		"\t\t\t\tif(SmallApp){" +
		"\t\t\t\t\tSmallApp.jsSaveSourceLanguage(this.value);" +
		"\t\t\t\t}" +
		"\t\t\t};" +
		"\t\t\tsource.value = '" + srcLang + "';" +
		"\t\t\tif ('createEvent' in document) {" +
		"\t\t\t\tvar evt = document.createEvent('HTMLEvents');" +
		"\t\t\t\tevt.initEvent('change', false, true);" +
		"\t\t\t\tsource.dispatchEvent(evt);" +
		"\t\t\t}else{" +
		"\t\t\t\tsource.fireEvent('onchange');" +
		"\t\t\t}" +
		"\t\t\tvar elem = source;" +
		"\t\t\tvar elemtag = 'src';" +
		spinnerScript +
		"\t\t}" +
		"\t\tif(target){" +
		"\t\t\ttarget.onchange = function(){" +
		"\t\t\t\tif(SmallApp){" +
		"\t\t\t\t\tSmallApp.jsSaveTargetLanguage(this.value);" +
		"\t\t\t\t}" +
		"\t\t\t};" +
		"\t\t\ttarget.value = '" + tgtLang + "';" +
		"\t\t\tif ('createEvent' in document) {" +
		"\t\t\t\tvar evt = document.createEvent('HTMLEvents');" +
		"\t\t\t\tevt.initEvent('change', false, true);" +
		"\t\t\t\ttarget.dispatchEvent(evt);" +
		"\t\t\t}else{" +
		"\t\t\t\ttarget.fireEvent('onchange');" +
		"\t\t\t}" +
		"\t\t\tvar elem = target;" +
		"\t\t\tvar elemtag = 'tgt';" +
		spinnerScript +
		"\t\t}" +
		addScript;
		
		if(webview != null) webview.runJavascript(script);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#shouldOverrideURLLoading(com.dalrolia.view.MyWebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideURLLoading(MyWebView view, String url){		
    	if (!url.equals(getURL())) {
    	    view.loadUrl(getURL());
    	    return true;
    	}
    	return false;		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#setWebLanguageSelect(com.dalrolia.view.MyWebView, java.lang.String, java.lang.String)
	 */
	@Override
	public void setWebLanguageSelect(MyWebView webview,String languageTag,String val){
		// Tag src selects SrcLangDDL, and any other tag selects DestLangDDL. For tgt and fr,
		// DestLangDDL is set to fr and a change event is fired, which also runs any onchange
		// handler setupWebView attached and so saves bing_tgt as fr.
		String script = 
				"\tvar docStart = document;" +
				"\t\tvar iframes = document.getElementsByTagName('IFRAME');" +
				"\t\tif(iframes[0] && docStart.getElementById('srcText') == null){" +
				"\t\t\tdocStart = iframes[0].contentWindow.document;" +
				"\t\t}" +
				"\t\tvar elem = docStart.getElementById('"+("src".equals(languageTag)?"SrcLangDDL":"DestLangDDL")+"');" +
				"\t\tif(elem){" +
				"\t\t\telem.value = '"+val+"';" +
				"\t\t\tif ('createEvent' in document) {" +
				"\t\t\t\tvar evt = document.createEvent('HTMLEvents');" +
				"\t\t\t\tevt.initEvent('change', false, true);" +
				"\t\t\t\telem.dispatchEvent(evt);" +
				"\t\t\t}else{" +
				"\t\t\t\telem.fireEvent('onchange');" +
				"\t\t\t}" +
				"\t\t}";

		if(webview != null) webview.runJavascript(script);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#refreshSelectForWorkaround(com.dalrolia.view.MyWebView)
	 */
	@Override
	public void refreshSelectForWorkaround(MyWebView webview){
		Logger.log("Refresh Bing");
		// Sends both selects' options without changing them, in the same JSON shape as
		// setupWebView. Unlike the other scripts, it switches to the first iframe whenever one
		// exists, without first looking for srcText in the top document.
		String script = 
				"\tvar docStart = document;" +
				"\t\tvar iframes = document.getElementsByTagName('IFRAME');" +
				"\t\tif(iframes[0]){" +
				"\t\t\tdocStart = iframes[0].contentWindow.document;" +
				"\t\t}" +
				"\t\tvar source = docStart.getElementById('SrcLangDDL');" +
				"\t\tvar target = docStart.getElementById('DestLangDDL');" +
				"\t\tif(source){" +
				"\t\t\tvar elem = source;" +          
				"\t\t\tvar elemtag = 'src';" +
				"  \t" +
				"\tvar jsonArr = []; " +         
				"\t\tfor (i = 0; i < elem.length; i++) { " +
				"\t\t\tjsonArr.push({ " +
				"\t\t\t\ttext: elem.options[i].text," +
				"\t\t\t\t\tvalue: elem.options[i].value," + 
				"                 selected: (elem.selectedIndex == i)" +
				"\t\t\t\t});"+
				"\t\t\t}" +
				"\t\t\tif(SmallApp){" +
				"\t\t\t\tSmallApp.jsTransferToSpinner(elemtag,JSON.stringify(jsonArr));  " +
				"\t\t}" +
				"\t\t}" +
				"\t\tif(target){" +
				"\t\t\tvar elem = target;" +          
				"\t\t\tvar elemtag = 'tgt';" +
				"  \t" +
				"\tvar jsonArr = []; " +         
				"\t\tfor (i = 0; i < elem.length; i++) { " +
				"\t\t\tjsonArr.push({ " +
				"\t\t\t\ttext: elem.options[i].text," +
				"\t\t\t\t\tvalue: elem.options[i].value," + 
				"                 selected: (elem.selectedIndex == i)" +
				"\t\t\t\t});"+
				"\t\t\t}" +
				"\t\t\tif(SmallApp){" +
				"\t\t\t\tSmallApp.jsTransferToSpinner(elemtag,JSON.stringify(jsonArr));  " +
				"\t\t}" +
				"\t\t}";

		if(webview != null) webview.runJavascript(script);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getSourceLanguage()
	 */
	@Override
	public String getSourceLanguage(){
		// Reads the value saved by jsSaveSourceLanguage, with the same default setupWebView uses;
		// LogTranslationTask copies it when a translation is logged.
		return AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getString("bing_src", "");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrolia.smallapp.translate.client.TranslationClient#getTargetLanguage()
	 */
	@Override
	public String getTargetLanguage(){
		// Target counterpart of getSourceLanguage, defaulting to en like setupWebView.
		return AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getString("bing_tgt", "en");
	}

}
