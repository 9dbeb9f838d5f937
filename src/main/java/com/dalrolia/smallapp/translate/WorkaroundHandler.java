/*
 * Turns the JSON option list that a web page sends for one language select into SpinnerItem
 * entries. It then posts a SpinnerUpdater to apply them on the main thread. Each array element
 * needs value, text and selected fields.
 */
package com.dalrolia.smallapp.translate;

import com.dalrolia.smallapp.translate.client.OnWorkaroundListener;
import com.dalrolia.view.spinner.SpinnerItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WorkaroundHandler implements OnWorkaroundListener{
	final TranslateSmallApplication app;
	
	WorkaroundHandler(TranslateSmallApplication app){
		this.app = app;
	}
	
	@Override
	public void onWorkaroundReceived(String key,final String jsonVal){
		// Stays -1 when no element is selected; if several are selected, the last one wins.
		int selectedPos = -1;
		final ArrayList data = new ArrayList();
		
		JSONArray jsonArr;
		try {
			jsonArr = new JSONArray(jsonVal); 
			for(int i=0; i < jsonArr.length(); i++){
				final JSONObject elem = (JSONObject)jsonArr.get(i);
				data.add(new SpinnerItem(elem.getString("value"),elem.getString("text")));
				
				if(elem.getBoolean("selected")){
					selectedPos = i;
				}
			}
			
		} catch (JSONException e) {
			// On bad JSON or a missing field the stack trace is printed, and the items parsed
			// before the failure are still posted.
			e.printStackTrace();
		}

		//Update on main thread
		app.postToMain(new SpinnerUpdater(this, key, data, selectedPos));
	}
	
}
