package com.lanvilor.silu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import caffeine.utils.DisplayUtil;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * StoreEmailAddressActivity is responsible for displaying the
 * email addresses that are stored so far... and
 * it allows the user to store any more email addresses and clear
 * all of the email addresses that were stored so far...
 */
public class StoreEmailAddressActivity extends Activity {
	/**
	 * emailToSendTo is shared by all list clicks. A Send button acts on the entry tapped most
	 * recently, not necessarily the one its dialog first showed.
	 */
	private ListView lv;
	private TextView hint;
	private Button add, clear, done;
	private Pattern emailPattern, phonePattern;
	private Matcher emailMatcher, phoneMatcher;
	private String emailToSendTo;
	private String currQuote, appDetails;
	private String occasion;
	private RelativeLayout layout;

	private PowerManager pm;
	private WakeLock wl;

	@Override
	public void onStart() {
		super.onStart();
		/* override the existing transition */
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		EasyTracker.getInstance(this).activityStart(this);
		if(wl != null) wl.acquire();
	}

	@Override
	protected void onStop() {
		if(wl != null) wl.release();
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		RandomImageUtils.setCustomBackground(this.layout, occasion);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.anim_in, R.anim.anim_out); /* override the existing transition */
		setContentView(R.layout.storeemail);
		setUpWakeLock();

		// LOVE stays the occasion only when the intent carries no extras at all. Any extras
		// replace it with the OCCASIONS value.
		occasion = "LOVE";
		if(this.getIntent() != null && this.getIntent().getExtras() != null) {
			occasion = this.getIntent().getExtras().getString("OCCASIONS");
		}

		this.layout = (RelativeLayout) findViewById(R.id.full_layout);

		GlobalPreferences.addAdd(this, GlobalPreferences.AD_EMAILPAGE);
		appDetails = GlobalPreferences.getAppDetails(this);

		// Gets the current quote from the bundle...
		Bundle siluData = null;
		if(this.getIntent() != null && this.getIntent().getExtras() != null) {
			siluData = this.getIntent().getExtras().getBundle("SILUData");
		}
		// Without SILUData, currQuote stays null. The failure is logged and the screen still
		// opens.
		if(siluData != null) {
			currQuote = siluData.getString("CurrentQuote");
		}
		else {
			String ex = "StoreEmailAddressActivity::onCreate() - siluData is NULL, please check and make sure siluData is not null and get the value...";
			GlobalPreferences.logException(ex, this);
		}
		
		RandomImageUtils.setCustomBackground(this.layout, occasion);

		// Instantiate the fields
		this.lv = (ListView) findViewById(R.id.emailsList);
		this.hint = (TextView) findViewById(R.id.hintText);

		this.add = (Button) findViewById(R.id.addButton);
		this.clear = (Button) findViewById(R.id.clearButton);
		this.done = (Button) findViewById(R.id.doneButton);

		// Each bottom button gets a third of the stored width, using integer division. For
		// example, 720 gives 240 and 1000 gives 333.
		add.setWidth(GlobalPreferences.width/3);
		clear.setWidth(GlobalPreferences.width/3);
		done.setWidth(GlobalPreferences.width/3);
		
		// On tablets the buttons also get a fixed height of 80 and larger text.
		if(GlobalPreferences.TABLET(this)) {
			this.hint.setTextSize(23);
			add.setLayoutParams(new LayoutParams(GlobalPreferences.width/3, 80));
			clear.setLayoutParams(new LayoutParams(GlobalPreferences.width/3, 80));
			done.setLayoutParams(new LayoutParams(GlobalPreferences.width/3, 80));
			
			add.setTextSize(25);
			clear.setTextSize(25);
			done.setTextSize(25);
		}

		// Refresh the list view to display all the current email
		// addresses...
		refreshList();

