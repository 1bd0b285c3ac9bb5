/*
 * Shows one quote at a time, with its author, from the current category, the favorites or the
 * community list, and lets the user move through them with buttons, swipes, shakes and a menu.
 * Every step sets prevIndex and currIndex through nextIndex, previousIndex, getNextRandomNumber or
 * the favorites and community helpers, then calls setCurrentQuote. setCurrentQuote resolves the
 * quote through getCurrentQuote, sizes the text by its length and places the house ads. The quote,
 * favorites and community lists live in static state on MainPageActivity, which this class reads
 * and refills when the quotes look lost. The two mode flags decide how currIndex, favsIndex and
 * commIndex are read, and firstTimeFlag forces a redraw after a mode switch. A wake lock, a shake
 * listener and analytics tracking follow the activity lifecycle.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import caffeine.utils.DisplayUtil;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.util.Random;
import java.util.Set;

/**
 * Receives swipe callbacks from a SwipeDetector through SwipeInterface; only the horizontal swipes
 * do anything.
 */
public class SiluActivity extends Activity implements SwipeInterface
{

	private TextView tv;
	private TextView av;

	private Button left;
	private Button right;
	private Button rb;
	private Button eb;
	
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView favImage;
	
	/**
	 * Request code passed to startActivityForResult when the email screen is opened.
	 */
	protected final int callbackCode = 1909; 
	private PowerManager pm = null;
	private PowerManager.WakeLock wl = null;

	private Animation leftToRight = null;
	private Animation rightToLeft = null;
	
	/**
	 * Value of currIndex before the latest step; setCurrentQuote compares the two to skip
	 * redrawing an unchanged quote.
	 */
	protected Integer prevIndex;
	/**
	 * In category mode this is a position in the array built from the current category set, not a
	 * quote index. In favorites or community mode it holds the quote index returned by the helper,
	 * while getCurrentQuote reads favsIndex or commIndex instead.
	 */
	protected Integer currIndex; //can be in favorites or out of favorites..
	/**
	 * Position in the iteration order of the favorites set, kept between visits to favorites mode;
	 * it starts at 0 and is advanced before use.
	 */
	protected Integer favsIndex; //index only in favorites
	/**
	 * Position in the community list, kept between 0 and size - 1 by the step helpers.
	 */
	protected Integer commIndex; //index only in community
	
	/**
	 * The menu, random and shake handlers never leave both of these flags set; both false means
	 * the current category is browsed.
	 */
	private boolean displayFavoritesOnly;
	/**
	 * Set by the favorites step helpers when a step hits either end; setCurrentQuote then shows a
	 * message instead of redrawing, and clears the flag.
	 */
	private boolean showEndOfFavsMsg;
	/**
	 * Set by the community step helpers when a step hits either end, and cleared by
	 * setCurrentQuote after it shows the end message.
	 */
	private boolean showEndOfCommsMsg;
	private boolean displayCommunityOnly;
	/**
	 * Makes the next setCurrentQuote redraw even if currIndex equals prevIndex; it is set at
	 * creation and whenever a mode is entered or left.
	 */
	private boolean firstTimeFlag;
	
	protected String appDetails;
	
	private RelativeLayout fullLayout;
	
	private ShakeEventListener mSensorListener ;
	private SensorManager mSensorManager ;
	
	private TextView heading;
	private TextView topBuffer;
	private BejuHouseAdsView houseAdsBase;
	private RelativeLayout houseAdsView;
	
	/**
	 * Last computed quote text size, shared by the main view and the zoom buttons of the maximize
	 * dialog; setCurrentQuote and maximizeQuote both overwrite it.
	 */
	private float textSize;
	public static String speechText; 

	public SiluActivity() {}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        setContentView(R.layout.main_original);
        // Starts the wake lock and the shake listener; onResume registers the listener again and
        // onStop unregisters it.
        setUpWakeLock();
        setShakeListener();
        
        houseAdsView = (RelativeLayout) findViewById(R.id.houseAdsView);
        GlobalPreferences.addAdd(this, GlobalPreferences.AD_SILU);
        // Both step positions start at 0 and are advanced before use, so the first forward step in
        // favorites or community mode lands on position 1 when the list has two or more entries.
        favsIndex = commIndex = 0;
	    showEndOfCommsMsg = false;
        showEndOfFavsMsg  = false;
        appDetails = GlobalPreferences.getAppDetails(this);
        displayCommunityOnly = false;
        displayFavoritesOnly = false;
        // Lets the first setCurrentQuote below draw, because currIndex and prevIndex are made
        // equal before it runs.
        firstTimeFlag = true;
		tv = (TextView) findViewById(R.id.myText1);
		av = (TextView) findViewById(R.id.myAuthor);
		left = (Button) findViewById(R.id.leftButton);
		rb = (Button) findViewById(R.id.randomButton);
		eb = (Button) findViewById(R.id.emailButton);
		right = (Button) findViewById(R.id.rightButton);
		topBuffer = (TextView) findViewById(R.id.topFiller);

		fullLayout = (RelativeLayout) findViewById(R.id.fullPlusAds);
		if (fullLayout != null) {
			// The background depends on getOccasion, so an override of that method changes it here
			// and in onResume.
			RandomImageUtils.setCustomBackground(fullLayout, getOccasion());
		}

		right.setText("==>>");
		left.setText("<<==");
		leftImage = (ImageView) findViewById(R.id.leftFlower);
		rightImage = (ImageView) findViewById(R.id.rightFlower);
		heading = (TextView) findViewById(R.id.heading);
		favImage = (ImageView) findViewById(R.id.favImage);

		tv.setTypeface(Typeface.SERIF);

		// Lets long quotes scroll inside their text view.
		tv.setMovementMethod(new ScrollingMovementMethod());

