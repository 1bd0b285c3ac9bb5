/*
 * Holds app-wide static state that the screens read and write: the main activity, system services,
 * screen size, language and four feature flags, with helpers that act on them. The preference
 * screen works by row text: addPreferences builds the rows, getDescriptionText and
 * getPreferenceFlag describe each one, and togglePreference flips the matching flag and stores it
 * through MainPageActivity.writePreference. Tap feedback goes through tapFeedback, which plays a
 * sound effect when soundFlag is set and then calls vibrate, which checks vibrateFlag itself.
 * Helpers that need a system service do nothing, or return false, while baseContext or connManager
 * is still null. The ad methods only add to or clear adSlots and write log lines.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;

import caffeine.utils.DisplayUtil;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * State shared by every screen. MainPageActivity.initGlobalPreferences fills the system services
 * and screen sizes; the flags come from the database through setPreferencesFromDb.
 */
public class GlobalPreferences {

	/**
	 * Only notTranslated reads this here; any value other than SPANISH or KOREAN, null included,
	 * gets the English text.
	 */
	public enum Language { ENGLISH, SPANISH, KOREAN }

	public static Language language;
	public static MainPageActivity mainPageActivity;
	public static ConnectivityManager connManager;
	/**
	 * vibrate fetches this lazily from baseContext, so a null here skips vibration only while
	 * baseContext is also null.
	 */
	public static Vibrator v;
	public static Context baseContext;
	/**
	 * Pixel sizes that QVGA, HVGA and WQVGA compare exactly, with width as the shorter side: 320
	 * by 480 is HVGA, but 480 by 320 is not.
	 */
	public static int width;
	public static int height;
	public static DisplayMetrics dm;

	/**
	 * All four flags start true, and every check reads these fields, so a stored value takes
	 * effect only once it has been copied in here.
	 */
	public static boolean soundFlag = true;
	public static boolean vibrateFlag = true;
	public static boolean shakeFlag = true;
	public static boolean bounceFlag = true;

	/**
	 * Row texts of the preference list. Each is also the key togglePreference acts on.
	 */
	public static final String SOUND = "Sound";
	public static final String VIBRATE = "Vibrate";
	public static final String SHAKE = "Shake";
	public static final String BOUNCE = "Bounce";
	public static final String THEME = "Theme";
	/**
	 * Filled only by addPreferences, in the order Sound, Vibrate, Shake, Bounce, Theme.
	 */
	public static ArrayList<String> prefStrings = new ArrayList<String>();

	/**
	 * Neutral, negative and positive, in that order, so an index into this array picks a dialog
	 * button constant.
	 */
	public static final int[] alertButtons = {
		DialogInterface.BUTTON_NEUTRAL,
		DialogInterface.BUTTON_NEGATIVE,
		DialogInterface.BUTTON_POSITIVE};
	// Row colours of the quote list; both stay dark under its white text.
	public static int evenColor = 0xff3b1e3a;
	public static int oddColor = 0xff5c2a4e;

	public static void setMainActivity(MainPageActivity act) {
		mainPageActivity = act;
	}

	/**
	 * Rebuilds the list, so repeated calls from MainPageActivity.onCreate add no duplicates.
	 */
	public static void addPreferences() {
		prefStrings.clear();
		prefStrings.add(SOUND);
		prefStrings.add(VIBRATE);
		prefStrings.add(SHAKE);
		prefStrings.add(BOUNCE);
		prefStrings.add(THEME);
	}

	/**
	 * Each test is SOUND.equals(pref), so a null or unknown name falls through to the empty string
	 * instead of throwing.
	 */
	public static String getDescriptionText(String pref) {
		if (SOUND.equals(pref)) {
			return "Play a sound on every tap";
		} else if (VIBRATE.equals(pref)) {
			return "Vibrate on every tap";
		} else if (SHAKE.equals(pref)) {
			return "Shake the phone for a new quote";
		} else if (BOUNCE.equals(pref)) {
			return "Bouncing pictures on the main page";
		} else if (THEME.equals(pref)) {
			return "Choose the background colour";
		}
		return "";
	}

