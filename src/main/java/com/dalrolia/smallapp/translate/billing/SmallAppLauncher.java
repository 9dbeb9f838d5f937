/*
 * Starts the translation small application, forwarding content shared through another intent.
 * extractText picks one string from an intent, preferring its data URI, then a stream extra, then
 * a text extra. launch retargets the incoming intent to the small app class, attaches that string
 * as a stream list and starts it.
 */
package com.dalrolia.smallapp.translate.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrolia.smallapp.translate.TranslateSmallApplication;
import com.sony.smallapp.SdkInfo;
import com.sony.smallapp.SmallApplicationManager;

import java.util.ArrayList;
import java.util.Arrays;

public class SmallAppLauncher {
	public static final String[] shareActions = new String[]{Intent.ACTION_SEND, Intent.ACTION_VIEW};
	
	public static final String extractText(Intent prevIntent){
		String text = null;				
		if(prevIntent.getData() != null){
			text = prevIntent.getData().toString();
		}else if(prevIntent.getParcelableExtra(Intent.EXTRA_STREAM) != null){
			text = prevIntent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
		}else if(prevIntent.getStringExtra(Intent.EXTRA_TEXT) != null){
			text = prevIntent.getStringExtra(Intent.EXTRA_TEXT);
		}
		return text;
	}
	
	// starts the small app, passing on shared content of the given intent
	public static void launch(Context context, Intent prevIntent) {
	    if (SdkInfo.VERSION.API_LEVEL > 1) {        	
	    	Intent intent;
	    	boolean shouldStart = true;
	    	// With no incoming intent, a blank intent is started with no stream extra at all.
	    	if(prevIntent == null){
	    		shouldStart = false;
	    		intent = new Intent();
	    	}else{
	    		// The incoming intent itself is modified, so the caller's object gains the new
	    		// class and the stream extra.
	    		intent = prevIntent;
	    	}
	        intent.setClass(context, TranslateSmallApplication.class);

	        if (shouldStart) {
	        	ArrayList<Uri> data = new ArrayList<Uri>();
	        	// Only SEND and VIEW with content add an entry; others still receive an empty
	        	// stream list.
	        	String text = extractText(intent);
	        	// Example: a SEND intent whose only content is the text extra "hello" gets a list
	        	// holding Uri.parse("hello"); if it also had a data URI, that URI string would be
	        	// used instead.
	        	if(Arrays.asList(shareActions).contains(intent.getAction()) && text != null){
	            	data.add(Uri.parse(text));
	            }
	        	intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, data);	
	        }
	        SmallApplicationManager.startApplication(context, intent);
	    }
	}
	
}
