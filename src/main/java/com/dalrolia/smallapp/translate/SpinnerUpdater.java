/*
 * Replaces the options of the app's source or target spinner with items parsed from a web page,
 * then selects the entry the page had selected. WorkaroundHandler posts it through app.postToMain.
 */
package com.dalrolia.smallapp.translate;

import android.widget.Spinner;

import com.dalrolia.view.spinner.SpinnerAdapter;

import java.util.ArrayList;

class SpinnerUpdater implements Runnable {
	final WorkaroundHandler handler;
	private final String spinnerKey;
	private final ArrayList data;
	private final int selectedPos;
	
	SpinnerUpdater(WorkaroundHandler handler, String spinnerKey,ArrayList data, int selectedPos){
		this.handler = handler;
		this.spinnerKey = spinnerKey;
		this.data = data;
		this.selectedPos = selectedPos;
	}
	
	@Override
	public void run() {
		Spinner curSpinner = null;
		
		// Key src picks the source spinner and tgt the target one; any other key leaves curSpinner
		// null, so the run does nothing.
		switch(spinnerKey){
			case "src":
				curSpinner = handler.app.sourceLangSpinner;
				break;
			case "tgt":
				curSpinner = handler.app.targetLangSpinner;
				break;
		}
		
		if(curSpinner != null){
			curSpinner.setAdapter(new SpinnerAdapter(handler.app,data,R.layout.spinner_dropdown_item));
			curSpinner.setSelection(selectedPos);
			// selectedPos is passed as both the position and the row id.
			curSpinner.performItemClick(curSpinner.getChildAt(selectedPos), selectedPos, selectedPos);
		}
	}
}
