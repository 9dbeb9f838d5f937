/*
 * Runs the free-translation web page in a MyWebView, injecting JavaScript through runJavascript
 * and receiving page events through the SmallApp bridge methods. Languages persist in default
 * preferences as sdl_src and sdl_tgt, defaulting to eng and fra; the page URL carries no
 * languages, so setupWebView writes the saved codes into the page selects itself. With the spinner
 * workaround the selects are mirrored into native spinners, refreshSelectForWorkaround resends
 * them and setWebLanguageSelect pushes choices back. SdlSeeker, from getSeeker, polls for results.
 */
package com.dalrolia.smallapp.translate.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.webkit.JavascriptInterface;

import com.dalrolia.util.Logger;
import com.dalrolia.util.ResourceUtils;
import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.setting.AppPreferences;
import com.dalrolia.view.MyWebView;

public class SdlTranslateClient extends TranslationClient
{
  public static TranslateEngine NAME = TranslateEngine.SDL;

  SdlTranslateClient(Context context)
  {
    super(context);
  }
  
  
  //////////////////////////////////////////// Override Super Class /////////////////////////////////////  
  @Override
  public int getAppColor()
  {
    return ResourceUtils.getColor(getContext().getResources(), R.color.sdl_app_color);
  }

  @Override
  public Drawable getAppIcon()
  {
    return getContext().getResources().getDrawable(R.drawable.ic_client_sdl);
  }

  @Override
  public TranslateEngine getAppModeName()
  {
    return NAME;
  }

  @Override
  public TranslationSeeker getSeeker(MyWebView currentTarget, boolean isSearching)
  {
    return new SdlSeeker(this, currentTarget, isSearching);
  }
  
  @Override
  public String getURL()
  {
    // https unless ussec is false; this string is the only URL shouldOverrideURLLoading lets load.
    String url = AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getBoolean("ussec", true) ? "https://" : "http://";
    url += "m.freetranslation.com/?web=true";
    return url;
  }

