/*
 * Builds list rows for an array of short quotes, with a favorites icon on each row. Every bind
 * sets all text styling, size, background and icon again, so a row's look depends only on its
 * position. Tablets get larger text and a 55 by 55 icon. Rows alternate colors by even and odd
 * position. Rows whose position is in MainPageActivity's favorites show the enabled icon.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MyArrayAdapterQuotes extends ArrayAdapter<String> {

	private final Activity context;
	/**
	 * The same array given to super, indexed by position.
	 */
	private final String[] texts;
	public MyArrayAdapterQuotes(Activity context, String[] shortQuotes){
		super(context, R.layout.quote_row, shortQuotes);
		this.context = context;
		this.texts = shortQuotes;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.quote_row, null, true);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) rowView.findViewById(R.id.TEXT_CELL);
			viewHolder.favImage = (ImageView) rowView.findViewById(R.id.IMAGE_CELL);
			// The tablet text size is also set here at inflation; it is set again on every bind
			// below.
			if (GlobalPreferences.TABLET(context)) {
				viewHolder.textView.setTextSize(25);
			}
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.textView.setText(texts[position]);
		holder.favImage.setContentDescription(texts[position]);
		
		// Typeface, visibility, gravity and color are reset each time because a recycled row may
		// come from another position.
		holder.textView.setTypeface(null, Typeface.NORMAL);
		holder.favImage.setVisibility(View.VISIBLE);
		holder.textView.setGravity(Gravity.LEFT);
		holder.textView.setTextColor(Color.WHITE);
		if (GlobalPreferences.TABLET(context)) {
			holder.textView.setTextSize(25);
			// Set the size of the favorites icon
			ViewGroup.LayoutParams params = holder.favImage.getLayoutParams();
			// LayoutParams sizes are in pixels, so the icon is 55 by 55 pixels whatever the screen
			// density.
			params.width = 55;
			params.height = 55;
			holder.favImage.setLayoutParams(params);

		} else {
			holder.textView.setTextSize(16);
		}
		
		// For example, positions 0 and 2 get evenColor, and 1 and 3 get oddColor.
		if (position%2==0) {
			rowView.setBackgroundColor(GlobalPreferences.evenColor);
		} else {
			rowView.setBackgroundColor(GlobalPreferences.oddColor);
		}
		
		// Favorites Spot
		if (MainPageActivity.getFavorites().contains(position)) {
			holder.favImage.setImageResource(R.drawable.favenabled1);
		} else {
			holder.favImage.setImageResource(R.drawable.favdisabledlist);
		}
		holder.favImage.setFocusable(false);

		return rowView;
	}
	static class ViewHolder {
		public TextView textView;
		public ImageView favImage;
	}
}
