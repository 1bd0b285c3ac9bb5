/*
 * Exercises favourites, community quotes and the quote list through the real screens under
 * Robolectric. Each test starts from default settings and reaches a quote screen or the list
 * through the main page and CategoriesActivity. It finds the quote on screen with shownQuote,
 * which maps the displayed text back to its index in MainPageActivity.quotes. Favourites are
 * checked in three places: the set from getFavorites, the comma-joined favorites preference, and
 * the drawable resource of the heart or list icon. The last test calls the static favourites
 * methods directly to check range limits, ordering and duplicates.
 */
package com.lanvilor.silu;

import static com.lanvilor.silu.AppTestSupport.backgroundOf;
import static com.lanvilor.silu.AppTestSupport.follow;
import static com.lanvilor.silu.AppTestSupport.idle;
import static com.lanvilor.silu.AppTestSupport.latestDialog;
import static com.lanvilor.silu.AppTestSupport.latestDialogText;
import static com.lanvilor.silu.AppTestSupport.menuItem;
import static com.lanvilor.silu.AppTestSupport.openCategory;
import static com.lanvilor.silu.AppTestSupport.shownQuote;
import static com.lanvilor.silu.AppTestSupport.tap;
import static com.lanvilor.silu.AppTestSupport.tapRow;
import static com.lanvilor.silu.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourites, community quotes and the list view, run from the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	private static final int CHEESY = 2;
	/**
	 * Row 0 of the categories list, used where no other favourites may be present.
	 */
	private static final int COMMUNITY = 0;

	@Test
	public void theHeartMarksTheQuoteOnScreenAndStaysRightWhenYouComeBack() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, CHEESY, SiluActivity.class);
		int quote = shownQuote(silu);

		// One tap changes three things together: the shown quote joins the set, the stored text
		// becomes that one index, and the heart uses favenabled1.
		tap(silu, R.id.favImage);
		assertEquals(new TreeSet<Integer>(Arrays.asList(quote)), MainPageActivity.getFavorites());
		assertEquals(String.valueOf(quote), MainPageActivity.readPreference("favorites"));
		assertEquals(R.drawable.favenabled1, backgroundOf(silu, R.id.favImage));

		// The heart follows the quote, not the last tap: an unmarked neighbour shows favdisabled2,
		// and going back shows the heart enabled again.
		tap(silu, R.id.rightButton);
		assertEquals(R.drawable.favdisabled2, backgroundOf(silu, R.id.favImage));
		tap(silu, R.id.leftButton);
		assertEquals(quote, shownQuote(silu));
		assertEquals(R.drawable.favenabled1, backgroundOf(silu, R.id.favImage));

		// A second tap unmarks the quote, and the stored text becomes empty.
		tap(silu, R.id.favImage);
		assertTrue(MainPageActivity.getFavorites().isEmpty());
		assertEquals("", MainPageActivity.readPreference("favorites"));
		assertEquals(R.drawable.favdisabled2, backgroundOf(silu, R.id.favImage));
	}

	@Test
	public void viewFavouritesWalksOnlyTheFavouritesAndClearEmptiesThem() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, COMMUNITY, SiluActivity.class);
		// With no favourites yet, vfavs only shows the nofavsv warning.
		silu.onOptionsItemSelected(menuItem(silu, R.string.vfavs));
		assertEquals(silu.getString(R.string.warning) + ": " + silu.getString(R.string.nofavsv), latestDialogText());

		// Marks three consecutive quotes and leaves the screen one step past the third.
		for (int i = 0; i < 3; i++) {
			tap(silu, R.id.favImage);
			tap(silu, R.id.rightButton);
		}
		Integer[] favourites = MainPageActivity.getFavorites().toArray(new Integer[0]);
		assertEquals(3, favourites.length);

		// Opening favourites shows the myfavs title and lands on favourites[1]. Moving right
		// reaches [2], and one more step right shows the endoffav dialog and stays on [2].
		silu.onOptionsItemSelected(menuItem(silu, R.string.vfavs));
		assertEquals(silu.getString(R.string.myfavs), silu.getTitle().toString());
		assertEquals((int) favourites[1], shownQuote(silu));
		tap(silu, R.id.rightButton);
		assertEquals((int) favourites[2], shownQuote(silu));
		tap(silu, R.id.rightButton);
		assertEquals(silu.getString(R.string.endoffav) + ": " + silu.getString(R.string.endoffavtry), latestDialogText());
		assertEquals((int) favourites[2], shownQuote(silu));
		// Two lefts reach favourites[0] while the end dialog is still open; after it is dismissed,
		// one more left past the start shows the same dialog.
		tap(silu, R.id.leftButton);
		tap(silu, R.id.leftButton);
		assertEquals((int) favourites[0], shownQuote(silu));
		latestDialog().dismiss();
		tap(silu, R.id.leftButton);
		assertEquals(silu.getString(R.string.endoffav) + ": " + silu.getString(R.string.endoffavtry), latestDialogText());

		// clearfav empties both the set and the stored text and turns off the heart; clearing
		// again when empty warns with nofavsc.
		silu.onOptionsItemSelected(menuItem(silu, R.string.clearfav));
		assertTrue(MainPageActivity.getFavorites().isEmpty());
		assertEquals("", MainPageActivity.readPreference("favorites"));
		assertEquals(R.drawable.favdisabled2, backgroundOf(silu, R.id.favImage));
		silu.onOptionsItemSelected(menuItem(silu, R.string.clearfav));
		assertEquals(silu.getString(R.string.warning) + ": " + silu.getString(R.string.nofavsc), latestDialogText());
	}

	@Test
	public void viewFavouritesLeavesCommunityQuotesAndSurvivesUnmarkingTheLastFavourite() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, CHEESY, SiluActivity.class);
		int quote = shownQuote(silu);
		tap(silu, R.id.favImage);
		// Switching to community quotes first checks that vfavs still opens favourites from there,
		// starting on the one marked quote.
		silu.onOptionsItemSelected(menuItem(silu, R.string.uquotes));
		silu.onOptionsItemSelected(menuItem(silu, R.string.vfavs));
		assertEquals(silu.getString(R.string.myfavs), silu.getTitle().toString());
		assertEquals(quote, shownQuote(silu));

		// Unmarking and remarking leaves the set as it was. A third tap unmarks the last
		// favourite, and moving right then shows nofavsv without failing.
		tap(silu, R.id.favImage);
		tap(silu, R.id.favImage);
		assertEquals(new TreeSet<Integer>(Arrays.asList(quote)), MainPageActivity.getFavorites());
		tap(silu, R.id.favImage);
		tap(silu, R.id.rightButton);
		assertEquals(silu.getString(R.string.warning) + ": " + silu.getString(R.string.nofavsv), latestDialogText());
	}

	@Test
	public void communityQuotesAreWalkedToTheirEndAlsoAfterARelaunch() {
		// startApp and then launchMain run the launch twice, so the walk below is checked after a
		// relaunch on the same database.
		AppTestSupport.startApp();
		MainPageActivity main = AppTestSupport.launchMain().get();
		SiluActivity silu = openCategory(main, R.id.startButton, CHEESY, SiluActivity.class);
		// Category position 1: the same number as the first community step.
		while (shownQuote(silu) != (Integer) MainPageActivity.getCurrentQuotesCategoryList(silu).toArray()[1]) {
			tap(silu, R.id.rightButton);
		}
		// Switching keeps position 1, so the first community quote shown is
		// getCommunityQuotes().get(1), and its author line starts with "--".
		silu.onOptionsItemSelected(menuItem(silu, R.string.uquotes));
		assertEquals(silu.getString(R.string.uquotes), silu.getTitle().toString());
		assertEquals((int) MainPageActivity.getCommunityQuotes().get(1), shownQuote(silu));
		assertTrue(text(silu, R.id.myAuthor).startsWith("--"));

		// There are 40 community quotes. Stepping right visits positions 2 to 39 in order, and one
		// step more shows the endofcomm dialog, after which getLastQuoteCategory reads 0.
		int community = MainPageActivity.getCommunityQuotes().size();
		assertEquals(40, community);
		for (int i = 2; i < community; i++) {
			tap(silu, R.id.rightButton);
			assertEquals((int) MainPageActivity.getCommunityQuotes().get(i), shownQuote(silu));
		}
		tap(silu, R.id.rightButton);
		assertEquals(silu.getString(R.string.endofcomm) + ": " + silu.getString(R.string.endofcommtry), latestDialogText());
		assertEquals(0, MainPageActivity.getLastQuoteCategory());
	}

	@Test
	public void theListViewMarksFavouritesAndItsDialogChangesThem() {
		MainPageActivity main = AppTestSupport.startApp().get();
		tap(main, R.id.startButton);
		CategoriesActivity categories = follow(main, CategoriesActivity.class);
		// The lview item opens the love occasion's list, headed LOVE_TITLE, with 62 rows.
		categories.onOptionsItemSelected(menuItem(categories, R.string.lview));
		QuotesListActivity list = follow(categories, QuotesListActivity.class);
		assertEquals(SiluConstants.LOVE_TITLE, text(list, R.id.heading));
		ListView rows = (ListView) list.findViewById(R.id.quotesList);
		assertEquals(62, rows.getAdapter().getCount());
		// Row colours alternate by position: even rows use evenColor and odd rows use oddColor.
		assertEquals(GlobalPreferences.evenColor, ((ColorDrawable) row(rows, 0).getBackground()).getColor());
		assertEquals(GlobalPreferences.oddColor, ((ColorDrawable) row(rows, 1).getBackground()).getColor());
		// An unmarked row uses the list's own favdisabledlist icon, while a marked one uses
		// favenabled1.
		assertEquals(R.drawable.favdisabledlist, mark(rows, 3));

		// The dialog shows the quote with @ turned into line breaks; for an unmarked quote its
		// positive button reads "++ Fav" and adds the quote.
		tapRow(list, R.id.quotesList, 3);
		AlertDialog dialog = latestDialog();
		assertEquals(MainPageActivity.quotes.get(3).getQuote().replaceAll("@", "\n"),
				((TextView) dialog.findViewById(R.id.myText1)).getText().toString());
		assertEquals("++ Fav", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(MainPageActivity.getFavorites().contains(3));
		assertEquals(R.drawable.favenabled1, mark(rows, 3));

		// For a marked quote, the label moves to the negative button as "-- Fav", and the positive
		// button starts StoreEmailAddressActivity with the quote under CurrentQuote in the
		// SILUData bundle.
		tapRow(list, R.id.quotesList, 3);
		dialog = latestDialog();
		assertEquals("-- Fav", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent email = shadowOf(list).getNextStartedActivity();
		assertEquals(StoreEmailAddressActivity.class.getName(), email.getComponent().getClassName());
		assertEquals(MainPageActivity.quotes.get(3).getQuote().replaceAll("@", "\n"),
				email.getBundleExtra("SILUData").getString("CurrentQuote"));

		// Clearing updates the list's icons in place, and pview finishes the list.
		list.onOptionsItemSelected(menuItem(list, R.string.clearfav));
		assertTrue(MainPageActivity.getFavorites().isEmpty());
		assertEquals(R.drawable.favdisabledlist, mark(rows, 3));
		list.onOptionsItemSelected(menuItem(list, R.string.clearfav));
		assertEquals(list.getString(R.string.warning) + ": " + list.getString(R.string.nofavsc), latestDialogText());
		list.onOptionsItemSelected(menuItem(list, R.string.pview));
		assertTrue(list.isFinishing());
	}

	@Test
	public void theQuoteScreensListIconOpensTheListForItsOccasion() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity valentine = openCategory(main, R.id.valentinesButton, CHEESY, OccasionalActivity.class);
		// The quote screen's list icon opens the list for its own occasion, so the heading is
		// VALENTINE_TITLE and the quotes end with valend.
		tap(valentine, R.id.listImage);
		QuotesListActivity list = follow(valentine, QuotesListActivity.class);
		assertEquals(SiluConstants.VALENTINE_TITLE, text(list, R.id.heading));
		tapRow(list, R.id.quotesList, 0);
		assertTrue(((TextView) latestDialog().findViewById(R.id.myText1)).getText().toString()
				.endsWith(list.getString(R.string.valend)));
	}

	/**
	 * Builds a fresh row view instead of reading the ListView's children, so rows off screen can
	 * be checked too.
	 */
	private static View row(ListView rows, int position) {
		return rows.getAdapter().getView(position, null, rows);
	}

	/**
	 * The resource id that the row's IMAGE_CELL drawable was created from.
	 */
	private static int mark(ListView rows, int position) {
		return shadowOf(((android.widget.ImageView) row(rows, position).findViewById(R.id.IMAGE_CELL))
				.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favouritesTakeIndicesUpToTheQuoteCountAndAreStoredInOrder() {
		AppTestSupport.startApp();
		int count = MainPageActivity.quotes.size();
		// -1 and count + 1 are refused while count itself is accepted, so the valid range is 0 to
		// count inclusive.
		MainPageActivity.addToFavorites(-1);
		MainPageActivity.addToFavorites(count + 1);
		assertTrue(MainPageActivity.getFavorites().isEmpty());
		MainPageActivity.addToFavorites(count);
		MainPageActivity.addToFavorites(17);
		// Adding 17 twice keeps one copy, and the stored text is in ascending order: "0,17,count",
		// even though count was added first.
		MainPageActivity.addToFavorites(0);
		MainPageActivity.addToFavorites(17);
		assertEquals("0,17," + count, MainPageActivity.readPreference("favorites"));
		// Removing 5, which is not in the set, changes nothing; getMyFavorites returns the same
		// text that is stored.
		MainPageActivity.removeFromFavorites(5);
		MainPageActivity.removeFromFavorites(17);
		assertEquals("0," + count, MainPageActivity.getMyFavorites());
		assertEquals("0," + count, MainPageActivity.readPreference("favorites"));
	}
}
