/*
 * Lets the user pick a background color from a fixed list of 47 named colors. colorStrings and
 * colorValues are parallel arrays matched by index. The static currentTheme holds the chosen
 * index, and getCurrentTheme turns it into an ARGB value. Tapping a row stores that index and the
 * list's scroll position in static fields, calls MainPageActivity.persistTheme and closes the
 * screen. The next time the screen opens, it scrolls back to the saved position.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class CustomThemeActivity extends Activity {
	public static final String[] colorStrings={"Default","Off White","Slate Grey","Black","Millennial Blue","Deep Brown",
		"Kai Blue","Magenta","Midnight Blue","Black Tulip","Black Raspberry","Dredge",
		"Cosmic Purple","Moonlight Blue","Cosmic Green","Midnight Green","Tree Green","Stone Brown",
		"Cold Fusion","Indigo Blue","Storm Cloud","Poe Brown","Night Flight","Reflection Red",
		"Abyss","Water Shadow","Black Hole","Olive Green","Melamic Brown","Dead Star",
		"Falling Grace","Not Brown","Teal Green","Choco Brown","Lost","Puzzle",
		"Dolo Blue","Deep Ocean","Singapore Green","Sign Green","Willy Wonka","Seaweed Green",
		"Defuse","Evil Spirit","Red Dragon","Longest Night","Black n Blue"};
	/**
	 * Opaque ARGB values, one per name in colorStrings at the same index.
	 */
	public static final Integer[] colorValues={0xfff3f3f3,0xfffbffe5,0xff2b2b2b,0xff000000,0xff02538c,0xff47092e,
		0xff101f78,0xff520039,0xff07093d,0xff420943,0xff300018,0xff483030,
		0xff36124e,0xff0c0f66,0xff0d4449,0xff033649,0xff303018,0xff301818,
		0xff112233,0xff1d0163,0xff354366,0xff2f0910,0xff243641,0xff530d0d,
		0xff002c5c,0xff183030,0xff340410,0xff003c33,0xff300000,0xff483048,
		0xff343e56,0xff2e1437,0xff003f4c,0xff2c1414,0xff082211,0xff202b32,
		0xff030777,0xff001933,0xff213435,0xff003900,0xff4e1974,0xff18362f,
		0xff063e5b,0xff003366,0xff2a0000,0xff0e0e2f,0xff0d0a52};
	private RelativeLayout layout;
	private String occasion;
	private ListView lv;
	/**
	 * The default index 37 maps to "Deep Ocean", 0xff001933.
	 */
	public static int currentTheme=37;
	public static int listPosition=0;

	public static int getCurrentTheme() {
		// currentTheme must lie in 0..46, or the lookup throws ArrayIndexOutOfBoundsException.
		return colorValues[currentTheme];
	}

	@Override
	public void onStart() {
		super.onStart();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setContentView(R.layout.custom_bg);
		lv=(ListView)findViewById(R.id.colorsList);
		refreshListView();
		layout=(RelativeLayout)findViewById(R.id.full_layout);
		occasion="LOVE";
		if (getIntent()!=null)
			if (getIntent().getExtras()!=null)
				occasion=getIntent().getExtras().getString("OCCASIONS");
		RandomImageUtils.setCustomBackground(layout, occasion);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				GlobalPreferences.mediaCenter();
				view.setBackgroundResource(R.drawable.tablerowheader_border);
				// The adapter is built from colorStrings, so the row position is also the index
				// into colorValues.
				currentTheme=position;
				// Saves the first visible row so that reopening the screen restores the same
				// scroll.
				listPosition=lv.getFirstVisiblePosition();
				// Runs after both static fields hold the new selection.
				MainPageActivity.persistTheme();
				refreshListView();
				finish();
			}
		});
	}

	private void refreshListView() {
		lv.setAdapter(new MyArrayAdapterColors(this,colorStrings));
		// Scrolls so the saved row is at the top with no pixel offset.
		lv.setSelectionFromTop(listPosition,0);
	}
}
