/*
 * Starts the app under Robolectric and checks the main page once loading ends: the progress dialog
 * is gone, the quotes and their categories are parsed, the labels and theme colour are applied,
 * the favourites preference is stored, and the two animated icons sit at the end of the layout.
 */
package com.lanvilor.silu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

	@Test
	public void startLoadsQuotesAndShowsTheMainPage() {
		MainPageActivity main = AppTestSupport.startApp().get();

		// The latest dialog is expected to be the progress dialog shown while quotes load, and by
		// now it must have been dismissed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertEquals(62, MainPageActivity.quotes.size());
		assertEquals(12, MainPageActivity.getQuotesCategories(main).size());
		assertEquals("1.0", ((TextView) main.findViewById(R.id.bufferSpace)).getText().toString());
		assertEquals("Start", ((Button) main.findViewById(R.id.startButton)).getText().toString());
		assertNotNull(main.findViewById(R.id.quitButton));
		// The page background is a plain colour drawable whose colour must match the theme chosen
		// in CustomThemeActivity.
		assertEquals(CustomThemeActivity.getCurrentTheme(),
				((ColorDrawable) main.getLayout().getBackground()).getColor());
		assertTrue(MainPageActivity.hasPreference("favorites"));
		ViewGroup layout = main.getLayout();
		// The icons are the last two children of the layout; a repeat count of -1 is
		// Animation.INFINITE, so each keeps animating until it is removed.
		for (int i = 1; i <= 2; i++) {
			View icon = layout.getChildAt(layout.getChildCount() - i);
			assertTrue(icon instanceof ImageView);
			assertEquals(-1, icon.getAnimation().getRepeatCount());
		}
	}
}
