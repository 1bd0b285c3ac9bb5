/*
 * Picks drawables for headings and backgrounds. One method draws a random image from a weighted
 * table. The other maps an occasion to a background drawable, falling back to the current theme
 * colour when the occasion has none.
 */
package com.lanvilor.silu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class RandomImageUtils {


	public static int getRandomHeadingImage() {

		// Draws 0 to 24. Each value maps to one image, so rose, with three values, comes up 3
		// times in 25 and balloons, with 21 and 24, comes up 2 times in 25.
		int randomNum = new Random().nextInt(25);

		// Every drawn value is covered below, so this starting value is only a default.
		int imageResource = R.drawable.rose;

		if (randomNum == 0 || randomNum == 1 || randomNum == 2) {
			imageResource = R.drawable.rose;
		} else if (randomNum == 3 || randomNum == 4) {
			imageResource = R.drawable.sunflower;
		} else if (randomNum == 5 || randomNum == 6) {
			imageResource = R.drawable.lily;
		} else if (randomNum == 7) {
			imageResource = R.drawable.teddy1;
		} else if (randomNum == 8) {
			imageResource = R.drawable.teddy2;
		} else if (randomNum == 9) {
			imageResource = R.drawable.heart1;
		} else if (randomNum == 10) {
			imageResource = R.drawable.heart2;
		} else if (randomNum == 11) {
			imageResource = R.drawable.heart3;
		} else if (randomNum == 12) {
			imageResource = R.drawable.heart4;
		} else if (randomNum == 13) {
			imageResource = R.drawable.heart5;
		} else if (randomNum == 14) {
			imageResource = R.drawable.heart6;
		} else if (randomNum == 15) {
			imageResource = R.drawable.flower;
		} else if (randomNum == 16 || randomNum == 17) {
			imageResource = R.drawable.daisy;
		} else if (randomNum == 18 || randomNum == 19) {
			imageResource = R.drawable.bouquet;
		} else if (randomNum == 20) {
			imageResource = R.drawable.catalog;
		} else if (randomNum == 21 || randomNum == 24) {
			imageResource = R.drawable.balloons;
		} else if (randomNum == 22) {
			imageResource = R.drawable.heart7;
		} else if (randomNum == 23) {
			imageResource = R.drawable.heart8;
		}

		return imageResource;

	}

	public static int getRandomImage() {
		return getRandomHeadingImage();
	}
	
	/** CODE FOR BACKGROUND SELECTION BASED ON OCCASIONS **/
	private static int getOccasionalBackground(String occasion) {
		
		// -1 marks no occasion background. It is returned for null, LOVE and any occasion not
		// listed.
		int back = -1;
		Log.e("","Occasion : " + occasion);
		if (occasion == null || occasion.equals(SiluConstants.LOVE)) {
			return back;
		}
		if (occasion.equals(SiluConstants.VALENTINE)) {
			back = R.drawable.valentines;
		} else if (occasion.equals(SiluConstants.ANNIVERSARY)) {
			back = R.drawable.anniversary;
		} 
		return back;
	}
	/**
	 * This overload is chosen for ViewGroup arguments such as the list screen's layout. It looks
	 * up the occasion twice, so the occasion is logged twice.
	 */
	public static void setCustomBackground(ViewGroup bg, String occasion) {
		// check if occasion based background is available
		if (getOccasionalBackground(occasion) != -1) {
			bg.setBackgroundResource(getOccasionalBackground(occasion));
		} else {
			// With no occasion background, the view gets the current theme colour from
			// CustomThemeActivity.
			bg.setBackgroundColor(CustomThemeActivity.getCurrentTheme());
		}
	}
	
	/**
	 * Same logic for a plain View, such as the inflated dialog layout.
	 */
	public static void setCustomBackground(View bg, String occasion) {
		// check if occasion based background is available
		if (getOccasionalBackground(occasion) != -1) {
			bg.setBackgroundResource(getOccasionalBackground(occasion));
		} else {
			bg.setBackgroundColor(CustomThemeActivity.getCurrentTheme());
		}
	}
}
