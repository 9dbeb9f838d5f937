/*
 * Holds the four text views of one log card, looked up once when the holder is built, so
 * LogAdapter.bindCard can fill the title, source, result and time without searching the layout
 * again.
 */
package com.dalrolia.smallapp.translate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrolia.smallapp.translate.R;

public class LogViewHolder extends RecyclerView.ViewHolder{
	TextView titleView;
    TextView sourceView;
    TextView resultView;
    TextView timeView;
	public LogViewHolder(View v) {
		super(v);
        titleView = (TextView) v.findViewById(R.id.card_title);
        sourceView = (TextView) v.findViewById(R.id.source_text);
        resultView = (TextView) v.findViewById(R.id.result_text);    
        timeView = (TextView) v.findViewById(R.id.time_text); 
	}

}
