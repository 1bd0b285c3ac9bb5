/*
 * Builds a self-advancing ViewFlipper of cross-promotion tiles, one per entry of adStrings, each
 * showing that string and the image at the same index of adImages. A tile's text doubles as its
 * content description, which the click listener compares against the string constants to pick a
 * store package ID. With a network connection the click opens the store app's details page,
 * falling back to the web store page; without one it shows a toast. The constructor does all the
 * building, getViewFlipper hands out the view, setRandomApp jumps to a random tile and clear
 * empties and stops it.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.Random;

/**
 * This class represents a View Flipper(An Animation similar to a Flip Book)
 * which contains the Ad's for the common houses. It is just a placeholder for
 * the common house ads so that all the Apps from that One Publisher can
 * participate in Cross Promotion.
 */
public class BejuHouseAdsView {

	/**
	 * Each constant is both the text shown on a tile and the key the click handler matches
	 * against, so editing one value changes both at once.
	 */
	private static String PAR = "Puzzles and Riddles";
	private static String HD = "Health Detox";
	private static String AF = "Amazing Facts";
	private static String HP = "Hindi Proverbs";
	private static String TP = "Telugu Proverbs";
	private static String GOI = "Great Optical Illusions";
	private static String SF = "So Funny";
	private static String CB = "Custom Banners";
	private static String TCU = "Taxi Cabs USA";
	private static String FQ = "Famous Quotes";
	private static String ART = "A1 Relationship Tips";
	private static String RI = "Romantic Ideas";
	private static String MI = "Move It";
	private static String SP = "Snap Puzzle";
	private static String TDI = "3D Illusions";
	private static String COL = "Colors";
	private static String SV = "Stunning Videos";
	private static String CP = "Color Plus";
	private static String PS = "Password Safe";
	private static String PL = "Police Lights";
	private static String LC = "Love Cards";
	
	// Strings Array for Ads Text to be filled into views
	private final String[] adStrings = { PAR, HD, AF, HP, TP, GOI, SF, CB,
			TCU, FQ, ART, RI, MI, SP, TDI, COL, SV, CP, PS, PL, LC };

	// Image Resources to be filled into ImageViews
	private final int[] adImages = { R.drawable.ad1, R.drawable.ad2,
			R.drawable.ad3, R.drawable.ad4, R.drawable.ad5, R.drawable.ad6,
			R.drawable.ad7, R.drawable.ad8, R.drawable.ad9, R.drawable.ad12,
			R.drawable.ad13, R.drawable.ri, R.drawable.moveit,
			R.drawable.snappuzzle, R.drawable.illusion, R.drawable.colorsicon,
			R.drawable.videoicon, R.drawable.colorplus, R.drawable.lock,
			R.drawable.ic_light, R.drawable.love };

	private ViewFlipper flipper;
	private LayoutInflater inflater;

	public BejuHouseAdsView(Activity context) {
		// fillAdsToFlipper already sets the field itself, so this stores the same object again.
		flipper = fillAdsToFlipper(context);
	}

