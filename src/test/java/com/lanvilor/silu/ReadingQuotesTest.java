/*
 * Walks the quote screens from the main page under Robolectric: the categories list, a category's
 * quote screen with its step, random and back controls, swipes, shakes, the maximize dialog, the
 * occasion screens, Spanish texts on a Spanish device, and the screen-on lock. shownTexts turns a
 * category key into the set of texts its quotes display, which most tests use to check that a
 * shown quote belongs to the chosen category.
 */
package com.lanvilor.silu;

import static com.lanvilor.silu.AppTestSupport.idle;
import static com.lanvilor.silu.AppTestSupport.menuItem;
import static com.lanvilor.silu.AppTestSupport.openCategory;
import static com.lanvilor.silu.AppTestSupport.tap;
import static com.lanvilor.silu.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * Categories, the quote screen, occasions and languages, run from the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingQuotesTest {

	/**
	 * Positions in the categories list, passed to openCategory and tapRow to pick a category.
	 */
	private static final int CHEESY = 2;
	private static final int COMMUNITY = 0;
	private static final int LONG_POEM = 9;

	/**
	 * Looks up the quote indexes stored under the category key and builds each quote's text in the
	 * current language, with every "@" turned into a line break as the screen shows it.
	 */
	private static Set<String> shownTexts(String category) {
		Set<String> texts = new HashSet<String>();
		for (int index : MainPageActivity.quotesClassified.get(category)) {
			texts.add(MainPageActivity.quotes.get(index).getQuote().replaceAll("@", "\n"));
		}
		return texts;
	}

	@Test
	public void startButtonListsTheCategoryNamesAtTheLastCategory() {
		MainPageActivity main = AppTestSupport.startApp().get();
		// The list must open scrolled to the stored category, here position 2.
		MainPageActivity.setLastQuoteCategory(2);
		tap(main, R.id.startButton);
		CategoriesActivity categories = AppTestSupport.follow(main, CategoriesActivity.class);

		ListView list = (ListView) categories.findViewById(R.id.categoriesList);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(categories.getString(R.string.community1), list.getAdapter().getItem(0));
		assertEquals(categories.getString(R.string.shortp9), list.getAdapter().getItem(11));
		assertEquals(2, list.getFirstVisiblePosition());
	}

	@Test
	public void categoriesAndTheListStartedWithoutAnOccasionShowLoveQuotes() {
		AppTestSupport.startApp();
		// An empty CurrentQuote extra means no occasion; such a categories list must lead to plain
		// love quotes, and such a quotes list must show the love title.
		android.content.Intent noOccasion = new android.content.Intent().putExtra("CurrentQuote", "");
		CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, noOccasion).setup().get();
		AppTestSupport.tapRow(categories, R.id.categoriesList, CHEESY);
		assertTrue(shownTexts("3Cheesy").contains(text(AppTestSupport.follow(categories, SiluActivity.class), R.id.myText1)));
		QuotesListActivity list = Robolectric.buildActivity(QuotesListActivity.class, noOccasion).setup().get();
		assertEquals(SiluConstants.LOVE_TITLE, text(list, R.id.heading));
	}

	@Test
	public void aCategoryShowsItsQuotesAndTheButtonsWrapAround() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, CHEESY, SiluActivity.class);

		// The screen title is the category's name, and Cheesy quotes carry no author line.
		assertEquals(silu.getString(R.string.cheesy3), silu.getTitle().toString());
		Set<String> cheesy = shownTexts("3Cheesy");
		String first = text(silu, R.id.myText1);
		assertTrue(first, cheesy.contains(first));
		assertEquals("", text(silu, R.id.myAuthor));

		// Stepping right as many times as there are distinct texts must visit every one and end
		// back on the first; stepping left the same number of times must stay within the category
		// and also come back.
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < cheesy.size(); i++) {
			tap(silu, R.id.rightButton);
			seen.add(text(silu, R.id.myText1));
		}
		assertEquals(cheesy, seen);
		assertEquals(first, text(silu, R.id.myText1));
		for (int i = 0; i < cheesy.size(); i++) {
			tap(silu, R.id.leftButton);
			assertTrue(cheesy.contains(text(silu, R.id.myText1)));
		}
		assertEquals(first, text(silu, R.id.myText1));

		tap(silu, R.id.randomButton);
		assertTrue(cheesy.contains(text(silu, R.id.myText1)));

		// The Back menu item closes the quote screen.
		silu.onOptionsItemSelected(menuItem(silu, R.string.back));
		assertTrue(silu.isFinishing());
	}

	@Test
	public void swipesStepLikeTheButtonsAndCommunityQuotesShowTheirAuthor() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, COMMUNITY, SiluActivity.class);
		// Community quotes show their author with a "--" prefix.
		assertTrue(text(silu, R.id.myAuthor).startsWith("--"));

		String first = text(silu, R.id.myText1);
		// A 200-pixel swipe from right to left on the text steps forward like the right button; a
		// left-to-right swipe on the author line steps back to the first quote.
		swipe(silu.findViewById(R.id.myText1), 300, 100);
		String next = text(silu, R.id.myText1);
		assertNotEquals(first, next);
		swipe(silu.findViewById(R.id.myAuthor), 100, 300);
		assertEquals(first, text(silu, R.id.myText1));
	}

	/**
	 * Dispatches a down at fromX and an up at toX 100 ms later on a fixed y, then idles so the
	 * step's posted work runs.
	 */
	private static void swipe(android.view.View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
		idle();
	}

	@Test
	public void aShakeShowsANewQuoteOnlyWithTheShakePreference() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is registered before the quote screen opens; events sent later reach
		// only the listeners registered with this sensor manager.
		shadowOf(sensors).addSensor(accelerometer);
		SiluActivity silu = openCategory(main, R.id.startButton, COMMUNITY, SiluActivity.class);
		String first = text(silu, R.id.myText1);

		// With the shake preference off, a strong shake must leave the quote as it was.
		GlobalPreferences.shakeFlag = false;
		shake(sensors, accelerometer, 1);
		assertEquals(first, text(silu, R.id.myText1));

		GlobalPreferences.shakeFlag = true;
		// A shake may draw the same quote again by chance; a few shakes a second apart differ.
		for (int i = 2; i < 8 && first.equals(text(silu, R.id.myText1)); i++) {
			shake(sensors, accelerometer, i);
		}
		assertNotEquals(first, text(silu, R.id.myText1));
		assertTrue(shownTexts("1Community").contains(text(silu, R.id.myText1)));
	}

	/**
	 * Sends one strong accelerometer reading stamped at the given whole second, so shakes sent one
	 * second apart are not dropped by the once-per-second limit, then idles.
	 */
	private static void shake(SensorManager sensors, Sensor accelerometer, int second) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {25f, 3f, 9.8f}).setTimestamp(second * 1000000000L).build());
		idle();
	}

	@Test
	public void maximizeShowsTheQuoteInADialogThatZooms() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, LONG_POEM, SiluActivity.class);
		// Opens the maximize dialog for a long poem, which must show the same text as the screen.
		tap(silu, R.id.maxImage);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		TextView quote = (TextView) dialog.findViewById(R.id.myText1);
		assertEquals(text(silu, R.id.myText1), quote.getText().toString());
		float size = quote.getTextSize();
		// Two zoom-in steps enlarge the text; three zoom-out steps then leave it smaller than at
		// the start.
		dialog.findViewById(R.id.zoomIn).performClick();
		dialog.findViewById(R.id.zoomIn).performClick();
		assertTrue(quote.getTextSize() > size);
		dialog.findViewById(R.id.zoomOut).performClick();
		dialog.findViewById(R.id.zoomOut).performClick();
		dialog.findViewById(R.id.zoomOut).performClick();
		assertTrue(quote.getTextSize() < size);
	}

	@Test
	public void occasionsShowTheirBackgroundHeadingAndEnding() {
		MainPageActivity main = AppTestSupport.startApp().get();
		// Cheesy quotes opened from the valentines button show the occasion heading, its
		// background and its ending after each quote, also after stepping right.
		SiluActivity valentine = openCategory(main, R.id.valentinesButton, CHEESY, OccasionalActivity.class);
		assertEquals("Valentines", text(valentine, R.id.heading));
		assertTrue(text(valentine, R.id.myText1).endsWith(valentine.getString(R.string.valend)));
		assertEquals(R.drawable.valentines,
				shadowOf(valentine.findViewById(R.id.fullPlusAds).getBackground()).getCreatedFromResId());
		tap(valentine, R.id.rightButton);
		assertTrue(text(valentine, R.id.myText1).endsWith(valentine.getString(R.string.valend)));

		// The anniversary button uses its own heading and ending on the same category.
		SiluActivity anniversary = openCategory(main, R.id.anniversaryButton, CHEESY, OccasionalActivity.class);
		assertEquals("Anniversary", text(anniversary, R.id.heading));
		assertTrue(text(anniversary, R.id.myText1).endsWith(anniversary.getString(R.string.annend)));
	}

	@Test
	public void aSpanishDeviceShowsSpanishQuotesAndLabels() {
		Locale before = Locale.getDefault();
		// The default locale is set before the app starts so that it picks Spanish; the finally
		// block restores it for later tests.
		Locale.setDefault(new Locale("es"));
		try {
			MainPageActivity main = AppTestSupport.startApp().get();
			assertEquals(GlobalPreferences.Language.SPANISH, GlobalPreferences.language);
			SiluActivity silu = openCategory(main, R.id.startButton, COMMUNITY, SiluActivity.class);
			assertTrue(shownTexts("1Community").contains(text(silu, R.id.myText1)));
			assertTrue(MainPageActivity.getShortQuotes()[0].startsWith("Amor cita"));
			// The first quote's text in the current language must differ from its English text.
			assertFalse(MainPageActivity.quotes.get(0).getQuote().equals(MainPageActivity.quotes.get(0).getQuote_en()));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void theScreensKeepTheScreenOnOnlyWhileTheyAreShown() {
		AppTestSupport.startApp();
		for (Class<? extends Activity> screen : Arrays.asList(SiluActivity.class, PreferencesActivity.class,
				StoreEmailAddressActivity.class)) {
			// setup takes each screen to resumed, where it must hold the latest wake lock;
			// stopping releases it, resuming takes it again, and destroying releases it for good.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			assertTrue(screen.getSimpleName(), lock.isHeld());
			controller.pause().stop();
			assertFalse(screen.getSimpleName(), lock.isHeld());
			controller.start().resume();
			assertTrue(screen.getSimpleName(), lock.isHeld());
			controller.pause().stop().destroy();
			assertFalse(screen.getSimpleName(), lock.isHeld());
		}
	}
}