		// A quarter of the stored screen width per button; a width of 480 gives 120. The tablet
		// branch uses 118 in the layout params, and setWidth further down gives 105 to the arrow
		// buttons and 130 to the two middle ones.
		int buttonWidth = GlobalPreferences.width / 4;
		setTitle(MainPageActivity.getCategoryToDisplay(this,
                MainPageActivity.getCurrentQuotesCategory(this), false));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Tablet layout: a larger heading, a 55-pixel top filler, 80-pixel images and buttons, and
		// larger button text.
		if (GlobalPreferences.TABLET(this)) {
			heading.setTextSize(50);
			ViewGroup.LayoutParams params = topBuffer.getLayoutParams();
			params.height = 55;
			topBuffer.setLayoutParams(params);
			leftImage.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
			rightImage.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
			left.setLayoutParams(new TableRow.LayoutParams(buttonWidth - 2, 80));
			right.setLayoutParams(new TableRow.LayoutParams(buttonWidth - 2, 80));
			rb.setLayoutParams(new TableRow.LayoutParams(buttonWidth - 2, 80));
			eb.setLayoutParams(new TableRow.LayoutParams(buttonWidth - 2, 80));
			left.setTextSize(35);
			right.setTextSize(35);
			rb.setTextSize(25);
			eb.setTextSize(25);
			
			params = favImage.getLayoutParams();
			params.width = 80;
			params.height = 80;
			favImage.setLayoutParams(params);
			
			ImageView iv = (ImageView) findViewById(R.id.listImage);
            params = iv.getLayoutParams();
			params.width = 80;
			params.height = 80;
			iv.setLayoutParams(params);
			
			iv = (ImageView) findViewById(R.id.maxImage);
			params = iv.getLayoutParams();
			params.width = 80;
			params.height = 80;
			
		}
		
