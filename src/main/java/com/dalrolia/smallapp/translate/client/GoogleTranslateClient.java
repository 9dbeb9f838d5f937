/*
 * Drives the mobile translation page inside a MyWebView by building JavaScript strings and running
 * them with runJavascript, while page script calls back through the SmallApp bridge into the
 * @JavascriptInterface methods. Language choices persist in default preferences under google_src
 * and google_tgt, written by jsSaveSourceLanguage and jsSaveTargetLanguage and read by getURL,
 * getSourceLanguage and getTargetLanguage. setupWebView wires page listeners and, with the spinner
 * workaround, mirrors the page's language selects into native spinners; refreshSelectForWorkaround
 * resends them and setWebLanguageSelect pushes a choice back. GoogleSeeker, from getSeeker, polls
 * for the result.
 */
package com.dalrolia.smallapp.translate.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.dalrolia.util.Logger;
import com.dalrolia.util.ResourceUtils;
import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.setting.AppPreferences;
import com.dalrolia.view.MyWebView;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class GoogleTranslateClient extends TranslationClient
{
  public final static TranslateEngine NAME = TranslateEngine.GOOGLE;

  @Override
  public String getWebPageTranslateURL(URL url, String sourceLanguage, String targetLanguage)
  {
    String translateUrl;
    try {
      translateUrl = "https://translate.google.com/translate?act=url&sl="+sourceLanguage+"&tl="+targetLanguage+"&u="
          +URLEncoder.encode(url.toString(), "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      translateUrl = null;
    }
    return translateUrl;
  }

  GoogleTranslateClient(Context context)
  {
    super(context);
  }
  

  //////////////////////////////////////////// Override Super Class /////////////////////////////////////  
  @Override
  public int getAppColor()
  {
    return ResourceUtils.getColor(getContext().getResources(), R.color.google_app_color);
  }
  
  @Override
  public Drawable getAppIcon()
  {
    return getContext().getResources().getDrawable(R.drawable.ic_client_google);
  }

  @Override
  public TranslateEngine getAppModeName()
  {
    return NAME;
  }

  @Override
  public TranslationSeeker getSeeker(MyWebView currentTarget, boolean isSearching)
  {
    return new GoogleSeeker(this, currentTarget, isSearching);
  }

  @Override
  public String getURL()
  {
    SharedPreferences sp = AppPreferences.getDefaultPrefs(getContext().getApplicationContext());
    String url = sp.getBoolean("ussec", true) ? "https://" : "http://";
    url += "translate.google.com/m/translate";
    url += "?#"+sp.getString("google_src", "auto")+"/"+sp.getString("google_tgt", "en");
    return url;
  }

  @Override
  @JavascriptInterface
  public void jsSaveSourceLanguage(String language)
  {
    // Bridge methods run on a WebView background thread, not the UI thread; apply() updates the
    // in-memory preferences at once and writes to disk later.
    Logger.debug("CLIENT: Source as "+language);
    AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).edit().putString("google_src", language).apply();
    jsOnContextMenu(false);
  }

  @Override
  @JavascriptInterface
  public void jsSaveTargetLanguage(String language)
  {
    Logger.debug("CLIENT: Target as "+language);
    AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).edit().putString("google_tgt", language).apply();
    jsOnContextMenu(false);
  }

  @Override
  public void pasteSourceTextAndTranslate(MyWebView webView, String content)
  {
    // Escape the text so it stays inside the JavaScript string literal
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0] && docStart.getElementById('input-wrap') == null){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar inputdiv = docStart.getElementById('input-wrap');"+
        "\t\tif(inputdiv){"+
        "\t\t\tvar inputarea = inputdiv.getElementsByTagName('TEXTAREA');"+
        "\t\t\tif(inputarea[0]){"+
        "\t\t\t\tinputarea[0].value = \""+
        escapeJsString(content.replaceAll("\n", " "))+
        "\";"+
        "\t\t\t}"+
        "\t\t}";
    // Newlines become spaces before escaping, so a multi-line selection fills the textarea as one
    // line; the script only sets the value and submits nothing. A null content throws at
    // replaceAll before anything is reported, and a null webView still records the source.
    jsOnCopySource(content);
    if (webView != null) webView.runJavascript(js);
  }

  @Override
  public void setupWebView(MyWebView webView, boolean useSpinnerWorkaround)
  {
    super.setupWebView(webView, useSpinnerWorkaround);

    // Without the select workaround both fragments stay empty, so only the listeners are attached.
    // The language list is sent to the spinner, and the swap control hidden, only with
    // useSpinnerWorkaround.
    String spinnerJs = "";
    String hideSwapJs = "";
    if (useSpinnerWorkaround) {
      // spinnerJs reads elem and elemtag declared just before each insertion; since var is
      // function-scoped, the target block redeclares the same variables and the fragment works
      // both times. Each option becomes {text, value, selected}, and the JSON array goes to
      // jsTransferToSpinner tagged src or tgt.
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
      // Runs after both select blocks, reusing the docStart chosen at the top of the main script.
      hideSwapJs =
          "\tvar swap = docStart.getElementsByClassName('ls-wrap')[0];"+
          "\t\tif(swap){"+
          "\t\t\tswap.style.display = 'none';"+
          "\t\t}";
    }
    // Each input event in the textarea reports the current text together with both select values,
    // so typed text and the languages in effect are saved as a set.
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0] && docStart.getElementById('input-wrap') == null){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar inputdiv = docStart.getElementById('input-wrap');"+
        "\t\tvar source = docStart.getElementsByClassName('sl')[0];"+
        "\t\tvar target = docStart.getElementsByClassName('tl')[0];"+
        "\t\tif(inputdiv){"+
        "\t\t\tvar inputarea = inputdiv.getElementsByTagName('TEXTAREA');"+
        "\t\t\tif(inputarea[0]){ "+
        "\t\t\tinputarea[0].setAttribute('autocomplete','on');"+
        "\t\t\t\tinputarea[0].addEventListener('input', function() {"+
        "\t\t\t\t\tif(SmallApp){"+
        "\t\t\t\t\t\tSmallApp.jsOnCopySource(inputarea[0].value);"+
        "\t\t\t\t\t\tif(source) SmallApp.jsSaveSourceLanguage(source.value);"+
        "\t\t\t\t\t\tif(target) SmallApp.jsSaveTargetLanguage(target.value);"+
        "\t\t\t\t\t}"+
        "\t\t\t\t\t\t\t\t\t}, false);"+
        "\t\t\t}"+
        "\t\t}"+
        "\t\tif(source){"+
        "\t\t\tsource.onchange = function(){"+
        "\t\t\t\tif(SmallApp){"+
        "\t\t\t\t\tSmallApp.jsSaveSourceLanguage(this.value);"+
        "\t\t\t\t}"+
        "\t\t\t};"+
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
    // Any URL other than the current getURL() is cancelled: the view reloads the home page and the
    // link opens outside through a chooser; returning true marks the load handled.
    if (!url.equals(getURL())) {
      webView.loadUrl(getURL());
      final Intent extIntent = new Intent(Intent.ACTION_VIEW);
      extIntent.setData(Uri.parse(url));
      Intent intentChooser = Intent.createChooser(extIntent, webView.getContext().getResources().getText(R.string.open_ext_url));
      // Needed because the WebView's context need not be an Activity, and starting an activity
      // from a non-Activity context without this flag throws.
      intentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      webView.getContext().startActivity(intentChooser);
      ret = true;
    }
    return ret;
  }

  @Override
  public void setWebLanguageSelect(MyWebView webView, String languageTag, String language)
  {
    // Tag src selects the sl element and any other tag the tl element. Setting value fires no
    // event, so a change event is dispatched (fireEvent where createEvent is absent), which runs
    // the onchange handler that setupWebView installed and so saves the choice too.
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0] && docStart.getElementById('input-wrap') == null){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar elem = docStart.getElementsByClassName('"+("src".equals(languageTag) ? "sl" : "tl")+"')[0];"+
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
  public void refreshSelectForWorkaround(MyWebView webView)
  {
    Logger.debug("Refresh Google");
    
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
    // Switches to the first iframe whenever one exists, without the input-wrap check used
    // elsewhere, and only resends both select lists to the spinners.
    String js =
        "\tvar docStart = document;"+
        "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
        "\t\tif(iframes[0]){"+
        "\t\t\tdocStart = iframes[0].contentWindow.document;"+
        "\t\t}"+
        "\t\tvar source = docStart.getElementsByClassName('sl')[0];"+
        "\t\tvar target = docStart.getElementsByClassName('tl')[0];"+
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
  public String getSourceLanguage()
  {
    // Defaults auto and en match getURL, so spinner and loaded page agree before anything is
    // saved.
    return AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getString("google_src", "auto");
  }

  @Override
  public String getTargetLanguage()
  {
    return AppPreferences.getDefaultPrefs(getContext().getApplicationContext()).getString("google_tgt", "en");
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
