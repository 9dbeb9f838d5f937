/*
 * Pulls the newest translation from the page: each run, unless the client reports a pending copy,
 * injects a script that takes the last t-txt-bubble element inside the first gw-translations-wrap,
 * passes its text to SmallApp.jsOnCopyTarget and scrolls to the wrapper. It reschedules itself
 * with client.runDelayed every 500 ms while isSearching() holds, and calls client.clearSeeker once
 * it stops for any reason, whether a pending copy, no target web view, or searching ended.
 */
package com.dalrolia.smallapp.translate.client;

import com.dalrolia.util.Logger;
import com.dalrolia.view.MyWebView;

public class SdlSeeker extends TranslationSeeker
{
  final SdlTranslateClient client;
  public SdlSeeker(SdlTranslateClient client, MyWebView currentTarget, boolean isSearching)
  {
    super(client, currentTarget, isSearching);
    this.client = client;
  }

  @Override
  public void run()
  {
    boolean seekFinished = false;
    Logger.debug("CLIENT: Search For Translation Start? "+client.isCopyPending());
    if (!client.isCopyPending()) {
      Logger.debug("CLIENT: Search For Translation Start");
      MyWebView webView = getCurrentTarget();
      if (webView != null) {        
        // The first iframe's document is used when the top page has no element with id
        // gw-translations-wrap; taking the last bubble picks the newest of several shown results.
        webView.runJavascript(
            "\tvar docStart = document;"+
            "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
            "\t\tif(iframes[0] && docStart.getElementById('gw-translations-wrap') == null){"+
            "\t\t\tdocStart = iframes[0].contentWindow.document;"+
            "\t\t}"+
            "\t\tvar wrapper = docStart.getElementsByClassName('gw-translations-wrap')[0];"+
            "\t\tif(wrapper && SmallApp){"+
            "\t\t\tvar elems = wrapper.getElementsByClassName('t-txt-bubble');"+
            "\t\t\tif(elems.length > 0){"+
            "\t\t\t\tvar el = elems[elems.length-1];"+
            "\t\t\t\tSmallApp.jsOnCopyTarget(el.textContent);"+
            "\t\t\t} "+
            "\t\twindow.scrollTo(wrapper.offsetLeft,wrapper.offsetTop);"+
            "\t\t}");
        if (isSearching()) {
          client.runDelayed(this, 500);
        }
        else {
          seekFinished = true;
        }
      }
      else {
        seekFinished = true;
      }
    }
    else {
      seekFinished = true;
    }
    if (seekFinished) {
      client.clearSeeker();
    }
  }
}