	/**
	 * The theme row has no flag of its own; its box shows whether a colour other than the default
	 * is chosen.
	 */
	public static boolean getPreferenceFlag(String pref) {
		// Any name that is not one of the four flag keys, THEME and null included, reaches the
		// theme test at the end.
		if (SOUND.equals(pref)) {
			return soundFlag;
		} else if (VIBRATE.equals(pref)) {
			return vibrateFlag;
		} else if (SHAKE.equals(pref)) {
			return shakeFlag;
		} else if (BOUNCE.equals(pref)) {
			return bounceFlag;
		}
		// True when currentTheme differs from 37, the value AppTestSupport.forgetSettings also
		// sets.
		return CustomThemeActivity.currentTheme != 37;
	}

	/**
	 * Flips a flag and stores it under the name setPreferencesFromDb reads. The theme row opens
	 * the theme chooser instead.
	 */
	public static void togglePreference(String pref, Activity act) {
		// Each branch flips the field before writing it, so the value stored is the new state; an
		// unknown name changes nothing.
		if (SOUND.equals(pref)) {
			soundFlag = !soundFlag;
			MainPageActivity.writePreference("soundFlag", soundFlag);
		} else if (VIBRATE.equals(pref)) {
			vibrateFlag = !vibrateFlag;
			MainPageActivity.writePreference("vibrateFlag", vibrateFlag);
		} else if (SHAKE.equals(pref)) {
			shakeFlag = !shakeFlag;
			MainPageActivity.writePreference("shakeFlag", shakeFlag);
		} else if (BOUNCE.equals(pref)) {
			bounceFlag = !bounceFlag;
			MainPageActivity.writePreference("bounceFlag", bounceFlag);
			// Only the bounce change is pushed to a live screen, and the null check covers a
			// toggle made before setMainActivity has run. Sound and vibrate are read again on
			// every tap by tapFeedback and vibrate.
			if (mainPageActivity != null) {
				mainPageActivity.setBounceEffect(bounceFlag);
			}
		} else if (THEME.equals(pref)) {
			// The Theme row flips and writes nothing; it needs act to start CustomThemeActivity,
			// with the OCCASIONS extra set to LOVE.
			Intent intent = new Intent(act, CustomThemeActivity.class);
			intent.putExtra(SiluConstants.OCCASIONS, SiluConstants.LOVE);
			act.startActivity(intent);
		}
	}

	/**
	 * SiluActivity.onDestroy drops the vibrator, so it is fetched again when needed.
	 */
	public static void vibrate(int ms) {
		// With vibrateFlag off, the vibrator is never fetched.
		if (vibrateFlag) {
			if (v == null && baseContext != null) {
				v = (Vibrator) baseContext.getSystemService(Context.VIBRATOR_SERVICE);
			}
			if (v != null) {
				v.vibrate(ms);
			}
		}
	}

	/**
	 * Sound and vibration are decided separately: with sound off and vibrate on, a tap still
	 * vibrates for 50 ms, and the reverse also holds.
	 */
	private static void tapFeedback(int soundEffect) {
		if (soundFlag && baseContext != null) {
			AudioManager audio = (AudioManager) baseContext.getSystemService(Context.AUDIO_SERVICE);
			if (audio != null) {
				audio.playSoundEffect(soundEffect);
			}
		}
		vibrate(50);
	}

	/**
	 * Key click for the centre control; mediaLeft and mediaRight use the left and right
	 * focus-navigation effects instead.
	 */
	public static void mediaCenter() {
		tapFeedback(AudioManager.FX_KEY_CLICK);
	}

	public static void mediaLeft() {
		tapFeedback(AudioManager.FX_FOCUS_NAVIGATION_LEFT);
	}