		// Display an alert dialog to confirm the email message and
		// address through which the message should be sent...
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				GlobalPreferences.vibrate(50);
				if(GlobalPreferences.isConnectedToNetwork()) {
					AlertDialog adb = new AlertDialog.Builder(StoreEmailAddressActivity.this).create();
					adb.setTitle(getResources().getString(R.string.dialoghead));

					// This is kept in a field because the Send listener reads it later, when
					// pressed.
					emailToSendTo = (String) lv.getItemAtPosition(position);

					adb.setMessage(getResources().getString(R.string.lovemsg) + currQuote + getResources().getString(R.string.emailaddr) + emailToSendTo);

					emailMatcher = emailPattern.matcher(emailToSendTo);
					phoneMatcher = phonePattern.matcher(emailToSendTo);

					/* send the email... */
					if(emailMatcher.matches()) {
						adb.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.send),
								new AlertDialog.OnClickListener() {
							/* (non-Javadoc)
							 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
							 */
							public void onClick(DialogInterface dialog, int which) {
								GlobalPreferences.vibrate(50);
								dialog.dismiss();
								Log.e("", "Sending an email to the given email address...");
								String [] emailArray = new String[1];
								emailArray[0] = emailToSendTo;
								try {
									// Any exception thrown while building or starting the intent
									// ends in the no-internet toast.
									final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
									emailIntent.setType("text/plain");
									emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailArray);
									emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.ilu));
									emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, currQuote + appDetails);
									startActivity(emailIntent);
								}catch(Exception e) {
									Toast.makeText(StoreEmailAddressActivity.this, getResources().getString(R.string.nointernet), android.widget.Toast.LENGTH_LONG).show();
								}
							}
						});
					}
					/* send the SMS message...*/
					else if(phoneMatcher.matches()){
						adb.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.send),
								new AlertDialog.OnClickListener() {
							/* (non-Javadoc)
							 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
							 */
							public void onClick(DialogInterface dialog, int which) {
								GlobalPreferences.vibrate(50);
								dialog.dismiss();
								sendSMS(emailToSendTo, currQuote + appDetails);
							}
						});
					}

					adb.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
							new AlertDialog.OnClickListener() {
						/* (non-Javadoc)
						 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
						 */
						public void onClick(DialogInterface dialog, int which) {
							GlobalPreferences.vibrate(50);
							dialog.dismiss();
						}
					});

					// getButton gives null until the dialog is shown, so styling must come after
					// show(). A missing Send button arrives here as null.
					adb.show();
					
					for(int i = 0; i < GlobalPreferences.alertButtons.length; i++) {
						setButtonStyle(adb.getButton(GlobalPreferences.alertButtons[i]));
					}
				}
				else {
					Toast.makeText(StoreEmailAddressActivity.this, getResources().getString(R.string.nointernet), 
							android.widget.Toast.LENGTH_LONG).show();
				}
			}
		});

		add.setBackgroundResource(R.drawable.bottom_button);
		clear.setBackgroundResource(R.drawable.bottom_button);
		done.setBackgroundResource(R.drawable.bottom_button);

		emailPattern = Pattern
				.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+" +
						"(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

		// With matches(), the whole entry must be ten or more digits. "5551234567" passes, while
		// "555-123-4567" and "+15551234567" fail.
		phonePattern = Pattern.compile("^\\d{10,}");
	}

	/*
	 * Utility that customizes the alert buttons to look same as our buttons...
	 */
	private void setButtonStyle(Button b) {
		// This is null for a dialog that never got a positive button.
		if (b != null) {
			b.setBackgroundResource(R.drawable.bottom_button);
			b.setTextSize(18);
			// The tablet size replaces the 18 set just above.
			if (DisplayUtil.isTablet(this)) {
				b.setTextSize(32);
			}
			b.setTypeface(null, Typeface.BOLD);
			b.setTextColor(Color.BLACK);
		}
	}

	private void refreshList() {
		// Entries are read from MainPageActivity each time, and a fresh adapter replaces the old
		// one.
		lv.setAdapter(new MyArrayAdapter(this, MainPageActivity.getEmailAddresses()));
	}

	/**
	 * FULL_WAKE_LOCK is held from onCreate, released in onStop and acquired again in onStart,
	 * keeping the screen on while this activity is shown. It is not reference counted.
	 */
	private void setUpWakeLock() {
		pm = (PowerManager) this.getSystemService(POWER_SERVICE);
		if(pm != null) {
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					"My Tag");
			if(wl != null) {
				wl.setReferenceCounted(false);
				wl.acquire();
			}
		}
	}

	/**
	 * This releases the wake lock, if onStop has not already, then drops the reference.
	 */
	public void onDestroy() {
		if(this.wl != null) {
			this.wl.release();
			this.wl = null;
		}
		if(this.pm != null) {
			this.pm = null;
		}
		super.onDestroy();
	}

	public void handleAdd(View view) {
		// Get the user to add the email addresses to which the
		// user's love message should be sent...
		GlobalPreferences.vibrate(50);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.enteremail));
		alertDialog.setMessage(getResources().getString(R.string.enteremailmsg));
		final EditText input = new EditText(this);
		alertDialog.setView(input);
		alertDialog.setButton(getResources().getString(R.string.addeml), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Store this email address or phone number...
				dialog.dismiss();
				GlobalPreferences.vibrate(50);

				// The value is trimmed so surrounding spaces do not fail either pattern. The
				// trimmed value is what gets stored.
				String value = input.getText().toString().trim();
				emailMatcher = emailPattern.matcher(value);
				phoneMatcher = phonePattern.matcher(value);

				// Email and phone entries are stored the same way. Duplicates are not checked
				// here.
				if(emailMatcher.matches()) {
					addEmailOrPhone(value);
				}
				else if(phoneMatcher.matches()) {
					addEmailOrPhone(value);
				}
				else{
					showError(getResources().getString(R.string.invalideml));
				}
			}
		});
		alertDialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				GlobalPreferences.vibrate(50);
			}
		});
		alertDialog.show();
	}

	protected void addEmailOrPhone(String emailOrPhone) {
		MainPageActivity.addToEmails(emailOrPhone);
		// Displays a dialog to show that the email address was
		// successfully added to the list of all email addresses that
		// are stored locally...
		this.refreshList();
		// showError also serves for success notices such as this one.
		showError(getResources().getString(R.string.emladded));
	}

	public void handleDone(View view) {
		// Return to the main page...
		GlobalPreferences.vibrate(50);
		this.finish();
	}

	/*
	 * Clears all the emails that are stored in the list...
	 */
	public void handleClear(View view) {
		// Displays a confirm dialog box to warn the user that
		// the email addresses gets cleared once that operation
		// is performed...
		GlobalPreferences.vibrate(50);

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.warning));
		alertDialog.setMessage(getResources().getString(R.string.confirmclreml));

		alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GlobalPreferences.vibrate(50);
				confirmedClear();
			}
		});
		alertDialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				GlobalPreferences.vibrate(50);
			}
		});
		alertDialog.show();
	}

	private void confirmedClear() {
		// A null or empty list gives the nothing-to-clear notice instead. The list is refreshed in
		// both cases.
		if(MainPageActivity.getEmailAddresses() != null &&
				MainPageActivity.getEmailAddresses().size() >= 1) {
			MainPageActivity.clearEmails();
			showError(getResources().getString(R.string.clearedeml));
		}
		else{
			showError(getResources().getString(R.string.clearedemlno));
		}
		this.refreshList();
	}

	public void showError(String str) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert Messages");
		alertDialog.setMessage(str);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GlobalPreferences.vibrate(50);
			}
		});
		alertDialog.show();
	}

	//---sends an SMS message to another device---
	private void sendSMS(String phoneNumber, String message) {
		Log.e("", "Sending the text message to the phone number : " + phoneNumber);
		// The number goes into an sms: URI, and the text rides in the sms_body extra. With no app
		// able to take the intent, a toast is shown instead.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
		intent.putExtra("sms_body", message);
		try {
			startActivity(intent);
		}catch(ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.smserror),
					android.widget.Toast.LENGTH_LONG).show();
		}        
	}
	
	public void handleDelete(View v) {
		// The tapped view's content description must hold the exact stored entry, or nothing is
		// removed.
		String email = v.getContentDescription().toString();
		MainPageActivity.removeFromEmails(email);
		refreshList();
	}
}
