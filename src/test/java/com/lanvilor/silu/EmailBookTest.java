/*
 * Drives the address book end to end under Robolectric. Each test starts the app with default
 * settings, opens the quote screen of category row 2, and reaches StoreEmailAddressActivity
 * through its e-mail button. An entry is added by typing into the book's dialog and pressing its
 * positive button, and the result is checked both in the list adapter and in the comma-joined
 * emails preference. Sending, sharing and "add my quote" are checked through the intents the
 * screens start, and going offline through a toast with no new intent. The last test writes raw
 * preference text and relaunches to see which entries are read back.
 */
package com.lanvilor.silu;

import static com.lanvilor.silu.AppTestSupport.follow;
import static com.lanvilor.silu.AppTestSupport.idle;
import static com.lanvilor.silu.AppTestSupport.latestDialog;
import static com.lanvilor.silu.AppTestSupport.latestDialogText;
import static com.lanvilor.silu.AppTestSupport.latestToast;
import static com.lanvilor.silu.AppTestSupport.menuItem;
import static com.lanvilor.silu.AppTestSupport.openCategory;
import static com.lanvilor.silu.AppTestSupport.setOnline;
import static com.lanvilor.silu.AppTestSupport.tap;
import static com.lanvilor.silu.AppTestSupport.tapRow;
import static com.lanvilor.silu.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The e-mail and SMS book, sharing and "add my quote", run from the quote screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailBookTest {

	/**
	 * Row position of the category tapped in CategoriesActivity; FavouritesTest uses the same
	 * value.
	 */
	private static final int CHEESY = 2;

	/**
	 * The e-mail button must start StoreEmailAddressActivity next, or follow fails with an
	 * AssertionError.
	 */
	private static StoreEmailAddressActivity openBook(SiluActivity silu) {
		tap(silu, R.id.emailButton);
		return follow(silu, StoreEmailAddressActivity.class);
	}

	/**
	 * Depends on the dialog's view being the EditText itself; idle lets the work posted by the
	 * positive button run before the next step.
	 */
	private static void add(StoreEmailAddressActivity book, String entry) {
		tap(book, R.id.addButton);
		AlertDialog dialog = latestDialog();
		((EditText) shadowOf(dialog).getView()).setText(entry);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static ListView entries(StoreEmailAddressActivity book) {
		return (ListView) book.findViewById(R.id.emailsList);
	}

	@Test
	public void theBookAddsListsDeletesAndClearsAddressesAndNumbers() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, CHEESY, SiluActivity.class);
		StoreEmailAddressActivity book = openBook(silu);

		add(book, " love@mail.example ");
		assertEquals("Alert Messages: " + book.getString(R.string.emladded), latestDialogText());
		// Ten bare digits are taken as a phone number, while the dashed form and the empty string
		// are refused with invalideml and leave the count at 2.
		add(book, "5551234567");
		add(book, "555-123-4567");
		assertEquals("Alert Messages: " + book.getString(R.string.invalideml), latestDialogText());
		add(book, "");
		assertEquals("Alert Messages: " + book.getString(R.string.invalideml), latestDialogText());
		assertEquals(2, entries(book).getAdapter().getCount());
		assertEquals("love@mail.example", entries(book).getAdapter().getItem(0));
		// Stored in insertion order, joined by a comma with no spaces.
		assertEquals("love@mail.example,5551234567", MainPageActivity.readPreference("emails"));

		ListView list = entries(book);
		// Builds row 1 fresh and clicks its delete icon, which removes 5551234567 and leaves the
		// list with one row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.IMAGE_CELL).performClick();
		assertEquals(Arrays.asList("love@mail.example"), MainPageActivity.getEmailAddresses());
		assertEquals(1, entries(book).getAdapter().getCount());

		// Clearing asks first, under the warning title; once the book is empty, a second confirmed
		// clear shows clearedemlno instead of clearedeml.
		tap(book, R.id.clearButton);
		assertEquals(book.getString(R.string.warning) + ": " + book.getString(R.string.confirmclreml), latestDialogText());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Alert Messages: " + book.getString(R.string.clearedeml), latestDialogText());
		assertEquals(0, entries(book).getAdapter().getCount());
		// An empty book reads back as the empty string.
		assertEquals("", MainPageActivity.readPreference("emails"));
		tap(book, R.id.clearButton);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Alert Messages: " + book.getString(R.string.clearedemlno), latestDialogText());

		tap(book, R.id.doneButton);
		assertTrue(book.isFinishing());
	}

	@Test
	public void anEntrySendsTheQuoteByMailOrSmsOnlyOnline() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, CHEESY, SiluActivity.class);
		// The quote text and app details are captured before the book opens, because the sent
		// message is built from both.
		String quote = text(silu, R.id.myText1);
		String details = GlobalPreferences.getAppDetails(silu);
		StoreEmailAddressActivity book = openBook(silu);
		add(book, "love@mail.example");
		add(book, "5551234567");

		// Row 0 is the address: its dialog ends with the quote and a "To:" line, and confirming it
		// starts ACTION_SEND with that address and a body of the quote plus app details.
		tapRow(book, R.id.emailsList, 0);
		assertTrue(latestDialogText().endsWith(quote + "\n\nTo: love@mail.example"));
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent mail = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"love@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(quote + details, mail.getStringExtra(Intent.EXTRA_TEXT));

		// Row 1 is the number, so confirming it starts an sms: URI with the same body in the
		// sms_body extra.
		tapRow(book, R.id.emailsList, 1);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent sms = shadowOf(book).getNextStartedActivity();
		assertEquals("sms:5551234567", sms.getDataString());
		assertEquals(quote + details, sms.getStringExtra("sms_body"));

		// The negative button cancels, so no activity is started.
		tapRow(book, R.id.emailsList, 1);
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(book).getNextStartedActivity());

		// Offline, a tap opens no dialog, shown by the latest dialog staying the same object, and
		// a nointernet toast appears instead.
		setOnline(book, false);
		AlertDialog before = latestDialog();
		tapRow(book, R.id.emailsList, 0);
		assertEquals(before, latestDialog());
		assertEquals(book.getString(R.string.nointernet), latestToast());

		// A relaunch reloads the book from the database with its order kept.
		AppTestSupport.launchMain();
		assertEquals(Arrays.asList("love@mail.example", "5551234567"), MainPageActivity.getEmailAddresses());
	}

	@Test
	public void shareAndAddMyQuoteStartTheirIntentsOnlyOnline() {
		MainPageActivity main = AppTestSupport.startApp().get();
		SiluActivity silu = openCategory(main, R.id.startButton, CHEESY, SiluActivity.class);
		String details = GlobalPreferences.getAppDetails(silu);

		// Share wraps an ACTION_SEND in a chooser, with the displayed text plus the app details as
		// its body.
		silu.onOptionsItemSelected(menuItem(silu, R.string.stip));
		Intent chooser = shadowOf(silu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text(silu, R.id.myText1) + details, share.getStringExtra(Intent.EXTRA_TEXT));

		// "Add my quote" starts ACTION_SEND to a fixed address with the mytiptoadd subject.
		silu.onOptionsItemSelected(menuItem(silu, R.string.atip));
		Intent mine = shadowOf(silu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mine.getAction());
		assertArrayEquals(new String[] {"quotes@mail.example"}, mine.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(silu.getString(R.string.mytiptoadd), mine.getStringExtra(Intent.EXTRA_SUBJECT));

		// The Valentine's screen shares its displayed text, which ends with valend, so that ending
		// goes into the shared text too.
		SiluActivity valentine = openCategory(main, R.id.valentinesButton, CHEESY, OccasionalActivity.class);
		valentine.onOptionsItemSelected(menuItem(valentine, R.string.stip));
		share = shadowOf(valentine).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text(valentine, R.id.myText1) + details, share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(text(valentine, R.id.myText1).endsWith(valentine.getString(R.string.valend)));

		// Offline, both menu items only show a toast; the one null check covers both, since an
		// intent from either would still be queued.
		setOnline(silu, false);
		silu.onOptionsItemSelected(menuItem(silu, R.string.stip));
		assertEquals(silu.getString(R.string.nointernet), latestToast());
		silu.onOptionsItemSelected(menuItem(silu, R.string.atip));
		assertNull(shadowOf(silu).getNextStartedActivity());
		assertEquals(silu.getString(R.string.nointernet), latestToast());
	}

	@Test
	public void storedEntriesAreReadBackOnlyWhenTheyAreAnAddressOrTenDigits() {
		AppTestSupport.startApp();
		MainPageActivity.writePreference("emails",
				"a@b.co,a@b.c,123456789,1234567890,x.y@mail.example,a@b.co,no mail@x.com");
		AppTestSupport.launchMain();
		assertEquals(Arrays.asList("a@b.co", "1234567890", "x.y@mail.example"),
				MainPageActivity.getEmailAddresses());
	}
}
