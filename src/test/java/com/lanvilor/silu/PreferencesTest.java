/*
 * Opens the preferences screen from the main page and checks its five rows: sound, vibrate, shake,
 * bounce and theme. A row tap flips the matching GlobalPreferences flag, stores it so
 * readPreference returns it as text, and takes effect at once, such as the bounce row adding or
 * removing the main page's animated icons. The theme row leads to the colour chooser, whose choice
 * every screen's background follows. Further tests restart the app to see stored settings come
 * back, check the first-run defaults and how bad stored values are skipped, and exercise
 * PrefsDataSource on its own.
 */
package com.lanvilor.silu;

import static com.lanvilor.silu.AppTestSupport.follow;
import static com.lanvilor.silu.AppTestSupport.idle;
import static com.lanvilor.silu.AppTestSupport.latestToast;
import static com.lanvilor.silu.AppTestSupport.setOnline;
import static com.lanvilor.silu.AppTestSupport.tap;
import static com.lanvilor.silu.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilor.db.PreferenceRecord;
import com.lanvilor.db.PrefsDataSource;
import com.lanvilor.silu.GlobalPreferences.Language;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Preferences, the theme chooser, and the settings a restart brings back from silu.db.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Taps the main page's preferences button and returns the screen it started.
	 */
	private static PreferencesActivity openPreferences(MainPageActivity main) {
		tap(main, R.id.prefsButton);
		return follow(main, PreferencesActivity.class);
	}

	/**
	 * Builds a fresh row view from the adapter on each call, so a check on it shows the stored
	 * state rather than the state of an earlier view that was clicked.
	 */
	private static View row(PreferencesActivity prefs, int position) {
		ListView list = (ListView) prefs.findViewById(R.id.prefsList);
		return list.getAdapter().getView(position, null, list);
	}

	private static boolean checked(View row) {
		return ((CheckBox) row.findViewById(R.id.CHECKBOX_CELL)).isChecked();
	}

	@Test
	public void aRowTapFlipsItsFlagAndStoresIt() {
		ActivityController<MainPageActivity> controller = AppTestSupport.startApp();
		MainPageActivity main = controller.get();
		PreferencesActivity prefs = openPreferences(main);
		ListView list = (ListView) prefs.findViewById(R.id.prefsList);
		assertEquals(5, list.getAdapter().getCount());

		// Row order is sound 0, vibrate 1, shake 2, bounce 3, theme 4; shake starts out on.
		View shake = row(prefs, 2);
		assertEquals("Shake", ((TextView) shake.findViewById(R.id.TEXT_CELL)).getText().toString());
		assertEquals("Shake the phone for a new quote", ((TextView) shake.findViewById(R.id.DESC_CELL)).getText().toString());
		assertTrue(checked(shake));
		shake.performClick();
		assertFalse(checked(shake));
		assertFalse(GlobalPreferences.shakeFlag);
		assertEquals("false", MainPageActivity.readPreference("shakeFlag"));
		// A newly built row must agree with the flag after the click.
		assertFalse(checked(row(prefs, 2)));

		// Turning bounce off removes the two animated icons from the main layout, and turning it
		// back on restores the child count.
		int withIcons = main.getLayout().getChildCount();
		View bounce = row(prefs, 3);
		bounce.performClick();
		assertEquals("false", MainPageActivity.readPreference("bounceFlag"));
		assertEquals(withIcons - 2, main.getLayout().getChildCount());
		bounce.performClick();
		assertEquals(withIcons, main.getLayout().getChildCount());

		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		row(prefs, 1).performClick();
		assertEquals("false", MainPageActivity.readPreference("vibrateFlag"));
		// Idles a second so that any vibration already under way has run out; with vibrate off,
		// mediaCenter must not start a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GlobalPreferences.mediaCenter();
		assertFalse(shadowOf(vibrator).isVibrating());
		// Turning vibrate back on makes mediaCenter vibrate again.
		row(prefs, 1).performClick();
		GlobalPreferences.mediaCenter();
		assertTrue(shadowOf(vibrator).isVibrating());
		row(prefs, 0).performClick();
		assertEquals("false", MainPageActivity.readPreference("soundFlag"));

		// The preferences screen has its own pro button, which opens the pro store page when
		// online and shows the toast when offline.
		tap(prefs, R.id.proButton);
		Intent store = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lanvilor.silupro", store.getDataString());
		setOnline(prefs, false);
		tap(prefs, R.id.proButton);
		assertNull(shadowOf(prefs).getNextStartedActivity());
		assertEquals(prefs.getString(R.string.nointernet), latestToast());
		tap(prefs, R.id.doneButton);
		assertTrue(prefs.isFinishing());
	}

	@Test
	public void theThemeRowOpensTheChooserWhoseColourEveryScreenTakes() {
		ActivityController<MainPageActivity> controller = AppTestSupport.startApp();
		MainPageActivity main = controller.get();
		PreferencesActivity prefs = openPreferences(main);
		row(prefs, 4).performClick();
		CustomThemeActivity themes = follow(prefs, CustomThemeActivity.class);
		ListView colours = (ListView) themes.findViewById(R.id.colorsList);
		assertEquals(47, colours.getAdapter().getCount());
		assertEquals("Black", colours.getAdapter().getItem(3));

		// Scrolls the colour list so row 10 is at the top, then taps row 12; the chooser must
		// store both the colour index 12 and the scroll position 10, apply the colour, then close.
		colours.setSelectionFromTop(10, 0);
		idle();
		tapRow(themes, R.id.colorsList, 12);
		assertTrue(themes.isFinishing());
		assertEquals(0xff36124e, CustomThemeActivity.getCurrentTheme());
		assertEquals("12", MainPageActivity.readPreference("themeIndex"));
		assertEquals("10", MainPageActivity.readPreference("themelistPosition"));

		// Pausing and resuming the main page makes it apply the new colour; the preferences screen
		// opened next starts with it too.
		controller.pause().resume();
		assertEquals(0xff36124e, ((ColorDrawable) main.getLayout().getBackground()).getColor());
		PreferencesActivity again = openPreferences(main);
		assertEquals(0xff36124e, ((ColorDrawable) again.findViewById(R.id.full_layout).getBackground()).getColor());
		row(again, 4).performClick();
		themes = follow(again, CustomThemeActivity.class);
		// Reopening the chooser scrolls back to the stored position 10.
		assertEquals(10, ((ListView) themes.findViewById(R.id.colorsList)).getFirstVisiblePosition());
	}

	@Test
	public void aRestartBringsBackEverySetting() {
		MainPageActivity main = AppTestSupport.startApp().get();
		PreferencesActivity prefs = openPreferences(main);
		// Turns shake and bounce off, leaving vibrate at its default on, then stores a theme, a
		// favourite, an email address, a last category and a language.
		row(prefs, 2).performClick();
		row(prefs, 3).performClick();
		CustomThemeActivity.currentTheme = 5;
		MainPageActivity.persistTheme();
		MainPageActivity.addToFavorites(4);
		MainPageActivity.addToEmails("love@mail.example");
		MainPageActivity.setLastQuoteCategory(3);
		MainPageActivity.writePreference("language", Language.KOREAN);

		// The restarted main page must show every one of these again; equal child counts show that
		// bounce stays off, so the animated icons are again absent.
		AppTestSupport.forgetSettings();
		MainPageActivity restarted = AppTestSupport.launchMain().get();
		assertFalse(GlobalPreferences.shakeFlag);
		assertFalse(GlobalPreferences.bounceFlag);
		assertTrue(GlobalPreferences.vibrateFlag);
		assertEquals(5, CustomThemeActivity.currentTheme);
		assertEquals((int) CustomThemeActivity.colorValues[5], ((ColorDrawable) restarted.getLayout().getBackground()).getColor());
		assertEquals("[4]", MainPageActivity.getFavorites().toString());
		assertEquals(Arrays.asList("love@mail.example"), MainPageActivity.getEmailAddresses());
		assertEquals(3, MainPageActivity.getLastQuoteCategory());
		assertEquals(Language.KOREAN, GlobalPreferences.language);
		assertEquals(main.getLayout().getChildCount(), restarted.getLayout().getChildCount());
	}

	@Test
	public void theFirstRunStoresTheDefaultsAndBadValuesAreSkipped() {
		AppTestSupport.startApp();
		// The first start must have stored a record for each of these names.
		for (String name : Arrays.asList("favorites", "emails", "themeIndex", "themelistPosition", "soundFlag",
				"vibrateFlag", "bounceFlag", "shakeFlag", "lastScrollPosition", "lastCategory", "language")) {
			assertTrue(name, MainPageActivity.hasPreference(name));
		}
		assertEquals("37", MainPageActivity.readPreference("themeIndex"));
		assertEquals(String.valueOf(GlobalPreferences.language), MainPageActivity.readPreference("language"));

		// Stores values the loader cannot use as they are: a category that is not a number, a
		// favourites list with a non-number, an empty item and a repeat, and a name the app does
		// not know.
		MainPageActivity.writePreference("lastCategory", "third");
		MainPageActivity.writePreference("favorites", "7,x,,3,7");
		MainPageActivity.writePreference("fontSize", "12");
		AppTestSupport.launchMain();
		// A bad category falls back to 0; the favourites keep only the numbers, so 7,x,,3,7 gives
		// [3, 7] with the repeated 7 once and in ascending order; the unknown name does not stop
		// the start.
		assertEquals(0, MainPageActivity.getLastQuoteCategory());
		assertEquals("[3, 7]", MainPageActivity.getFavorites().toString());
	}

	@Test
	public void theDataSourceCreatesUpdatesReadsAndRecreatesItsTable() {
		PrefsDataSource source = new PrefsDataSource(RuntimeEnvironment.getApplication());
		// createRecord on an existing name keeps and returns the stored value, so the second call
		// still gives 1; only updateRecord changes it.
		assertEquals("1", source.createRecord("lastCategory", "1").getPrefValue());
		assertEquals("1", source.createRecord("lastCategory", "2").getPrefValue());
		assertEquals("4", source.updateRecord("lastCategory", "4").getPrefValue());
		source.createRecord("soundFlag", "true");
		// Records come back here in the order they were created, lastCategory before soundFlag.
		List<PreferenceRecord> records = source.getAllRecords();
		assertEquals(2, records.size());
		assertEquals("soundFlag", records.get(1).getPrefName());
		assertEquals("true", source.getPreferenceRecord("soundFlag").getPrefValue());
		// An unknown name reads as null, and updating it returns null rather than creating a
		// record.
		assertNull(source.getPreferenceRecord("fontSize"));
		assertNull(source.updateRecord("fontSize", "12"));

		source.deleteRecord(records.get(1));
		assertEquals(1, source.getAllRecords().size());
		// After dropTable and close, a new data source finds an empty table and can store records
		// again.
		source.dropTable();
		source.close();
		source = new PrefsDataSource(RuntimeEnvironment.getApplication());
		assertTrue(source.getAllRecords().isEmpty());
		assertEquals("5", source.createRecord("lastCategory", "5").getPrefValue());
		source.close();
	}
}