	public static void mediaRight() {
		tapFeedback(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
	}

	/**
	 * False before connManager is set, and also when there is no active network or it is not
	 * connected.
	 */
	public static boolean isConnectedToNetwork() {
		if (connManager == null) {
			return false;
		}
		NetworkInfo info = connManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean TABLET(Context context) {
		return DisplayUtil.isTablet(context);
	}

	/**
	 * Exact matches only: QVGA is 240 by 320, HVGA is 320 by 480, and WQVGA is 240 wide and 400 or
	 * 432 tall; a size like 480 by 800 is none of them.
	 */
	public static boolean QVGA() {
		return width == 240 && height == 320;
	}

	public static boolean HVGA() {
		return width == 320 && height == 480;
	}

	public static boolean WQVGA() {
		return width == 240 && (height == 400 || height == 432);
	}

	public static String notTranslated() {
		if (language == Language.SPANISH) {
			return "Esta cita aún no está traducida al español.";
		} else if (language == Language.KOREAN) {
			return "이 글은 아직 한국어로 번역되지 않았습니다.";
		}
		return "This quote is not translated yet.";
	}

	/**
	 * Titles the dialog with the warning string; showMessage gives it one neutral OK button that
	 * dismisses it and calls vibrate(50), which still obeys vibrateFlag.
	 */
	public static void showError(Activity act, String msg) {
		showMessage(act, act.getResources().getString(R.string.warning), msg);
	}

	public static void showMessage(Activity act, String title, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				vibrate(50);
			}
		});
		alertDialog.show();
	}

	/**
	 * Writes to the error log and also sends the same message to the analytics tracker as a
	 * non-fatal exception.
	 */
	public static void logException(String msg, Context context) {
		Log.e("", msg);
		EasyTracker.getInstance(context).send(MapBuilder.createException(msg, false).build());
	}

	public static void finishActivity(Activity act) {
		act.finish();
	}

	/**
	 * Appended to every shared or mailed quote.
	 */
	public static String getAppDetails(Activity act) {
		// The result starts with a blank line, then "-- " and the app name, then the store address
		// built from this package's name.
		return "\n\n-- " + act.getResources().getString(R.string.app_name)
				+ " : http://play.google.com/store/apps/details?id=" + act.getPackageName();
	}

	//::::::: ADS ::::::::::::::::
	// Stand-in: no ad network is named by this app, so ad slots are only recorded and logged,
	// never filled.
	public static final int AD_CATEGORIES = 1;
	/**
	 * Slot ids run from 1 to 6, and each is distinct so that adSlots can hold them as a set.
	 */
	public static final int AD_PREFERENCES = 2;
	public static final int AD_LISTVIEW = 3;
	public static final int AD_MAINPAGE = 4;
	public static final int AD_EMAILPAGE = 5;
	public static final int AD_SILU = 6;
	/**
	 * A TreeSet, so a slot added twice is kept once and the slots iterate in ascending order.
	 */
	static final Set<Integer> adSlots = new TreeSet<Integer>();

	/**
	 * Records the slot and logs the calling activity's simple class name; nothing appears on
	 * screen.
	 */
	public static void addAdd(Activity act, int slot) {
		adSlots.add(slot);
		Log.i("Ads", "ad slot " + slot + " on " + act.getClass().getSimpleName());
	}

	public static void initAllActivityAds(Activity act) {
		Log.i("Ads", "init all ads from " + act.getClass().getSimpleName());
	}

	public static void initSiluAds(Activity act) {
		Log.i("Ads", "init quote screen ads from " + act.getClass().getSimpleName());
	}

	public static void initEmailAds(Activity act) {
		Log.i("Ads", "init e-mail screen ads from " + act.getClass().getSimpleName());
	}

	/**
	 * Forgets every recorded slot at once, whichever activity added it.
	 */
	public static void removeAds(Activity act) {
		adSlots.clear();
		Log.i("Ads", "ads removed by " + act.getClass().getSimpleName());
	}
}
