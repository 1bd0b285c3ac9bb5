/*
 * Lists the quote categories over a background chosen for the occasion taken from the launching
 * intent. Tapping a row, or the page-view menu item, stores the category in MainPageActivity and
 * opens SiluActivity, or OccasionalActivity for "VALENTINE" and "ANNIVERSARY". The occasion is
 * passed along in the "OCCASIONS" extra, and the list-view item opens QuotesListActivity. The
 * adapter is rebuilt from MainPageActivity's category list on create, on resume and on each
 * selection. After each rebuild the list scrolls back to the last stored category. Analytics
 * tracking starts in onStart and stops in onStop.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class CategoriesActivity extends Activity {

	private ListView lv;
	private String occasion;
	int[] alertButtons = {
			DialogInterface.BUTTON_NEUTRAL,
			DialogInterface.BUTTON_NEGATIVE,
			DialogInterface.BUTTON_POSITIVE};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setContentView(R.layout.categories_list);
		// "LOVE" is kept when the intent has no extras or no "OCCASIONS" value.
		occasion = "LOVE";
		if(getIntent() != null)
			if(getIntent().getExtras() != null)
				occasion = getIntent().getExtras().getString("OCCASIONS", "LOVE");
		final RelativeLayout bg=(RelativeLayout)findViewById(R.id.categoriesbg);
		if (bg!=null)
			RandomImageUtils.setCustomBackground(bg, occasion);
		GlobalPreferences.addAdd(this,GlobalPreferences.AD_CATEGORIES);
		lv = (ListView)findViewById(R.id.categoriesList);
		lv.setAdapter(new MyArrayAdapterCategories(this,MainPageActivity.getQuotesCategoriesToDisplay(this)));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				GlobalPreferences.vibrate(50);
				selectCategory(position);
			}
		});
		refreshListView();
		// Puts the last chosen category at the top of the list with no pixel offset.
		lv.setSelectionFromTop(MainPageActivity.getLastQuoteCategory(),0);
		setTitle(R.string.quotectg);
	}

	private void refreshListView() {
		lv.setAdapter(new MyArrayAdapterCategories(this,MainPageActivity.getQuotesCategoriesToDisplay(this)));
		lv.setSelectionFromTop(MainPageActivity.getLastQuoteCategory(),0);
	}

	public void selectCategory(final int cat) {
		lv.setAdapter(new MyArrayAdapterCategories(CategoriesActivity.this,MainPageActivity.getQuotesCategoriesToDisplay(CategoriesActivity.this)));
		GlobalPreferences.vibrate(50);
		showCategory(cat);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart also runs when the activity becomes visible again, so the transition is set on
		// return as well as on first launch.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(R.string.back).setIcon(R.drawable.back1);
		menu.add(R.string.pview).setIcon(R.drawable.pageview48);
		menu.add(R.string.lview).setIcon(R.drawable.bullets48);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		GlobalPreferences.mediaCenter();
		// Menu items are added without ids, so they are told apart by comparing their titles with
		// the string resources. The first matching title wins.
		if (item.getTitle().equals(getResources().getString(R.string.back))) {
			GlobalPreferences.finishActivity(this);
		} 
		else if (item.getTitle().equals(getResources().getString(R.string.lview))) {
			final Intent intent=new Intent(CategoriesActivity.this,QuotesListActivity.class);
			intent.putExtra("OCCASIONS", occasion);
			startActivityForResult(intent,1237);
		}
		else if (item.getTitle().equals(getResources().getString(R.string.pview))) {
			showCategory(MainPageActivity.getLastQuoteCategory());
		}
		return true;
	}

	/**
	 * The list is refreshed before the new category is stored, so it scrolls to the category
	 * stored earlier. Later refreshes, such as in onResume, scroll to the new one.
	 */
	private void showCategory(final int cat) {
		refreshListView();
		MainPageActivity.setLastQuoteCategory(cat);
		// Every occasion other than "VALENTINE" or "ANNIVERSARY" goes to SiluActivity as "LOVE".
		// For example, an intent extra "BIRTHDAY" would open SiluActivity with "LOVE".
		Intent intent=new Intent(CategoriesActivity.this,SiluActivity.class);
		if (occasion.equals("VALENTINE")) {
			intent=new Intent(CategoriesActivity.this,OccasionalActivity.class);
			intent.putExtra("OCCASIONS", "VALENTINE");
		}
		else if (occasion.equals("ANNIVERSARY")) {
			intent=new Intent(CategoriesActivity.this,OccasionalActivity.class);
			intent.putExtra("OCCASIONS", "ANNIVERSARY");
		}
		else
			intent.putExtra("OCCASIONS", "LOVE");
		GlobalPreferences.initSiluAds(this);
		startActivityForResult(intent,1235);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list from the current category data and last category each time the
		// activity comes back to the front.
		refreshListView();
	}
}
