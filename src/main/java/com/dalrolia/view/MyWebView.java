package com.dalrolia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The translation page's WebView, which runs the clients' scripts in the page.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void runJavascript(String script) {
		evaluateJavascript(script, null);
	}
}
