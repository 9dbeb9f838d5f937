/*
 * Pulls the translated text out of the page: each run, unless the client reports a pending copy,
 * injects a script that takes the first element of class translation, hands its text to
 * SmallApp.jsOnCopyTarget and scrolls to it. While isSearching() holds, the seeker reschedules
 * itself through client.runDelayed every 500 ms; once it stops for any reason it calls
 * client.clearSeeker.
 */
package com.dalrolia.smallapp.translate.client;

import com.dalrolia.view.MyWebView;

public class GoogleSeeker extends TranslationSeeker
{
  final GoogleTranslateClient client;
  public GoogleSeeker(GoogleTranslateClient client, MyWebView currentTarget, boolean isSearching)
  {
    super(client, currentTarget, isSearching);
    this.client = client;
  }

  @Override
  public void run()
  {
    boolean seekFinished = false;
    
    if (!client.isCopyPending()) {
      MyWebView webView = getCurrentTarget();
      if (webView != null) {      
        // The script reads from the first iframe's document when the top page has no input-wrap
        // element, so the lookup works whether the page renders directly or framed.
        webView.runJavascript(
            "\tvar docStart = document;"+
            "\t\tvar iframes = document.getElementsByTagName('IFRAME');"+
            "\t\tif(iframes[0] && docStart.getElementById('input-wrap') == null){"+
            "\t\t\tdocStart = iframes[0].contentWindow.document;"+
            "\t\t}"+
            "\t\tvar target = docStart.getElementsByClassName('translation')[0];"+
            "\t\tif(target && SmallApp){"+
            "\t\t\tSmallApp.jsOnCopyTarget(target.textContent); "+
            "\t\twindow.scrollTo(target.offsetLeft,target.offsetTop);"+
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
    // Reached on all three stop paths: a pending copy, no target web view, or searching ended.
    if (seekFinished) {
      client.clearSeeker();
    }
  }
}
