/*
 * Lists the preferences with MyArrayAdapterPref over GlobalPreferences.prefStrings. The Done
 * button closes the screen. The Pro button opens the store page of the pro app, or the web page if
 * no store app handles the link. A full wake lock keeps the screen on while the screen is shown.
 * It is acquired in onCreate and onStart and released in onStop and onDestroy. The background
 * follows the current theme and is applied again on resume. Analytics tracking starts in onStart
 * and stops in onStop.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class PreferencesActivity extends Activity {
	private ListView lv;
	private RelativeLayout layout;
	private Button done, pro;
	private TextView heading;
	private ImageView li, ri;
	// Handle the wake lock
	private PowerManager.WakeLock wl;
	private PowerManager pm;

	@Override
	public void onStart(){
		super.onStart();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		EasyTracker.getInstance(this).activityStart(this);
		// The lock is not reference counted, so this second acquire after onCreate still leaves
		// one hold that a single release frees.
		if (wl != null) wl.acquire();
	}
	@Override
	protected void onStop() {
		if (wl != null) wl.release();
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Applied again so a theme chosen on another screen shows when returning here.
		layout.setBackgroundColor(CustomThemeActivity.getCurrentTheme());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setContentView(R.layout.preferences);

		// Acquired before the views are set up, released in onStop and acquired again in onStart,
		// so the screen stays on only while the activity is shown.
		setUpWakeLock();

		layout = (RelativeLayout) findViewById(R.id.full_layout);
		layout.setBackgroundColor(CustomThemeActivity.getCurrentTheme());
		lv = (ListView) findViewById(R.id.prefsList);
		done = (Button) findViewById(R.id.doneButton);
		pro = (Button) findViewById(R.id.proButton);
		heading = (TextView) findViewById(R.id.heading);
		li = (ImageView) findViewById(R.id.leftFlower);
		ri = (ImageView) findViewById(R.id.rightFlower);
		// Each of the two buttons takes half the screen width minus 15.
		done.setWidth(GlobalPreferences.width / 2 - 15);
		pro.setWidth(GlobalPreferences.width / 2 - 15);

		// Add advertisement
		GlobalPreferences.addAdd(this,GlobalPreferences.AD_PREFERENCES); 

		// Tablets get bigger text and 80-high row params; the buttons keep the half-width-minus-15
		// width.
		if (GlobalPreferences.TABLET(this)) {
			heading.setTextSize(50);
			li.setLayoutParams(new TableRow.LayoutParams(80, 80));
			ri.setLayoutParams(new TableRow.LayoutParams(80, 80));
			done.setTextSize(35);
			done.setLayoutParams(new TableRow.LayoutParams(GlobalPreferences.width / 2 - 15, 80));
			pro.setTextSize(35);
			pro.setLayoutParams(new TableRow.LayoutParams(GlobalPreferences.width / 2 - 15, 80));
		}		
		// Display the listview
		lv.setAdapter(new MyArrayAdapterPref(this,GlobalPreferences.prefStrings));
	}
	private void setUpWakeLock() {
		// Create the power manager
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			// Create the wake locker
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
			if (wl != null) {
				// Without reference counting, repeated acquires don't stack, so the one release in
				// onStop is enough.
				wl.setReferenceCounted(false);
				wl.acquire();
			}
		}
	}
	@Override 
	public void onDestroy() {
		// Any exception while releasing is swallowed so super.onDestroy still runs.
		try {
			// Release the wake locker so that phone can sleep
			if (wl != null) {
				wl.release(); 
				wl = null;
			}
			if (pm != null) pm = null;
		} catch(Exception e) {
			// Ignore it
		} 
		super.onDestroy();
	}
	/**
	 * Click handler that takes the tapped view; like handlePro, it calls mediaCenter first.
	 */
	public void handleDone(View view) {
		GlobalPreferences.mediaCenter();
		GlobalPreferences.finishActivity(this);
	}
	public void handlePro(View view) {
		GlobalPreferences.mediaCenter();
		// Without a network, shows a toast and opens nothing.
		if(!GlobalPreferences.isConnectedToNetwork()) {
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market link is tried first; if no app handles it, ActivityNotFoundException falls
		// back to the web link.
		try {
			intent.setData(Uri.parse("market://details?id=com.lanvilor.silupro"));
			startActivity(intent);					
		} catch (ActivityNotFoundException e1) {
			intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.lanvilor.silupro"));
			startActivity(intent);
		}
	}
}
