/*
 * Shows quotes for an occasion taken from the "OCCASIONS" intent extra and adds an occasion ending
 * to each quote. The occasion is set before super.onCreate, so the overridden hooks called by the
 * base class already see it. A quote's '@' marks become line breaks, then addOccasionSpecific adds
 * the ending. Sharing, emailing and getCurrentQuote all use this same text. The background and
 * heading are chosen from the occasion once the views are found.
 */
package com.lanvilor.silu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class OccasionalActivity extends SiluActivity {
	private RelativeLayout fullLayout;
	private TextView heading;
	private String occasion;
	
	/**
	 * Any occasion other than VALENTINE, including the LOVE default, gets the "Anniversary"
	 * heading.
	 */
	private void handleOccasionSpecific() {
		RandomImageUtils.setCustomBackground(fullLayout, getOccasion());
		// Set the heading
		if (getOccasion().equals("VALENTINE"))
			heading.setText("Valentines");
		else
			heading.setText("Anniversary");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Default used when the activity is started without extras. Set before super.onCreate,
		// which already draws the first quote with the occasion's ending.
		occasion = "LOVE";
		// If the extras lack the key, getString gives null; addOccasionSpecific later turns that
		// into LOVE.
		if (getIntent() != null && getIntent().getExtras() != null)
			occasion = getIntent().getExtras().getString("OCCASIONS");
		super.onCreate(savedInstanceState);
		fullLayout = (RelativeLayout) findViewById(R.id.fullPlusAds);
		heading = (TextView) findViewById(R.id.heading);
		handleOccasionSpecific();
	}
	@Override
	protected String addOccasionSpecific(String quote) {
		// Falls back to LOVE when the occasion is null.
		if (getOccasion() == null)
			occasion = "LOVE";
		// For example, VALENTINE adds the valend string and ANNIVERSARY adds annend; LOVE or any
		// other value leaves the quote unchanged.
		if (getOccasion().equals("VALENTINE"))
			quote += getResources().getString(R.string.valend);
		else if (getOccasion().equals("ANNIVERSARY"))
			quote += getResources().getString(R.string.annend);
		return quote;
	}
	private String getOccasionBasedQuote() {
		// All quotes are read again when the shared list is missing or holds 10 or fewer entries.
		if ((MainPageActivity.quotes == null) || (MainPageActivity.quotes.size() <= 10)) {
			MainPageActivity.readAllQuotes(this);
		}
		Quote qt = getCurrentQuote();
		// For example, "A@B" becomes "A" and "B" on two lines.
		String quote = qt.getQuote().replaceAll("@", "\n");
		
		return addOccasionSpecific(quote);
	} 
	@Override
	protected void shareQuote() {
		// Sharing needs a network connection; without one, only a toast is shown.
		if (GlobalPreferences.isConnectedToNetwork()) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ilu));
			// The app details go after the occasion ending.
			shareIntent.putExtra(Intent.EXTRA_TEXT, getOccasionBasedQuote() + appDetails);
			// Start new intent
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.chooseway)));
		} else {
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();	
		}		
	}
	
	@Override
	protected void emailActivity() {
		Intent intent = new Intent(this, StoreEmailAddressActivity.class);
		// The occasion is sent twice, as a direct extra and inside the SILUData bundle. The result
		// comes back under request code callbackCode.
		intent.putExtra("OCCASIONS", getOccasion());
		Bundle data = new Bundle();
		data.putString("OCCASIONS", getOccasion());
		data.putString("CurrentQuote", getOccasionBasedQuote());
		if (data != null) {
			intent.putExtra ("SILUData", data);
			startActivityForResult(intent, callbackCode);
		}
	}
	@Override
	protected String getCurrentQuote(Quote qt) {
		// The base class's quote hook goes through the same '@' replacement and occasion ending.
		return getOccasionBasedQuoteFrom(qt);
	}
	@Override
	protected String getOccasion() {
		return occasion;
	}
	private String getOccasionBasedQuoteFrom(Quote qt) {
		if ((MainPageActivity.quotes == null) || (MainPageActivity.quotes.size() <= 10)) {
			MainPageActivity.readAllQuotes(this);
		}
		String quote = qt.getQuote().replaceAll("@", "\n");
		return addOccasionSpecific(quote);
	}
}
