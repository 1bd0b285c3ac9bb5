/*
 * Drives the main page's outward links under Robolectric and checks what each one starts: store
 * and web page intents, the feedback mail, the share chooser, the about dialog's rating button and
 * the house-ad flippers. Each link is tried again after setOnline(false), where no activity may
 * start and the no-internet toast must appear instead. The quit test checks that ad slots are
 * cleared, the process is killed and the activity finishes, and the last test pins down what
 * GlobalPreferences counts as a network connection.
 */
package com.lanvilor.silu;

import static com.lanvilor.silu.AppTestSupport.follow;
import static com.lanvilor.silu.AppTestSupport.idle;
import static com.lanvilor.silu.AppTestSupport.latestDialog;
import static com.lanvilor.silu.AppTestSupport.latestDialogText;
import static com.lanvilor.silu.AppTestSupport.latestToast;
import static com.lanvilor.silu.AppTestSupport.openCategory;
import static com.lanvilor.silu.AppTestSupport.setOnline;
import static com.lanvilor.silu.AppTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The main page's links, the website page, the house ads and quit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageLinksTest {

	/**
	 * Taps a button and returns the next intent the activity started, or null when the tap started
	 * nothing; reading it also removes it, so each call sees only the intent from its own tap.
	 */
	private static Intent started(MainPageActivity main, int button) {
		tap(main, button);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theWebsiteButtonShowsThePageOnlyOnline() {
		MainPageActivity main = AppTestSupport.startApp().get();
		tap(main, R.id.websiteButton);
		LoadWebPage page = follow(main, LoadWebPage.class);
		// The page shows a WebView as the only child of its content frame, and it must have loaded
		// the expected address.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://apps.example", shadowOf(web).getLastLoadedUrl());

		// Offline, the same button must start nothing and show the no-internet toast instead.
		setOnline(main, false);
		assertNull(started(main, R.id.websiteButton));
		assertEquals(main.getString(R.string.nointernet), latestToast());
	}

	@Test
	public void storeLinksFeedbackAndShareStartTheirIntentsOnlyOnline() {
		MainPageActivity main = AppTestSupport.startApp().get();
		// Each store button opens a market URI: the pro version, this app's own page, the
		// publisher search and the cards app.
		assertEquals("market://details?id=com.lanvilor.silupro", started(main, R.id.proButton).getDataString());
		assertEquals("market://details?id=com.lanvilor.silu", started(main, R.id.ratingsButton).getDataString());
		assertEquals("market://search?q=pub:ExampleApps", started(main, R.id.moreappsButton).getDataString());
		Intent cards = started(main, R.id.cardsButton);
		assertEquals(Intent.ACTION_VIEW, cards.getAction());
		assertEquals("market://details?id=com.lanvilor.lovecards", cards.getDataString());

		Intent feedback = started(main, R.id.feedbackButton);
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertArrayEquals(new String[] {"feedback@apps.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("My feedback for Say I Love You",
				feedback.getStringExtra(Intent.EXTRA_SUBJECT));

		// Sharing goes through a chooser; the actual send intent is wrapped in its EXTRA_INTENT
		// and carries the text with the app's store link.
		Intent chooser = started(main, R.id.shareappButton);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I found this app of love quotes and thought of you: https://"));

		tap(main, R.id.aboutButton);
		assertEquals("Welcome -- " + main.getString(R.string.app_name) + ": " + main.getString(R.string.begalertmsg),
				latestDialogText());
		// The about dialog's negative button leads to this app's rating page; idle lets the
		// click's posted work run before the started intent is read.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("market://details?id=com.lanvilor.silu", shadowOf(main).getNextStartedActivity().getDataString());

		// Once offline, every link above must be blocked in the same way, one button at a time.
		setOnline(main, false);
		for (int button : new int[] {R.id.proButton, R.id.ratingsButton, R.id.moreappsButton, R.id.cardsButton,
				R.id.feedbackButton, R.id.shareappButton}) {
			assertNull(started(main, button));
			assertEquals(main.getString(R.string.nointernet), latestToast());
		}
	}

	@Test
	public void withoutAStoreAppTheWebStoreIsOpened() {
		MainPageActivity main = AppTestSupport.startApp().get();
		// With checkActivities on, Robolectric only starts intents that some activity resolves;
		// only the web store intent is given a resolver here, so the market intent cannot start
		// and the cards button must fall back to the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.lanvilor.lovecards"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);

		assertEquals(web.getDataString(), started(main, R.id.cardsButton).getDataString());
	}

	@Test
	public void theHouseAdsFlipThePublishersAppsAndOpenTheirStorePage() {
		MainPageActivity main = AppTestSupport.startApp().get();
		// Position 2 in the categories list opens a quote screen, which carries the house-ad
		// banner.
		SiluActivity silu = openCategory(main, R.id.startButton, 2, SiluActivity.class);
		ViewFlipper flipper = (ViewFlipper) ((RelativeLayout) silu.findViewById(R.id.houseAdsView)).getChildAt(0);
		// The flipper holds 21 ad views and is already flipping; the last one, at index 20, is the
		// cards app with its own label and image, and clicking it opens that app's store page.
		assertEquals(21, flipper.getChildCount());
		assertTrue(flipper.isFlipping());
		View ad = flipper.getChildAt(20);
		assertEquals("Love Cards", ((TextView) ad.findViewById(R.id.txtView)).getText().toString());
		assertEquals(R.drawable.love, shadowOf(ad.findViewById(R.id.imgView).getBackground()).getCreatedFromResId());
		ad.performClick();
		assertEquals("market://details?id=com.lanvilor.lovecards", shadowOf(silu).getNextStartedActivity().getDataString());

		// The maximize button opens a dialog with its own ad flipper; its first ad opens another
		// app's store page.
		tap(silu, R.id.maxImage);
		RelativeLayout dialogAds = (RelativeLayout) latestDialog().findViewById(R.id.adview);
		ViewFlipper inDialog = (ViewFlipper) dialogAds.getChildAt(0);
		inDialog.getChildAt(0).performClick();
		assertEquals("market://details?id=com.lanvilor.puzzles", shadowOf(silu).getNextStartedActivity().getDataString());

		// Offline, a click on a dialog ad starts nothing and shows the no-internet toast.
		setOnline(silu, false);
		inDialog.getChildAt(1).performClick();
		assertNull(shadowOf(silu).getNextStartedActivity());
		assertEquals(silu.getString(R.string.nointernet), latestToast());
	}

	@Test
	public void quitRemovesTheAdsAndEndsTheApp() {
		MainPageActivity main = AppTestSupport.startApp().get();
		assertFalse(GlobalPreferences.adSlots.isEmpty());
		// Clears kills recorded earlier so that the check below only sees the kill caused by the
		// quit tap.
		ShadowProcess.clearKilledProcesses();
		tap(main, R.id.quitButton);
		assertTrue(GlobalPreferences.adSlots.isEmpty());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void onlyAConnectedNetworkCountsAsOnline() {
		MainPageActivity main = AppTestSupport.startApp().get();
		setOnline(main, true);
		assertTrue(GlobalPreferences.isConnectedToNetwork());
		setOnline(main, false);
		assertFalse(GlobalPreferences.isConnectedToNetwork());
		// A network info that exists but is disconnected must still count as offline, so being
		// online needs a connected state, not merely an active network.
		android.net.ConnectivityManager connectivity = GlobalPreferences.connManager;
		shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
				true, android.net.NetworkInfo.State.DISCONNECTED));
		assertFalse(GlobalPreferences.isConnectedToNetwork());
	}
}
