/*
 * Shows each preference name as a list row with its description and a checkbox that reflects its
 * stored flag. Tapping a row toggles the preference through GlobalPreferences and flips the
 * checkbox to match. Each row is inflated once, and its child views are cached in a ViewHolder
 * kept in the row's tag.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class MyArrayAdapterPref extends ArrayAdapter<String> {
	private final Activity context;
	/**
	 * Names in the list's order, indexed by the position that getView receives, so they line up
	 * with the items given to super.
	 */
	private final String[] texts;

	public MyArrayAdapterPref(Activity context, ArrayList<String> strs){
		super(context, R.layout.prefrow, getArrayOfStrings(strs));
		this.context = context;
		this.texts = getArrayOfStrings(strs);
	}
	/**
	 * Copies the list into an array in iteration order; an empty list gives a zero-length array.
	 */
	static String[] getArrayOfStrings(ArrayList<String> strs) {
		String[] strArray = new String[strs.size()];
		int count = 0;
		
		for (String str : strs) {
			strArray[count++] = str;
		}
		return strArray;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		// reuse views
		final ViewHolder rowHolder;
		// A new row slot is inflated once and its child views are cached; recycled rows get the
		// cached holder from the tag.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.prefrow, null, true);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) rowView.findViewById(R.id.TEXT_CELL);
			viewHolder.textView2 = (TextView) rowView.findViewById(R.id.DESC_CELL);
			viewHolder.cv = (CheckBox) rowView.findViewById(R.id.CHECKBOX_CELL);
			CheckBox cv1 = (CheckBox) rowView.findViewById(R.id.CHECKBOX1_CELL);
			// The second checkbox is hidden with INVISIBLE, so it still takes up its space in the
			// row.
			cv1.setVisibility(View.INVISIBLE);
			rowView.setTag(viewHolder);
			rowHolder = viewHolder;
		}
		else {
			rowHolder = (ViewHolder) rowView.getTag();
		}
		// fill data
		rowHolder.textView1.setText(texts[position]);
		rowHolder.textView1.setFocusable(false);
		
		rowHolder.textView2.setFocusable(false);
		rowHolder.textView2.setText(GlobalPreferences.getDescriptionText(texts[position]));
		rowHolder.cv.setChecked(GlobalPreferences.getPreferenceFlag(texts[position]));
		rowHolder.cv.setFocusable(false);
		// The checkbox is disabled and not focusable, so it only shows state and the row's click
		// listener gets the taps.
		rowHolder.cv.setEnabled(false);
		rowHolder.cv.setContentDescription(texts[position]);
		// The click listener reads the preference name back from the clicked view's description,
		// so a recycled row toggles its current item.
		rowView.setContentDescription(texts[position]);
		rowView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v){
				String pref = v.getContentDescription().toString();
				GlobalPreferences.togglePreference(pref, context);
				// Flips the shown checkbox locally instead of reading the flag again after the
				// toggle.
				if (rowHolder.cv.isChecked()) {
					rowHolder.cv.setChecked(false);
				}
				else {
					rowHolder.cv.setChecked(true);
				}
			}
		});

		return rowView;
	}
	static class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public CheckBox cv;		
	}
}
