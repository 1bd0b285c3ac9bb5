package com.lanvilor.silu;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Adapter for the category list: one row per category display name, in key order.
 */
public class MyArrayAdapterCategories extends ArrayAdapter<String> {

	public MyArrayAdapterCategories(Activity context, String[] categories) {
		super(context, android.R.layout.simple_list_item_1, categories);
	}
}