		// On displays at least 900 pixels tall the house ads strip gets a fixed height of 60
		// pixels across the full width.
		if (dm != null && dm.heightPixels >= 900) {
			houseAdsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 60));
		}
		
		left.setWidth(buttonWidth - 15);
		rb.setWidth(buttonWidth + 10);
		eb.setWidth(buttonWidth + 10);
		right.setWidth(buttonWidth - 15);
		right.setBackgroundResource(R.drawable.end_button);
		left.setBackgroundResource(R.drawable.end_button);
		rb.setBackgroundResource(R.drawable.bottom_button);
		eb.setBackgroundResource(R.drawable.bottom_button);

		currIndex = prevIndex = 0;
		
		// currIndex and prevIndex start equal, so setCurrentQuote relies on firstTimeFlag to draw
		// this first quote. getNextRandomNumber returns 0 when the quotes could not be read.
		currIndex = prevIndex = getNextRandomNumber();
		setCurrentQuote();
		// Swipes on the whole layout, the quote and the author go to the SwipeInterface methods
		// near the end of this class.
		setGestureDetection();
	}

	@Override
	public void onStart() {
		super.onStart();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		// The analytics start here pairs with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
		// Takes the screen lock again after the release in onStop.
		if (wl != null) wl.acquire();
	}
		
	private void setShakeListener() {
		//Shows a new random quote on shake
		mSensorListener = new ShakeEventListener();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); 
        // Accelerometer events go to ShakeEventListener, which calls onShake below;
        // handleShakeEvent then acts only if GlobalPreferences.shakeFlag is set.
        mSensorManager.registerListener(mSensorListener,  mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
          public void onShake() {
        	  handleShakeEvent();
          }
        });
	}
	
	 @Override
     protected void onResume() {
       super.onResume();
       // Registers again on each resume, to match the unregister in onStop.
       mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
       if (fullLayout != null) {
			// Refreshes the background on each resume, as onCreate does.
			RandomImageUtils.setCustomBackground(fullLayout, getOccasion());
		}
     }
     @Override
     protected void onStop() {
       // Stops sensor updates and lets the screen sleep while the activity is hidden.
       mSensorManager.unregisterListener(mSensorListener);
       if (wl != null) wl.release();
       EasyTracker.getInstance(this).activityStop(this);
       super.onStop();
     }
	
	/**
	 * The wake lock is acquired here, released in onStop and acquired again in onStart, so the
	 * screen stays on only while the activity is shown. It is not reference counted, so a second
	 * acquire or release changes nothing.
	 */
	private void setUpWakeLock() {
		//Keeps the screen on while quotes are shown
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
			if(wl != null) {
				wl.setReferenceCounted(false);
				wl.acquire();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases and drops the wake lock and the power manager reference.
		if (wl != null) {
			wl.release();
			wl = null;
		}
		
		if (pm != null) {
			pm = null;
		}
		
		if (GlobalPreferences.v != null) {
			GlobalPreferences.v.cancel();
			GlobalPreferences.v = null;
		}
		
		// Detaches drawable callbacks and child views across the whole layout before destruction,
		// then asks for a garbage collection.
		unbindDrawables(findViewById(R.id.fullPlusAds));
		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * Walks the view tree depth first: each background drawable loses its callback, and each group
	 * has all its children handled before any are removed, so the index loop never runs over a
	 * list that is shrinking.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	  }
	
	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Seven items with no ids; onOptionsItemSelected tells them apart by comparing titles with
		// these same string resources.
		menu.add(R.string.back).setIcon(R.drawable.back1);
		menu.add(R.string.vfavs).setIcon(R.drawable.ratings);
		menu.add(R.string.clearfav).setIcon(R.drawable.clear32);
		menu.add(R.string.stip).setIcon(R.drawable.forward);
		menu.add(R.string.uquotes).setIcon(R.drawable.groups);
		menu.add(R.string.atip).setIcon(R.drawable.addquote);
		menu.add(R.string.lview);
		return true;
	}
	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Every selection gives a short vibration before it is routed.
		GlobalPreferences.vibrate(50);
		// The first branch whose title matches handles the item.
		if(item.getTitle().equals(getResources().getString(R.string.back)))
		{
			GlobalPreferences.finishActivity(this);
		}
		else if(item.getTitle().equals(getResources().getString(R.string.clearfav)))
		{
			// Leaves favorites mode even when none were stored, and always shows the disabled
			// favorite icon afterwards.
			displayFavoritesOnly = false;
			if(MainPageActivity.getFavorites().size() >= 1)
			{
				MainPageActivity.clearFavorites();
			}
			else
			{
				GlobalPreferences.showError(this, 
						getResources().getString(R.string.nofavsc));
			}
			favImage.setBackgroundResource(R.drawable.favdisabled2);
		}
		else if(item.getTitle().equals(getResources().getString(R.string.vfavs)))
		{
			// Enters favorites mode only when at least one favorite exists; firstTimeFlag makes
			// setCurrentQuote redraw even if the chosen quote index equals currIndex.
			if(MainPageActivity.getFavorites().size() >= 1)
			{
				displayFavoritesOnly = true;
				displayCommunityOnly = false;
				firstTimeFlag = true;
				prevIndex = currIndex;
				// With favorites {4, 9, 15} in set order and favsIndex 0, this moves to position 1
				// and returns quote index 9.
				currIndex = getNextFavoriteIndex();
				setCurrentQuote();
			}
			else
			{
				GlobalPreferences.showError(this, 
						getResources().getString(R.string.nofavsv));
			}
		}
		else if(item.getTitle().equals("Store Email") 
				|| item.getTitle().equals("Clear Emails")
				|| item.getTitle().equals("Email Quote"))
		{
			
			// Three fixed English titles, compared as literals rather than resources, open the
			// email screen.
			emailActivity();
		}
		else if(item.getTitle().equals(getResources().getString(R.string.stip)))
		{
			shareQuote();
		}
		else if(item.getTitle().equals(getResources().getString(R.string.atip)))
		{
			// Opens an email draft to the quotes inbox with a preset subject and an empty body; if
			// no app handles it, the error is logged and sent to analytics. Without a network only
			// a toast is shown.
			if(GlobalPreferences.isConnectedToNetwork())
			{
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("message/rfc822");
				shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"quotes@mail.example"});
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mytiptoadd));
				shareIntent.putExtra(Intent.EXTRA_TEXT, "");
				
				try {
					startActivity(shareIntent);
				} catch (Exception e) {
					Log.e("", "Error trying to add my message in SiluActivity.. " + e);
			        EasyTracker.getInstance(this).send(MapBuilder
			            .createException(new StandardExceptionParser(this, null)
			                .getDescription(Thread.currentThread().getName(), e)
			                + "Error trying to add my message in SiluActivity..",
			               false).build()
			        );
				}
			}
			else
			{
				Toast.makeText(this, 
					getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
			}
		}
		else if(item.getTitle().equals(getResources().getString(R.string.uquotes)))
		{
			// Community mode turns favorites mode off here, as the favorites branch turns
			// community mode off.
			displayCommunityOnly = true;
			displayFavoritesOnly = false;
			firstTimeFlag = true;
			// prevIndex keeps the old value for the comparison in setCurrentQuote, though
			// firstTimeFlag already forces the redraw.
			prevIndex = currIndex;
			currIndex = getNextCommunityIndex();
			setCurrentQuote();
		}
		else if(item.getTitle().equals(getResources().getString(R.string.lview)))
		{
			// Opens the list of quotes for this occasion.
			Intent intent = new Intent(this, QuotesListActivity.class);
			intent.putExtra("OCCASIONS", getOccasion());
			startActivity(intent);
		}
		return true;
	}

	  
	/**
	 * Builds a plain-text share, with each '@' in the quote turned into a line break and
	 * appDetails appended, and shows a chooser; without a network it only shows a toast.
	 */
	protected void shareQuote() {
		if(GlobalPreferences.isConnectedToNetwork())
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ilu));
			Quote qt = getCurrentQuote();
			// A null quote still shares a fallback sentence followed by appDetails.
			if(qt != null && qt.getQuote() != null)
			{
				shareIntent.putExtra(Intent.EXTRA_TEXT, qt.getQuote().replaceAll("@", "\n") + appDetails);
			}
			else
			{
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Could not load the quote that you were looking into. Please try again.." + appDetails);
			}
			
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.chooseway)));
		}
		else
		{
			Toast.makeText(this, 
					getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Opens the email screen for a result. It passes the occasion both as a direct extra and
	 * inside the SILUData bundle, together with the current quote text, '@' turned into line
	 * breaks. getCurrentQuote must return a quote here, because its text is read without a null
	 * check.
	 */
	protected void emailActivity() {
		GlobalPreferences.initEmailAds(this);
		Intent intent = new Intent(SiluActivity.this, StoreEmailAddressActivity.class);
		intent.putExtra("OCCASIONS", getOccasion());

		Bundle data = new Bundle();
		data.putString("CurrentQuote", getCurrentQuote().getQuote().replaceAll("@", "\n"));
		data.putString("OCCASIONS", getOccasion());

		if(data != null) {
			intent.putExtra("SILUData", data);
			this.startActivityForResult(intent, callbackCode);
		}
	}
	
	/**
	 * Advances favsIndex by one, stops at the last favorite and flags the end, then maps the
	 * position to a quote index through the iteration order of the favorites set. With favorites
	 * {4, 9, 15} and favsIndex 2, the position stays 2, showEndOfFavsMsg is set and 15 is
	 * returned.
	 */
	private int getNextFavoriteIndex()
	{
		int index = 0;
		showEndOfFavsMsg = false;
		if(favsIndex < MainPageActivity.getFavorites().size() - 1)
		{
			favsIndex = favsIndex + 1;
		}
		else
		{
			// With no favorites this is -1, which the range check below sends to the fallback.
			favsIndex = MainPageActivity.getFavorites().size() - 1;
			showEndOfFavsMsg = true;
		}
		Integer[] favsArray = MainPageActivity.getFavorites().toArray(new Integer[] {});
		if(favsIndex >= 0 && favsArray.length >= 1 && favsIndex < favsArray.length)
		{
			index = favsArray[favsIndex];
		}
		else
		{
			// The fallback retries position 0. On an empty set that access throws, the exception
			// is logged, and 0 is returned.
			favsIndex = 0;
			try {
				index = favsArray[favsIndex];
			} catch (ArrayIndexOutOfBoundsException are) {
				if(favsArray != null) {
					GlobalPreferences.logException("ArrayIndexOutOfBoundsException in getNextFavoriteIndex for favsIndex : " +
							favsIndex + "Favs array size : " + favsArray.length + " - "  + are, SiluActivity.this);
				} else {
					GlobalPreferences.logException("ArrayIndexOutOfBoundsException in getNextFavoriteIndex for favsIndex : " +
							favsIndex + "Favs array is NULL" + " - "  + are, SiluActivity.this);
				}
			}
		}
		return index;
	}
	
	/**
	 * Refills the quotes through readAllQuotes when the community list is missing or empty. It
	 * then advances commIndex with the same stop-and-flag rule as favorites and returns the quote
	 * index stored at that position. With 5 community quotes and commIndex 4, commIndex stays 4,
	 * the end message is flagged and the fifth entry is returned.
	 */
	private int getNextCommunityIndex()
	{
		showEndOfCommsMsg = false;
		if(MainPageActivity.getCommunityQuotes() == null 
				|| MainPageActivity.getCommunityQuotes().size() == 0)
		{
			MainPageActivity.readAllQuotes(this);
		}
		if(MainPageActivity.getCommunityQuotes() != null 
				&& commIndex < MainPageActivity.getCommunityQuotes().size() - 1)
		{
			commIndex = commIndex + 1;
		}
		else
		{
			commIndex = MainPageActivity.getCommunityQuotes().size() - 1;
			showEndOfCommsMsg = true;
		}
		if(commIndex >= MainPageActivity.getCommunityQuotes().size())
		{
			commIndex = MainPageActivity.getCommunityQuotes().size() - 1;
		}
		return MainPageActivity.getCommunityQuotes().get(commIndex);
	}

	/**
	 * Steps favsIndex back by one, stops at 0 and flags the start, then maps the position to a
	 * quote index as getNextFavoriteIndex does. From position 0 the position stays 0 and the
	 * message is flagged; with no favorites it returns 0 without reading the array.
	 */
	private int getPreviousFavoriteIndex()
	{
		int index = 0;
		showEndOfFavsMsg = false;
		if(MainPageActivity.getFavorites().size() >= 1
				&& favsIndex >= 1)
		{
			favsIndex = favsIndex - 1;
		}
		else
		{
			favsIndex = 0;
			showEndOfFavsMsg = true;
		}
		Integer[] favsArray = MainPageActivity.getFavorites().toArray(new Integer[] {});
		if(favsIndex >= 0 && favsArray.length >= 1 && favsIndex < favsArray.length)
		{
			index = favsArray[favsIndex];
		}
		else
		{
			favsIndex = 0;
			if(favsArray.length >= 1)
			{
				index = favsArray[favsIndex];
			}
		}
		return index;
	}

	/**
	 * Steps commIndex back with a floor of 0, flags the start when it is already there, and
	 * returns the quote index at that position; unlike the forward step it reads the community
	 * list without reloading it.
	 */
	private int getPreviousCommunityIndex()
	{
		showEndOfCommsMsg = false;
		if(MainPageActivity.getCommunityQuotes().size() >= 1
				&& commIndex >= 1)
		{
			commIndex = commIndex - 1;
		}
		else
		{
			commIndex = 0;
			showEndOfCommsMsg = true;
		}
		return MainPageActivity.getCommunityQuotes().get(commIndex);
	}
	/**
	 * Button handler that calls GlobalPreferences.mediaCenter, as the other middle buttons do,
	 * then opens the email screen.
	 */
	public void handleEmail(View view)
	{
		GlobalPreferences.mediaCenter();
		emailActivity();
	}
	
	/**
	 * Redraws the quote view for the current mode and indices. A pending end message comes first:
	 * the favorites one needs at least two favorites, and either one is cleared after it is shown
	 * and leaves the view as it is, because the step helpers have already stopped at the first or
	 * last position. Otherwise it resolves the quote and sets the text, author, house ads, text
	 * size, maximize icon, both heading images and the favorite icon.
	 */
	private void setCurrentQuote()
	{
		if((MainPageActivity.getFavorites() != null 
				&& MainPageActivity.getFavorites().size() >= 2) && showEndOfFavsMsg)
		{
			GlobalPreferences.showMessage(this, getResources().getString(R.string.endoffav),
					getResources().getString(R.string.endoffavtry));
			showEndOfFavsMsg = false;
		}
		else if(showEndOfCommsMsg)
		{
			GlobalPreferences.showMessage(this, getResources().getString(R.string.endofcomm),
					getResources().getString(R.string.endofcommtry));
			showEndOfCommsMsg = false;
		}
		else
		{
			// The first call from onCreate has currIndex equal to prevIndex by construction, so
			// this flag lets it through, as it does after a switch to favorites or community
			// mode or back. Later calls with an unchanged index return early and leave the
			// screen as it is.
			if(firstTimeFlag)
			{
				firstTimeFlag = false;
			}
			else if(currIndex == prevIndex)
			{
				return;
			}
			System.gc();
			Quote qt = getCurrentQuote();
			// Stores currIndex as the last scroll position in MainPageActivity; in favorites and
			// community mode that value is a quote index, not a category position.
			MainPageActivity.setLastScrollPosition(currIndex);
			if(qt != null)
			{
				qt.printQuote();
				String thisQuote = getCurrentQuote(qt); //Apply any specific occasion modifications to the quote
				tv.setText(thisQuote);
				av.setText(qt.getAuthor());

				// The 170-character limit counts the processed text, with line breaks and any
				// occasion suffix; a 150-character quote always gets a new house ads flipper in
				// place of the old one.
				if(thisQuote.length() <= 170)
				{
					//For small quotes if the applications internal ads are getting displayed, then display the house ads as well..
					//So set house ads view for such quote length cases only always... 
					if(houseAdsBase != null) {houseAdsBase.clear();}
					// The old ads view is cleared before a new one replaces it, and the container
					// is emptied before the flipper is added, so it holds just the new flipper.
					houseAdsBase = new BejuHouseAdsView(this);
					houseAdsView.setVisibility(View.VISIBLE);
					houseAdsView.removeAllViews();
					ViewFlipper vf = houseAdsBase.getViewFlipper();
					vf.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
							RelativeLayout.LayoutParams.FILL_PARENT));
					houseAdsView.addView(vf);
				}
				else
				{
					//If the quote is longer and if the application doesn't display any ads, then we won't display any ads, so keep the house ads as invisible..
					if(!DisplayUtil.isTablet(this)) {
						// On phones, longer quotes hide the ads container as GONE, so it takes no
						// layout space.
						houseAdsView.setVisibility(View.GONE);
					} else {
						if(DisplayUtil.isTablet(this)) {
							//For tablets show the house ads... This is because tablets can contain house ads as well as internal application ads.. 
							//One extra pair in the banner.. Only inside quotes include house ads if it is tablet,, else no inside quotes will 
							//have just a banner kind of one..
							if(houseAdsBase != null) {houseAdsBase.clear();}
							houseAdsBase = new BejuHouseAdsView(this);
							houseAdsView.setVisibility(View.VISIBLE);
							houseAdsView.removeAllViews();
							ViewFlipper vf = houseAdsBase.getViewFlipper();
							vf.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
									RelativeLayout.LayoutParams.FILL_PARENT));
							houseAdsView.addView(vf);
						}
					}
				}

				// Text size falls in steps as the processed quote grows, with thresholds at 500,
				// 300, 250, 200, 150, 100 and 60 characters. Tablets use the largest scale and
				// also move the author two thirds of the screen width to the right. A
				// 180-character quote gets 34 on a tablet, 16 on QVGA or HVGA and 17 on other
				// phones.
				if(GlobalPreferences.TABLET(this))
				{
					av.setPadding(GlobalPreferences.width*2/3, 0, 0, 0);
					av.setTextSize(25);
					if(thisQuote.length() >= 500)
					{
						textSize = 24;
					}
					else if(thisQuote.length() >= 300)
					{
						textSize = 31;
					}
					else if(thisQuote.length() >= 250)
					{
						textSize = 32;
					}
					else if(thisQuote.length() >= 200)
					{
						textSize = 33;
					}
					else if(thisQuote.length() >= 150)
					{
						textSize = 34;
					}
					else if(thisQuote.length() >= 100)
					{
						textSize = 35;
					}
					else if(thisQuote.length() >= 60)
					{
						textSize = 37;
					}
					else
					{
						textSize = 40;
					}
				}
				else
				{
					// QVGA and HVGA screens use a table one point below the other phone table at
					// every step.
					if(GlobalPreferences.QVGA() || GlobalPreferences.HVGA())
					{
						if(thisQuote.length() >= 500)
						{
							textSize = 11;
						}
						else if(thisQuote.length() >= 300)
						{
							textSize = 13;
						}
						else if(thisQuote.length() >= 250)
						{
							textSize = 14;
						}
						else if(thisQuote.length() >= 200)
						{
							textSize = 15;
						}
						else if(thisQuote.length() >= 150)
						{
							textSize = 16;
						}
						else if(thisQuote.length() >= 100)
						{
							textSize = 17;
						}
						else if(thisQuote.length() >= 60)
						{
							textSize = 19;
						}
						else
						{
							textSize = 21;
						}
					}
					else
					{
						if(thisQuote.length() >= 500)
						{
							textSize = 12;
						}
						else if(thisQuote.length() >= 300)
						{
							textSize = 14;
						}
						else if(thisQuote.length() >= 250)
						{
							textSize = 15;
						}
						else if(thisQuote.length() >= 200)
						{
							textSize = 16;
						}
						else if(thisQuote.length() >= 150)
						{
							textSize = 17;
						}
						else if(thisQuote.length() >= 100)
						{
							textSize = 18;
						}
						else if(thisQuote.length() >= 60)
						{
							textSize = 20;
						}
						else
						{
							textSize = 22;
						}
					}
				}
				// Applied once after whichever table chose the size; the field keeps the value
				// until maximizeQuote or the next redraw overwrites it.
				tv.setTextSize(textSize);
				
				ImageView max = (ImageView) findViewById(R.id.maxImage);
				if(max != null)
				{
					// Hidden again on every redraw, so a short quote after a long one drops the
					// icon; it shows from 310 processed characters up.
					max.setVisibility(View.GONE);
					//If quote is out of space in its textview display the maximize image..
					if(thisQuote.length() >= 310)
					{
						max.setVisibility(View.VISIBLE);
					}
				}
				
				//Set the same random heading background on both sides
				int ri = RandomImageUtils.getRandomHeadingImage();
				leftImage.setBackgroundResource(ri);
				rightImage.setBackgroundResource(ri);

			}
			else
			{
				// A missing quote shows a toast with the index and the quote count and sends an
				// analytics error event valued at currIndex; the text views keep their earlier
				// content.
				Toast.makeText(this, "Failed to get quote at index : " + currIndex
							+ ", quotes.length = " + MainPageActivity.quotes.size(), Toast.LENGTH_SHORT).show();
				EasyTracker.getInstance(this).send(MapBuilder
						.createEvent("application_error",     // Event category (required)
		                      "setCurrentQuote",  // Event action (required))
		                      "setCurrentQuote",   // Event label
		                      (long)currIndex)         // Event value
		                       .build());
			}

			// The favorite icon follows whether the quote's own index is in the favorites set, and
			// is shown disabled when no quote was found.
			if (qt != null && MainPageActivity.getFavorites().contains(qt.getIndex()))
			{
				favImage.setBackgroundResource(R.drawable.favenabled1);
			}
			else
			{
				favImage.setBackgroundResource(R.drawable.favdisabled2);
			}
		}
	}
	
	/**
	 * Returns the display text of the given quote, with each '@' turned into a line break and the
	 * occasion suffix added. The reload check only refills the shared list; the text comes from qt
	 * itself, which must not be null.
	 */
	protected String getCurrentQuote(Quote qt) {
		//Reload the quotes if they have been lost
		if(MainPageActivity.quotes == null || MainPageActivity.quotes.size() <= 10)
		{
			MainPageActivity.readAllQuotes(this);
		}
		return addOccasionSpecific(qt.getQuote().replaceAll("@", "\n"));
	}
	
	/**
	 * Records prevIndex, then steps back in the active mode. Category mode wraps: from position 0
	 * in a category of 40 quotes it goes to 39. The last branch is reached only when both mode
	 * flags are set, and treats that case as favorites mode.
	 */
	private void previousIndex() {
		prevIndex = currIndex;
		if(!displayFavoritesOnly 
				&& !displayCommunityOnly)
		{
			currIndex = currIndex - 1;
			if(currIndex < 0)
			{
				currIndex = MainPageActivity.getCurrentQuotesCategoryList(this).size() - 1;
			}
		}
		else if(displayFavoritesOnly && !displayCommunityOnly)
		{
			currIndex = getPreviousFavoriteIndex();
		}
		else if(!displayFavoritesOnly && displayCommunityOnly)
		{
			currIndex = getPreviousCommunityIndex();
		}
		else
		{
			//showing only favorites for now...
			currIndex = getPreviousFavoriteIndex();
		}
	}

	/**
	 * Toggles the shown quote in the favorites set by its own quote index and sets the icon to
	 * match. The view is not redrawn, so in favorites mode a removed quote stays on screen until
	 * the next step.
	 */
	public void handleFavorite(View view)
	{
		GlobalPreferences.mediaCenter();
		Quote qt = getCurrentQuote();
		if (!MainPageActivity.getFavorites().contains(qt.getIndex()))
		{
			MainPageActivity.addToFavorites(qt.getIndex());
			favImage.setBackgroundResource(R.drawable.favenabled1);
		}
		else
		{
			MainPageActivity.removeFromFavorites(qt.getIndex());
			favImage.setBackgroundResource(R.drawable.favdisabled2);
		}
	}

	public void handleListView(View view)
	{
		GlobalPreferences.mediaCenter();
		Intent intent = new Intent(this, QuotesListActivity.class);
		intent.putExtra("OCCASIONS", getOccasion());
		startActivity(intent);
	}
	
	private void handleShakeEvent() {
		//Show a new random quote when the device is shaken
		if(GlobalPreferences.shakeFlag)
		{
			GlobalPreferences.mediaCenter();
			// Leaving favorites or community mode forces a redraw, because currIndex then holds a
			// quote index rather than a category position and could by chance equal the new random
			// position.
			firstTimeFlag = displayFavoritesOnly || displayCommunityOnly;
			displayFavoritesOnly = false;
			displayCommunityOnly = false;
			prevIndex = currIndex;
			currIndex = getNextRandomNumber();
			setCurrentQuote();
		}
	}

	public void handleRandom(View view)
	{
		GlobalPreferences.mediaCenter();
		// As with a shake, leaving a mode forces the redraw; in category mode a random pick equal
		// to the current position leaves the screen as it is.
		firstTimeFlag = displayFavoritesOnly || displayCommunityOnly;
		displayFavoritesOnly = false;
		displayCommunityOnly = false;
		prevIndex = currIndex;
		
		currIndex = getNextRandomNumber();
		setCurrentQuote();
	}

	/**
	 * Opens the enlarged dialog for the quote that getCurrentQuote resolves in the current mode.
	 */
	public void handleMaximize(View view)
	{
		GlobalPreferences.mediaCenter();
		maximizeQuote(currIndex);
	}

	/**
	 * Steps back and redraws, then starts the left-to-right animation on the quote and, when it is
	 * visible, on the house ads. A left-to-right swipe also reaches this handler, with a null
	 * view.
	 */
	public void handleLeft(View view)
	{
		GlobalPreferences.mediaLeft();
		previousIndex();
		setCurrentQuote();
		leftToRight  = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
		tv.setAnimation(leftToRight);
		if(houseAdsView.getVisibility() == View.VISIBLE) {
			houseAdsView.setAnimation(leftToRight);
		}
	}

	public void handleLoveCard(View v) {
		//Opens the love cards application in the store
		GlobalPreferences.mediaCenter();
	    // Tries the store app link first and falls back to the web page when no activity handles
	    // it; without a network only a toast is shown.
	    if(GlobalPreferences.isConnectedToNetwork()) {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        try {
	            intent.setData(Uri.parse("market://details?id=com.lanvilor.lovecards"));
	            startActivity(intent);
	        } catch(ActivityNotFoundException anf) {
	            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.lanvilor.lovecards"));
	            startActivity(intent);
	        }
	    } else {
	        Toast.makeText(this, 
	                getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
	    }
	}
	
	public void handleBack(View v) {
		GlobalPreferences.mediaCenter();
		GlobalPreferences.finishActivity(this);
	}

	/**
	 * Steps forward and redraws, then starts the right-to-left animation on the quote and, when
	 * visible, on the house ads; a right-to-left swipe also reaches this handler.
	 */
	public void handleRight(View view)
	{
		GlobalPreferences.mediaRight();
		nextIndex();
		setCurrentQuote();
		rightToLeft  = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
		tv.setAnimation(rightToLeft);
		if(houseAdsView.getVisibility() == View.VISIBLE) {
			houseAdsView.setAnimation(rightToLeft);
		}
	}

	/**
	 * Records prevIndex and steps forward in the active mode. Category mode wraps past the last
	 * position, so in a category of 40 quotes position 39 goes to 0. When both mode flags are set,
	 * currIndex stays as it is.
	 */
	private void nextIndex() {
		
		prevIndex = currIndex;
		if(!displayFavoritesOnly
				&& !displayCommunityOnly)
		{
			currIndex = currIndex + 1;
			if(currIndex >= MainPageActivity.getCurrentQuotesCategoryList(this).size())
			{
				currIndex = 0;
			}
		}
		else if(displayFavoritesOnly && !displayCommunityOnly)
		{
			currIndex = getNextFavoriteIndex();
			if(favsIndex == MainPageActivity.getFavorites().size())
			{
				GlobalPreferences.showError(this,
						getResources().getString(R.string.nofavsv));
			}
		}
		else if(!displayFavoritesOnly && displayCommunityOnly)
		{
			currIndex = getNextCommunityIndex();
			if(commIndex == MainPageActivity.getCommunityQuotes().size())
			{
				GlobalPreferences.showError(this, 
						getResources().getString(R.string.nomorecomm));
			}
		}
	}
	
	/**
	 * Picks a uniformly random position in the current category set, after refilling the quotes if
	 * they look lost. If ten or fewer quotes are loaded, it shows a toast, sends an analytics
	 * error event and returns 0. The result is a category position, as category mode expects.
	 */
	private int getNextRandomNumber() {
		int index = 0;
		readQuotesAgain();
		if (MainPageActivity.quotes != null && MainPageActivity.quotes.size() > 10)  {
			Random r = new Random();
			Set<Integer> quotesInCategory = MainPageActivity.getCurrentQuotesCategoryList(this);
			if(quotesInCategory != null) {
				index = r.nextInt(quotesInCategory.size());
			}
		} else {
			Toast.makeText(this, "Due to phone memory issues, all quotes could not be read... Please close and re-open the application... "
					+ "If the problem persists, please contact us at quotes@mail.example", Toast.LENGTH_LONG).show();
			EasyTracker.getInstance(this).send(MapBuilder
					.createEvent("application_error",     // Event category (required)
	                      "getNextRandomNumber",  // Event action (required)
	                      "getNextRandomNumber",   // Event label
	                      null)            // Event value
	                       .build());
		}
		return index;
	}

	/**
	 * Ten or fewer loaded quotes count as a failed read here and in getCurrentQuote(Quote).
	 */
	private void readQuotesAgain() {
		//Reload the quotes if they have been lost
		if(MainPageActivity.quotes == null || MainPageActivity.quotes.size() <= 10) {
			MainPageActivity.readAllQuotes(this);
		}
	}
	
	/**
	 * Vertical swipes do nothing.
	 */
	@Override
	public void top2bottom(View v) {
	}
	@Override
	public void bottom2top(View v) {
	}
	@Override
	public void left2right(View v) {
		// Swipe direction maps to the arrow buttons: left to right goes back, right to left goes
		// forward, and the handlers do not read the view argument.
		handleLeft(null);
	}
	@Override
	public void right2left(View v) {
		handleRight(null);
	}
	/**
	 * One detector serves the background layout, the quote and the author, so a swipe on any of
	 * them reaches this activity.
	 */
	private void setGestureDetection() {
		SwipeDetector swipe = new SwipeDetector(this);
		fullLayout.setOnTouchListener(swipe);
		tv.setOnTouchListener(swipe);
		av.setOnTouchListener(swipe);
	}


	/**
	 * Shows the current quote in an AlertDialog built from its own layout, with zoom buttons, a
	 * house ads flipper and a Done button. Its size tables use the raw quote length, before the
	 * '@' replacement and the occasion suffix, and differ slightly from those in setCurrentQuote.
	 */
	private void maximizeQuote(Integer index) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View customDialogLayout = inflater.inflate(R.layout.main_original_dialog, (ViewGroup) findViewById(R.id.full_layout));
		if (customDialogLayout != null) {
			RandomImageUtils.setCustomBackground(customDialogLayout, getOccasion());
		}

		// This local tv hides the field, so the zoom handlers resize only the dialog's text view.
		final TextView tv = (TextView) customDialogLayout.findViewById(R.id.myText1);
		Quote qt = getCurrentQuote();

		tv.setText(getCurrentQuote(qt));
		TextView av = (TextView) customDialogLayout.findViewById(R.id.myAuthor);
		av.setText(qt.getAuthor());

		String thisQuote = qt.getQuote();
		
		ImageView zoomIn = (ImageView) customDialogLayout.findViewById(R.id.zoomIn);
		ImageView zoomOut = (ImageView) customDialogLayout.findViewById(R.id.zoomOut);
		zoomIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap changes the shared textSize by one point and applies it to the dialog
				// text only; the next setCurrentQuote recomputes the field from the quote length.
				textSize = textSize + 1;
				tv.setTextSize(textSize);
			}
		});
		
		zoomOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textSize = textSize - 1;
				tv.setTextSize(textSize);
			}
		});
		
		RelativeLayout adview = (RelativeLayout) customDialogLayout.findViewById(R.id.adview);

		// The house ads move into the dialog: the main container is emptied, the old ads view
		// cleared, and a new flipper added to the dialog's ad area. The main container stays empty
		// until a later setCurrentQuote adds a flipper.
		houseAdsView.removeAllViews();
		if(houseAdsBase != null) {houseAdsBase.clear();}
		houseAdsBase = new BejuHouseAdsView(this);
		adview.removeAllViews();
		ViewFlipper vf = houseAdsBase.getViewFlipper();
		vf.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT));
		adview.addView(vf);


		tv.setMovementMethod(new ScrollingMovementMethod());
		
		// A 120-character raw quote gets 33 on a tablet, 19 on QVGA or HVGA and 20 on other
		// phones.
		if(GlobalPreferences.TABLET(this))
		{
			if(thisQuote.length() >= 500)
			{
				textSize = 24;
			}
			else if(thisQuote.length() >= 300)
			{
				textSize = 29;
			}
			else if(thisQuote.length() >= 250)
			{
				textSize = 30;
			}
			else if(thisQuote.length() >= 200)
			{
				textSize = 31;
			}
			else if(thisQuote.length() >= 150)
			{
				textSize = 32;
			}
			else if(thisQuote.length() >= 100)
			{
				textSize = 33;
			}
			else if(thisQuote.length() >= 60)
			{
				textSize = 35;
			}
			else
			{
				textSize = 37;
			}
		}
		else
		{
			if(GlobalPreferences.QVGA() || GlobalPreferences.HVGA())
			{
				if(thisQuote.length() >= 500)
				{
					textSize = 13;
				}
				else if(thisQuote.length() >= 300)
				{
					textSize = 15;
				}
				else if(thisQuote.length() >= 250)
				{
					textSize = 16;
				}
				else if(thisQuote.length() >= 200)
				{
					textSize = 17;
				}
				else if(thisQuote.length() >= 150)
				{
					textSize = 18;
				}
				else if(thisQuote.length() >= 100)
				{
					textSize = 19;
				}
				else if(thisQuote.length() >= 60)
				{
					textSize = 21;
				}
				else
				{
					textSize = 22;
				}
			}
			else
			{
				if(thisQuote.length() >= 500)
				{
					textSize = 14;
				}
				else if(thisQuote.length() >= 300)
				{
					textSize = 16;
				}
				else if(thisQuote.length() >= 250)
				{
					textSize = 17;
				}
				else if(thisQuote.length() >= 200)
				{
					textSize = 18;
				}
				else if(thisQuote.length() >= 150)
				{
					textSize = 19;
				}
				else if(thisQuote.length() >= 100)
				{
					textSize = 20;
				}
				else if(thisQuote.length() >= 60)
				{
					textSize = 22;
				}
				else
				{
					textSize = 24;
				}
			}
		}
		tv.setTextSize(textSize);

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.dialoghead);
		alertDialog.setView(customDialogLayout);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, 
				getResources().getString(R.string.done), 
				new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GlobalPreferences.vibrate(50);
			}
		});
		alertDialog.show();
		
		// Dialog buttons exist only after show, so styling runs afterwards, for each button type
		// in GlobalPreferences.alertButtons; getButton returns null for any type the dialog lacks,
		// and setButtonStyle skips those.
		for(int i=0; i<GlobalPreferences.alertButtons.length; i++) {
			setButtonStyle(alertDialog.getButton(GlobalPreferences.alertButtons[i]));	
		}
		
	}
	
	/**
	 * Gives a dialog button the bottom-button background and bold black text, size 18 on phones
	 * and 32 on tablets.
	 */
	private void setButtonStyle(Button b) {
		if (b != null) {
			b.setBackgroundResource(R.drawable.bottom_button);
			b.setTextSize(18);
			if(DisplayUtil.isTablet(this)) {
				b.setTextSize(32);
			}
			b.setTypeface(null, Typeface.BOLD);
			b.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Resolves the quote for the active mode. Category mode maps currIndex through an array built
	 * from the category set, so with the set {3, 8, 21} and currIndex 1 it returns quote 8.
	 * Out-of-range indexes return null after a log entry and an analytics event. Each mode also
	 * sets its own title.
	 */
	protected Quote getCurrentQuote()
	{
		Set<Integer> quotesInCategory = MainPageActivity.getCurrentQuotesCategoryList(this);
		Integer[] quotesInCategoryArray = quotesInCategory.toArray(new Integer[] {});

		Quote qt = null;

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		
		if(!displayFavoritesOnly && !displayCommunityOnly)
		{
			
			// First check: the position lies past the end of the category array, for example
			// currIndex 5 with only 5 entries; the second checks the mapped quote index against
			// the full list.
			if(quotesInCategoryArray.length <= currIndex)
			{
				Log.e("", "Array too small to get the index, array index : " + currIndex);
				easyTracker.send(MapBuilder
						.createEvent("application_error",     // Event category (required)
		                      "getCurrentQuoteFirst",  // Event action (required)
		                      "getCurrentQuoteFirst",   // Event label
		                      (long)quotesInCategoryArray.length)            // Event value
		                       .build());
			}
			else if(quotesInCategoryArray[currIndex] >= MainPageActivity.quotes.size())
			{
				Log.e("", "Array too small to get the index : " + quotesInCategoryArray[currIndex] + ", array index : " + currIndex);
				easyTracker.send(MapBuilder
						.createEvent("application_error",     // Event category (required)
		                      "getCurrentQuoteSecond",  // Event action (required)
		                      "getCurrentQuoteSecond",   // Event label
		                      (long)quotesInCategoryArray[currIndex])            // Event value
		                       .build());
			}
			else
			{
				qt = MainPageActivity.quotes.get(quotesInCategoryArray[currIndex]);
			}
			setTitle(MainPageActivity.getCategoryToDisplay(this,
                    MainPageActivity.getCurrentQuotesCategory(this), false));
		}
		else if(displayFavoritesOnly && !displayCommunityOnly)
		{
			Integer[] favsArray = MainPageActivity.getFavorites().toArray(new Integer[] {});
			//Reload the quotes if they have been lost
			if(MainPageActivity.quotes == null || MainPageActivity.quotes.size() <= 10)
			{
				MainPageActivity.readAllQuotes(this);
			}
			// In this mode favsIndex picks the favorite; currIndex is only the fallback below.
			if(favsIndex >= 0 && favsArray.length >= 1 && favsIndex < favsArray.length)
			{
				qt = MainPageActivity.quotes.get(favsArray[favsIndex]);
			}
			else
			{
				// An out-of-range favsIndex is pulled to the last favorite. With no favorites left,
				// currIndex, which holds a quote index in this mode, is shown.
				favsIndex = favsArray.length - 1;
				qt = MainPageActivity.quotes.get(favsIndex >= 0 ? favsArray[favsIndex] : currIndex);
			}
			setTitle(R.string.myfavs);
		}
		else
		{
			MainPageActivity.setLastQuoteCategory(0);
			// Community mode passes 0 to setLastQuoteCategory, then looks up the full quote list
			// through the quote index stored at commIndex.
			qt = MainPageActivity.quotes.get(MainPageActivity.getCommunityQuotes().get(commIndex));
			setTitle(R.string.uquotes);
		}

		return qt; 
	}
	
	/**
	 * Fixed occasion for this screen. It picks the background, is passed to the list and email
	 * screens, and decides the suffix in addOccasionSpecific, so an override changes all of these
	 * together.
	 */
	protected String getOccasion() {
		return "LOVE";
	}
	
	/**
	 * Appends a resource suffix only for the VALENTINE and ANNIVERSARY occasions; with the LOVE
	 * occasion returned here, the quote comes back unchanged.
	 */
	protected String addOccasionSpecific(String quote) {
		//Modify quote specific to the occasion..
		if(getOccasion() != null) {
			if(getOccasion().equals("VALENTINE")) {
				return quote + getResources().getString(R.string.valend);
			} else if(getOccasion().equals("ANNIVERSARY")) {
				return quote + getResources().getString(R.string.annend);
			}
		}
		return quote;
	}
}
