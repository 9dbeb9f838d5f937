package com.dalrolia.view.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows SpinnerItems by their text, each in the given TextView layout.
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	public SpinnerAdapter(Context context, ArrayList items, int layout) {
		super(context, layout, items);
	}
}
