package com.lanvilor.silu;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Adapter for the theme list: one row per colour name, so a row's position is its colorValues
 * index.
 */
public class MyArrayAdapterColors extends ArrayAdapter<String> {

	public MyArrayAdapterColors(Activity context, String[] colorNames) {
		super(context, android.R.layout.simple_list_item_1, colorNames);
	}
}