  @Override
  @JavascriptInterface
  public void jsSaveSourceLanguage(String language)
  {
    Logger.debug("CLIENT: Source as "+language);
    // Called from page script on a WebView background thread; the stored code is what setupWebView
    // restores at the next page setup.
    AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).edit().putString("sdl_src", language).apply();
    jsOnContextMenu(false);
  }

  @Override
  @JavascriptInterface
  public void jsSaveTargetLanguage(String language)
  {    
    Logger.debug("CLIENT: Target as "+language);
    AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).edit().putString("sdl_tgt", language).apply();
    jsOnContextMenu(false);
  }

  @Override
  public void pasteSourceTextAndTranslate(MyWebView webView, String content)
  {
    // Escape the text so it stays inside the JavaScript string literal
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0]){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar inputfooter = docStart.getElementsByTagName('FOOTER');"+
        "\t\tif(inputfooter[0]){"+
        "\t\t\tvar inputarea = inputfooter[0].getElementsByTagName('TEXTAREA');"+
        "\t\t\tif(inputarea[0]){"+
        "\t\t\t\tinputarea[0].value = \""+
        escapeJsString(content.replaceAll("\n", " "))+
        "\";"+
        "\t\t\t}"+
        "\t\t\tvar inputdiv = inputfooter[0].getElementsByTagName('BUTTON');"+
        "\t\t\tif(inputdiv[0]){"+
        "\t\t\t\tinputdiv[0].click();"+
        "\t\t\t}"+
        "\t\t}";
    // Besides filling the textarea, the script clicks the first BUTTON in the first FOOTER to
    // start translating, and it switches to the first iframe whenever one exists. Newlines become
    // spaces first; a null content throws while the script is built, before jsOnCopySource runs.
    jsOnCopySource(content);
    if (webView != null) webView.runJavascript(js);
  }

  @Override
  public void setupWebView(MyWebView webView, boolean useSpinnerWorkaround)
  {
    super.setupWebView(webView, useSpinnerWorkaround);
    
    // Saved codes are read once per setup and baked into the script as escaped literals.
    SharedPreferences sp = AppPreferences.getDefaultPrefs(getContext().getApplicationContext());
    String sourceLanguage = sp.getString("sdl_src", "eng");
    String targetLanguage = sp.getString("sdl_tgt", "fra");
    String spinnerJs = "";
    String hideSwapJs = "";
    if (useSpinnerWorkaround) {
      // Relies on elem and elemtag declared just before each of its two insertions; var scoping
      // lets the target block reuse those names.
      spinnerJs =
          "  \t\tvar jsonArr = []; "+
          "\t\tfor (i = 0; i < elem.length; i++) { "+
          "\t\t\tjsonArr.push({ "+
          "\t\t\t\ttext: elem.options[i].text,"+
          "\t\t\t\t\tvalue: elem.options[i].value,                 selected: (elem.selectedIndex == i)"+
          "\t\t\t\t});"+
          "\t\t\t}"+
          "\t\t\tif(SmallApp){"+
          "\t\t\t\tSmallApp.jsTransferToSpinner(elemtag,JSON.stringify(jsonArr));  "+
          "\t\t}";
      // Hidden only with the workaround, after both select blocks.
      hideSwapJs =
          "\tvar swap = docStart.getElementsByClassName('gw-languages')[0];"+
          "\t\tif(swap){"+
          "\t\t\tswap.style.display = 'none';"+
          "\t\t}";
    }
    // In each select block onchange is assigned before the value is set and a change event
    // dispatched, so restoring the saved code also runs the handler, which saves that same code
    // again; spinnerJs then reads the restored selection. Example: with nothing saved, source
    // becomes eng and target fra.
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0]){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar inputfooter = docStart.getElementsByTagName('FOOTER');"+
        "\t\tvar source = docStart.getElementsByClassName('gw-source-lang')[0];"+
        "\t\tvar target = docStart.getElementsByClassName('gw-dest-lang')[0];"+
        "\t\tif(inputfooter[0]){"+
        "\t\t\tvar inputarea = inputfooter[0].getElementsByTagName('TEXTAREA');"+
        "\t\t\tif(inputarea[0]){ "+
        "\t\t\tinputarea[0].setAttribute('autocomplete','on');"+
        "\t\t\t\tinputarea[0].addEventListener('input', function() {"+
        "\t\t\t\t\tif(SmallApp){"+
        "\t\t\t\t\t\tSmallApp.jsOnCopySource(inputarea[0].value);"+
        "\t\t\t\t\t\tif(source) SmallApp.jsSaveSourceLanguage(source.value);"+
        "\t\t\t\t\t\tif(target) SmallApp.jsSaveTargetLanguage(target.value);"+
        "\t\t\t\t\t}"+
        "\t\t\t\t}, false);"+
        "\t\t\t}"+
        "\t\t}"+
        "\t\tif(source){"+
        "\t\t\tsource.onchange = function(){"+
        "\t\t\t\tif(SmallApp){"+
        "\t\t\t\t\tSmallApp.jsSaveSourceLanguage(this.value);"+
        "\t\t\t\t}"+
        "\t\t\t};"+
        "\t\t\tsource.value = '"+escapeJsString(sourceLanguage)+"';"+
        "\t\t\tif ('createEvent' in document) {"+
        "\t\t\t\tvar evt = document.createEvent('HTMLEvents');"+
        "\t\t\t\tevt.initEvent('change', false, true);"+
        "\t\t\t\tsource.dispatchEvent(evt);"+
        "\t\t\t}else{"+
        "\t\t\t\tsource.fireEvent('onchange');"+
        "\t\t\t}"+
        "\t\t\tvar elem = source;"+
        "\t\t\tvar elemtag = 'src';"+
        spinnerJs+
        "\t\t}"+
        "\t\tif(target){"+
        "\t\t\ttarget.onchange = function(){"+
        "\t\t\t\tif(SmallApp){"+
        "\t\t\t\t\tSmallApp.jsSaveTargetLanguage(this.value);"+
        "\t\t\t\t}"+
        "\t\t\t};"+
        "\t\t\ttarget.value = '"+escapeJsString(targetLanguage)+"';"+
        "\t\t\tif ('createEvent' in document) {"+
        "\t\t\t\tvar evt = document.createEvent('HTMLEvents');"+
        "\t\t\t\tevt.initEvent('change', false, true);"+
        "\t\t\t\ttarget.dispatchEvent(evt);"+
        "\t\t\t}else{"+
        "\t\t\t\ttarget.fireEvent('onchange');"+
        "\t\t\t}"+
        "\t\t\tvar elem = target;"+
        "\t\t\tvar elemtag = 'tgt';"+
        spinnerJs+
        "\t\t}"+
        hideSwapJs;
    if (webView != null) webView.runJavascript(js);
  }

  @Override
  public boolean shouldOverrideURLLoading(MyWebView webView, String url)
  {
    boolean ret = false;
    // Any other URL is replaced by the home page with no external handoff; true marks the load
    // handled.
    if (!url.equals(getURL())) {
      webView.loadUrl(getURL());
      ret = true;
    }
    return ret;
  }

  @Override
  public void refreshSelectForWorkaround(MyWebView webView)
  {
    Logger.debug("Refresh SDL");
    String spinnerJs =
        "  \t\tvar jsonArr = []; "+
        "\t\tfor (i = 0; i < elem.length; i++) { "+
        "\t\t\tjsonArr.push({ "+
        "\t\t\t\ttext: elem.options[i].text,"+
        "\t\t\t\t\tvalue: elem.options[i].value,                 selected: (elem.selectedIndex == i)"+
        "\t\t\t\t});"+
        "\t\t\t}"+
        "\t\t\tif(SmallApp){"+
        "\t\t\t\tSmallApp.jsTransferToSpinner(elemtag,JSON.stringify(jsonArr));  "+
        "\t\t}";
    // Resends both select lists to the spinners, changing no values and adding no listeners.
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0]){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar source = docStart.getElementsByClassName('gw-source-lang')[0];"+
        "\t\tvar target = docStart.getElementsByClassName('gw-dest-lang')[0];"+
        "\t\tif(source){"+
        "\t\t\tvar elem = source;"+
        "\t\t\tvar elemtag = 'src';"+
        spinnerJs+
        "\t\t}"+
        "\t\tif(target){"+
        "\t\t\tvar elem = target;"+
        "\t\t\tvar elemtag = 'tgt';"+
        spinnerJs+
        "\t\t}";
    if (webView != null) webView.runJavascript(js);
  }

  @Override
  public void setWebLanguageSelect(MyWebView webView, String languageTag, String language)
  {
    // Tag src picks gw-source-lang, any other gw-dest-lang; the dispatched change event runs the
    // onchange handler from setupWebView, so the choice is saved as well.
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0]){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar elem = docStart.getElementsByClassName('"+("src".equals(languageTag) ? "gw-source-lang" : "gw-dest-lang")+"')[0];"+
        "\t\tif(elem){"+
        "\t\t\telem.value = '"+escapeJsString(language)+"';"+
        "\t\t\tif ('createEvent' in document) {"+
        "\t\t\t\tvar evt = document.createEvent('HTMLEvents');"+
        "\t\t\t\tevt.initEvent('change', false, true);"+
        "\t\t\t\telem.dispatchEvent(evt);"+
        "\t\t\t}else{"+
        "\t\t\t\telem.fireEvent('onchange');"+
        "\t\t\t}"+
        "\t\t}";
    if (webView != null) webView.runJavascript(js);
  }

  @Override
  public String getSourceLanguage()
  {
    // Default eng matches setupWebView's fallback, keeping spinner and page in step before any
    // choice is saved.
    return AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getString("sdl_src", "eng");
  }

  @Override
  public String getTargetLanguage()
  {
    return AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getString("sdl_tgt", "fra");
  }

  private static String escapeJsString(String value)
  {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\u003C"); break;
        case '>': sb.append("\\u003E"); break;
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
