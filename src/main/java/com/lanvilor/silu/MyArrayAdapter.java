package com.lanvilor.silu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the stored e-mail addresses and phone numbers. Each row has a delete control whose
 * content description is the entry, which StoreEmailAddressActivity.handleDelete reads back.
 */
public class MyArrayAdapter extends ArrayAdapter<String> {
	private final Activity context;

	public MyArrayAdapter(Activity context, ArrayList<String> entries) {
		super(context, R.layout.quote_row, entries);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.quote_row, null, true);
		}
		String entry = getItem(position);
		((TextView) rowView.findViewById(R.id.TEXT_CELL)).setText(entry);
		ImageView delete = (ImageView) rowView.findViewById(R.id.IMAGE_CELL);
		delete.setImageResource(R.drawable.clear32);
		delete.setContentDescription(entry);
		// Not focusable, so a tap elsewhere on the row still reaches the list's click listener.
		delete.setFocusable(false);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((StoreEmailAddressActivity) context).handleDelete(v);
			}
		});
		return rowView;
	}
}
