/*
 * Checks the rules beneath the quote screens without opening them: BejuXmlParser filling the
 * shared MainPageActivity.quotes list and quotesClassified map, how a Quote picks its text for the
 * current language, how SwipeDetector turns a touch into one of four directions, and how
 * ShakeEventListener limits shakes. The parser writes static state, so that state is cleared
 * before parsing and again after each test.
 */
package com.lanvilor.silu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvilor.silu.GlobalPreferences.Language;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The rules the quote screens rest on: the quotes file, a quote's language and type, swipes and
 * shakes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest {

	@After
	public void forgetParsedQuotes() {
		// The next app start reads the real quotes file again.
		MainPageActivity.quotes = null;
		MainPageActivity.quotesClassified = null;
	}

	@Test
	public void theParserReadsAuthorsTypesAndAbsentChildren() throws Exception {
		// Cleared first so that only the quotes parsed below are counted.
		MainPageActivity.quotes = null;
		MainPageActivity.quotesClassified = null;
		// The document mixes a full quote, an unknown element with a nested child, a quote with a
		// blank author, two types and an unknown child, and a quote with no author, an empty
		// Spanish text and no English.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><quotes>"
				+ "<quote author=\"Ana P.\" type=\"Community\"><english>You are home</english>"
				+ "<spanish>Eres mi hogar</spanish><korean>당신은 나의 집</korean></quote>"
				+ "<note>skipped <b>whole</b></note>"
				+ "<quote author=\" \" type=\"Cheesy,OneLiner\"><english>Cheese@and wine</english><extra/></quote>"
				+ "<quote type=\"Sonnet\"><spanish></spanish></quote>"
				+ "</quotes>";
		BejuXmlParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		// The note element and everything inside it are skipped, leaving three quotes.
		assertEquals(3, MainPageActivity.quotes.size());
		Quote community = MainPageActivity.quotes.get(0);
		// A named author gets a "--" prefix, while a blank author becomes an empty string.
		assertEquals("--Ana P.", community.getAuthor());
		assertEquals("당신은 나의 집", community.getQuote_ko());
		Quote cheesy = MainPageActivity.quotes.get(1);
		assertEquals("", cheesy.getAuthor());
		// The type attribute is split at commas and each type is kept as its category key; an "@"
		// inside a text is kept as it is.
		assertEquals(Arrays.asList("3Cheesy", "7OneLiner"), cheesy.getType());
		assertEquals("Cheese@and wine", cheesy.getQuote_en());
		assertEquals(GlobalPreferences.notTranslated(), cheesy.getQuote_sp());
		Quote bare = MainPageActivity.quotes.get(2);
		// A missing or empty language element reads as the not-translated text.
		assertEquals(GlobalPreferences.notTranslated(), bare.getQuote_en());
		// The expected key order is 1Community, 3Cheesy, 7OneLiner, 9ZSonnet, and each key lists
		// the positions of its quotes, so the second quote, position 1, is under 3Cheesy.
		assertEquals(Arrays.asList("1Community", "3Cheesy", "7OneLiner", "9ZSonnet"),
				new ArrayList<String>(MainPageActivity.quotesClassified.keySet()));
		assertTrue(MainPageActivity.quotesClassified.get("3Cheesy").contains(1));
		// getShortQuotes labels each quote by its position, so the third one gives "Love Quote -
		// 2".
		assertEquals("Love Quote - 2", MainPageActivity.getShortQuotes()[2]);
	}

	@Test
	public void aQuoteFollowsTheLanguageAndCountsShortTextsAsUntranslated() {
		// Arguments are the English, Spanish and Korean texts, then author, type and a number;
		// these Spanish and Korean texts are short enough to count as untranslated.
		Quote quote = new Quote("Hi", "Hola!", "사랑해", "LanviLor", "ForHer", 7);
		GlobalPreferences.language = Language.ENGLISH;
		// The English text is shown as it is even though it is only two letters long.
		assertEquals("Hi", quote.getQuote());
		GlobalPreferences.language = Language.SPANISH;
		assertEquals(GlobalPreferences.notTranslated(), quote.getQuote());
		assertTrue(quote.getQuote().startsWith("Esta cita"));
		GlobalPreferences.language = Language.KOREAN;
		assertEquals(GlobalPreferences.notTranslated(), quote.getQuote());

		Quote longer = new Quote("I love you", "Te quiero mucho", "정말 사랑해요", "Kim", "MissYou", 8);
		assertEquals("정말 사랑해요", longer.getQuote());
		GlobalPreferences.language = Language.SPANISH;
		assertEquals("Te quiero mucho", longer.getQuote());
		assertEquals("--Kim", longer.getAuthor());
		assertEquals(Arrays.asList("6MissYou"), longer.getType());

		// With no language and no main page, the quote falls back to English and stores that
		// choice in GlobalPreferences.language.
		GlobalPreferences.language = null;
		GlobalPreferences.mainPageActivity = null;
		assertEquals("I love you", longer.getQuote());
		assertEquals(Language.ENGLISH, GlobalPreferences.language);
	}

	/**
	 * Records the direction callbacks in the order they arrive so the helper can report the first.
	 */
	private static class Swipes implements SwipeInterface {
		final List<String> calls = new ArrayList<String>();
		public void left2right(View v) { calls.add("left2right"); }
		public void right2left(View v) { calls.add("right2left"); }
		public void top2bottom(View v) { calls.add("top2bottom"); }
		public void bottom2top(View v) { calls.add("bottom2top"); }
	}

	/**
	 * Sends a down and an up event straight to a new detector and returns the first direction it
	 * reported, or null for none; the down event must be consumed so the detector goes on to
	 * receive the up event.
	 */
	private static String swipe(float fromX, float fromY, float toX, float toY, View view) {
		Swipes swipes = new Swipes();
		SwipeDetector detector = new SwipeDetector(swipes);
		long now = SystemClock.uptimeMillis();
		assertTrue(detector.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0)));
		detector.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
		return swipes.calls.isEmpty() ? null : swipes.calls.get(0);
	}

	@Test
	public void swipesNeedMoreThanTheMinimumDistanceAndHorizontalComesFirst() {
		View view = new View(RuntimeEnvironment.getApplication());
		final boolean[] clicked = new boolean[1];
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { clicked[0] = true; }
		});
		// The distance must exceed 100: 300 to 199 and 0 to 101 both move 101 and count, while 0
		// to 100 does not.
		assertEquals("right2left", swipe(300, 0, 199, 0, view));
		assertEquals("left2right", swipe(0, 0, 101, 0, view));
		assertNull(swipe(0, 0, 100, 0, view));
		// A touch too short to be a swipe is expected to reach the view's click listener.
		assertTrue(clicked[0]);
		assertEquals("top2bottom", swipe(0, 0, 0, 150, view));
		// From (0,150) to (50,0) moves 50 across and 150 up; only the vertical move is long
		// enough, so it counts as bottom2top.
		assertEquals("bottom2top", swipe(0, 150, 50, 0, view));
		// From (200,200) to (0,0) both moves are long enough, and the horizontal one wins.
		assertEquals("right2left", swipe(200, 200, 0, 0, view));
	}

	@Test
	public void aShakeNeedsForceAndFiresOncePerSecond() {
		final int[] shakes = new int[1];
		ShakeEventListener listener = new ShakeEventListener();
		listener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() { shakes[0]++; }
		});
		// Gravity alone on the z axis must not count as a shake, while strong x and y values on
		// top of it do.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		float[] resting = {0f, 0f, 9.81f};
		float[] shaken = {14f, 12f, 9.81f};
		// Sensor timestamps are in nanoseconds, so this is one second.
		long second = 1000000000L;

		listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, resting).setTimestamp(second).build());
		assertEquals(0, shakes[0]);
		listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, shaken).setTimestamp(second).build());
		assertEquals(1, shakes[0]);
		// Half a second after the first shake another one is ignored; a full second after it, one
		// fires again.
		listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, shaken).setTimestamp(second + second / 2).build());
		assertEquals(1, shakes[0]);
		listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, shaken).setTimestamp(2 * second).build());
		assertEquals(2, shakes[0]);
	}
}
