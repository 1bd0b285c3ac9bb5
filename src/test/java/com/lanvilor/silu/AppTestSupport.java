package com.lanvilor.silu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its launcher does and follows the screens it starts, for the tests.
 */
final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Launches MainPageActivity on a fresh database with the app's default settings, and waits
	 * for its load task to end.
	 */
	static ActivityController<MainPageActivity> startApp() {
		forgetSettings();
		return launchMain();
	}

	/**
	 * Puts the settings held in memory back to the app's defaults, as in a new process.
	 */
	static void forgetSettings() {
		GlobalPreferences.soundFlag = true;
		GlobalPreferences.vibrateFlag = true;
		GlobalPreferences.shakeFlag = true;
		GlobalPreferences.bounceFlag = true;
		CustomThemeActivity.currentTheme = 37;
		CustomThemeActivity.listPosition = 0;
	}

	/**
	 * Launches MainPageActivity with whatever the database and the shared state hold now.
	 */
	static ActivityController<MainPageActivity> launchMain() {
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ActivityController<MainPageActivity> controller =
				Robolectric.buildActivity(MainPageActivity.class).setup();
		executor.runAll();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the activity that the given one asked for last, as the system would.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		T started = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return started;
	}

	/**
	 * The menu item a user picks: the screens tell their items apart by title.
	 */
	static MenuItem menuItem(Activity activity, int title) {
		return new RoboMenuItem().setTitle(activity.getString(title));
	}

	static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		idle();
	}

	static void tap(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}

	static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/**
	 * From the main page's button, through the categories list, to the quote screen of the
	 * category at the given position.
	 */
	static SiluActivity openCategory(MainPageActivity main, int button, int category,
			Class<? extends SiluActivity> screen) {
		tap(main, button);
		CategoriesActivity categories = follow(main, CategoriesActivity.class);
		tapRow(categories, R.id.categoriesList, category);
		return follow(categories, screen);
	}

	/**
	 * The quotes-file index of the quote a quote screen shows, or -1.
	 */
	static int shownQuote(Activity screen) {
		String shown = text(screen, R.id.myText1);
		for (java.util.Map.Entry<Integer, Quote> entry : MainPageActivity.quotes.entrySet()) {
			if (shown.startsWith(entry.getValue().getQuote().replaceAll("@", "\n"))) {
				return entry.getKey();
			}
		}
		return -1;
	}

	static int backgroundOf(Activity screen, int viewId) {
		return shadowOf(screen.findViewById(viewId).getBackground()).getCreatedFromResId();
	}

	static android.app.AlertDialog latestDialog() {
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	static String latestDialogText() {
		org.robolectric.shadows.ShadowAlertDialog dialog = shadowOf(latestDialog());
		return dialog.getTitle() + ": " + dialog.getMessage();
	}

	static void setOnline(Activity activity, boolean online) {
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
				activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(online
				? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
						android.net.NetworkInfo.DetailedState.CONNECTED,
						android.net.ConnectivityManager.TYPE_WIFI, 0, true,
						android.net.NetworkInfo.State.CONNECTED)
				: null);
	}

	static String latestToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