	/**
	 * This is a private function to fill the Ads into view flipper
	 */
	private ViewFlipper fillAdsToFlipper(final Activity context) {
		// First create a view flipper and add it to context
		flipper = new ViewFlipper(context);
		// Tile height is in pixels: 80 on screens at least 900 pixels tall, and 50 otherwise or
		// when the display metrics are not yet set. For example, a 1280-pixel-tall screen gets 80
		// and an 800-pixel one gets 50.
		if (GlobalPreferences.dm != null && GlobalPreferences.dm.heightPixels >= 900) {
			flipper.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 80));
		} else {
			flipper.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 50));
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int counter = 0;
		for (String adString : adStrings) {
			View ad = inflater.inflate(R.layout.adview_template,
					(ViewGroup) context.findViewById(R.id.adviewContainer));

			// onClick reads this description back to find the package ID for the tile.
			ad.setContentDescription(adString);
			ad.setBackgroundResource(getRandomBackground());

			// Fill the Image Text View
			TextView txt = (TextView) ad.findViewById(R.id.txtView);
			txt.setText(adString);
			// Fill the Ad ImageView
			ImageView img = (ImageView) ad.findViewById(R.id.imgView);
			// counter indexes adImages in step with adStrings, so both arrays must keep the same
			// length and order; both hold 21 entries now.
			img.setBackgroundResource(adImages[counter]);
			ad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a connection no intent is sent; only the toast appears.
					if(GlobalPreferences.isConnectedToNetwork()){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Each of the 21 strings in adStrings has a branch below, so for tiles
						// built here the empty default is always replaced.
						String packageName = "";
						if(v.getContentDescription().equals(PAR)){
							packageName = "com.lanvilor.puzzles";
						}
						else if(v.getContentDescription().equals(HD)){
							packageName = "com.lanvilor.healthtips";
						}
						else if(v.getContentDescription().equals(AF)){
							packageName = "com.lanvilor.amazingfacts";
						}
						else if(v.getContentDescription().equals(HP)){
							packageName = "com.lanvilor.hindi.proverbs";
						}
						else if(v.getContentDescription().equals(TP)){
							packageName = "com.lanvilor.telugu.saamethalu";
						}
						else if(v.getContentDescription().equals(GOI)){
							packageName = "com.lanvilor.illusions";
						}
						else if(v.getContentDescription().equals(SF)){
							packageName = "com.lanvilor.sofunny";
						}
						else if(v.getContentDescription().equals(CB)){
							packageName = "com.lanvilor.banner";
						}
						else if(v.getContentDescription().equals(TCU)){
							packageName = "com.lanvilor.stp";
						}
						else if(v.getContentDescription().equals(COL)){
							packageName = "com.lanvilor.colors";
						}
						else if(v.getContentDescription().equals(SV)){
							packageName = "com.lanvilor.stunningvideos";
						}
						else if(v.getContentDescription().equals(FQ)){
							packageName = "com.lanvilor.famousquotes";
						}
						else if(v.getContentDescription().equals(ART)){
							packageName = "com.lanvilor.reltips";
						}
						else if(v.getContentDescription().equals(RI)){
							packageName = "com.lanvilor.romanticideas";
						}
						else if(v.getContentDescription().equals(MI)){
							packageName = "com.lanvilor.moveit";
						}
						else if(v.getContentDescription().equals(SP)){
							packageName = "com.lanvilor.snappuzzle";
						}
						else if(v.getContentDescription().equals(TDI)){
							packageName = "com.lanvilor.villusions";
						}
						else if(v.getContentDescription().equals(CP)){
							packageName = "com.lanvilor.colorplus";
						}
						else if(v.getContentDescription().equals(PS)){
							packageName = "com.lanvilor.passafe";
						}
						else if(v.getContentDescription().equals(PL)){
							packageName = "com.lanvilor.policelights";
						}
						else if(v.getContentDescription().equals(LC)){
							packageName = "com.lanvilor.lovecards";
						}
						// The market: scheme is tried first. If no installed app handles it,
						// startActivity throws ActivityNotFoundException and the same intent is
						// retried with the web details URL for the same package ID.
						try {
							intent.setData(Uri
									.parse("market://details?id="
											+ packageName));
							context.startActivity(intent);
						} 
						catch (ActivityNotFoundException e) {
							intent.setData(Uri
									.parse("http://play.google.com/store/apps/details?id="
											+ packageName));
							context.startActivity(intent);
						}
					}
					else{
						Toast.makeText(context, context.getResources().getString(R.string.nointernet), 
								Toast.LENGTH_LONG).show();
					}
				}
			});
			// Inserting at counter before incrementing keeps child i paired with adStrings[i].
			flipper.addView(ad, counter++);
		}
		flipper.setClickable(true);
		// Each tile stays for 6000 ms, that is 6 seconds, before the next one appears.
		flipper.setFlipInterval(6000);
		flipper.startFlipping();
		Random rand = new Random();
		// nextInt(21) yields 0 to 20, which is always a valid child index because one child was
		// added per string.
		flipper.setDisplayedChild(rand.nextInt(adStrings.length));
		return flipper;
	}

	/**
	 * The background to be used for the item holding adview in View Flipper
	 */
	private int getRandomBackground() {
		Random rand = new Random();
		// Values 0 to 6 map to the seven outline drawables with equal chance; 6 falls through to
		// the final else.
		int rand_number = rand.nextInt(7);
		if (rand_number == 0)
			return R.drawable.ad_outline;
		else if (rand_number == 1)
			return R.drawable.ad_outline1;
		else if (rand_number == 2)
			return R.drawable.ad_outline2;
		else if (rand_number == 3)
			return R.drawable.ad_outline3;
		else if (rand_number == 4)
			return R.drawable.ad_outline4;
		else if (rand_number == 5)
			return R.drawable.ad_outline5;
		else
			return R.drawable.ad_outline6;
	}

	public void setRandomApp() {
		if (flipper != null) {
			Random rand = new Random();
			flipper.setDisplayedChild(rand.nextInt(adStrings.length));
		}
	}

	public ViewFlipper getViewFlipper() {
		return flipper;
	}

	public void clear() {
		if (flipper != null) {
			// The flipper object stays in the field after clearing, so getViewFlipper still
			// returns it, now with no tiles.
			flipper.removeAllViews();
			flipper.destroyDrawingCache();
			flipper.stopFlipping();
		}
	}
}
