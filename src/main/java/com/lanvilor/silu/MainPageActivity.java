/*
 * Runs the app's main menu screen and keeps, in static fields, the quotes, categories, favorites
 * and saved email/number list that other screens read through static getters. onCreate first
 * stores screen size and system services in GlobalPreferences, opens the preference database,
 * starts the bouncing icons and sizes the buttons. It then shows a progress dialog while
 * ReadFilesTask loads stored preferences and quotes on a background thread. Changes to favorites,
 * emails, last category or scroll position are written at once through writePreference, which
 * updates an existing record or creates one. Every button handler calls
 * GlobalPreferences.mediaCenter first, then opens a screen or store page, or shows a no-internet
 * toast.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import caffeine.utils.DisplayUtil;

import com.lanvilor.db.PreferenceRecord;
import com.lanvilor.db.PrefsDataSource;
import com.lanvilor.silu.GlobalPreferences.Language;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class MainPageActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Root layout of the page. Its background is recolored to the current theme on resume and
	 * after loading, and the bounce icons are added to it and removed from it.
	 */
	private RelativeLayout layout;
	private Button startButton;
	private Button valentinesButton;
	private Button anniversaryButton;
	private Button proButton;
	private Button cardsButton;
	private Button prefsButton;
	private Button aboutButton;
	private Button ratingsButton;
	private Button shareAppButton;
	private Button feedbackButton;
	private Button moreAppsButton;
	private Button websiteButton;
	private Button quitButton;
	/**
	 * Counts repeats of both bounce animations together, because both report to this one listener.
	 * It wraps to 0 on every fifth repeat.
	 */
	private int animCount;
	private Animation limgAnimation;
	private Animation rimgAnimation;
	private ImageView leftBounceIcon;
	private ImageView rightBounceIcon;
	private ImageView leftFlower;
	private ImageView rightFlower;
	private TextView heading;
	private Interpolator effect;
	/**
	 * Screen positions of the two flowers, read in onCreate. They are the base from which the
	 * bounce paths are computed.
	 */
	private int[]leftCoordinates;
	private int[]rightCoordinates;
	private ProgressDialog mProgress;
	/**
	 * A TreeSet, so favorites stay sorted and free of duplicates. getMyFavorites therefore stores
	 * them in ascending order.
	 */
	private static TreeSet<Integer>favorites;
	/**
	 * Quote indices shown as the community list. getCommunityQuotes resets it to a fixed list when
	 * it is small.
	 */
	private static ArrayList<Integer> communityQuotes;
	private static ArrayList<String> emailAddresses;
	private static PrefsDataSource prefsDataSource;
	/**
	 * Set to the running main page in onCreate. The rating button of the welcome dialog uses it
	 * for its toast.
	 */
	public static Activity context=null;
	/**
	 * Per-language labels built by setShortQuotes. They are null until that method runs.
	 */
	private static String[]shortQuotes_en;
	private static String[]shortQuotes_sp;
	private static String[]shortQuotes_ko;
	private static ArrayList<String>quotesCategories;
	/**
	 * Quotes keyed by their index. readAllQuotes parses again while this is null or holds at most
	 * 10 entries.
	 */
	public static TreeMap<Integer, Quote>quotes;
	/**
	 * Maps each category key to the sorted indices of its quotes. TreeMap orders the keys
	 * alphabetically, so the leading digits of keys such as "1Community" fix the category order.
	 */
	public static TreeMap<String, Set<Integer>>quotesClassified;
	/**
	 * Position in the list from getQuotesCategories, not a category key. It is restored from the
	 * "lastCategory" record.
	 */
	private static int lastQuoteCategory;
	private static int lastScrollPosition;

	/**
	 * Creates the list on first use. Callers get the live list, so changing it directly is not
	 * persisted; addToEmails and removeFromEmails write it.
	 */
	public static ArrayList<String> getEmailAddresses() {
		if(emailAddresses==null){
			emailAddresses=new ArrayList<String>();
		}
		return emailAddresses;
	}

	/**
	 * Creates the set on first use and returns the live set. Changes made through it are not
	 * written until writeFavorites runs.
	 */
	public static TreeSet<Integer> getFavorites() {
		if(favorites==null){
			favorites=new TreeSet<Integer>();
		}
		return favorites;
	}

	/**
	 * Writes only when something was actually removed, so clearing an empty or null set touches no
	 * database record.
	 */
	public static void clearFavorites (){
		if(favorites!=null && favorites.size()>=1){
			favorites.clear();
			writeFavorites();
		}
	}


	/**
	 * Needs quotes to be non-null. It builds one label per position 0 to size-1 for each language,
	 * numbered by position and not by map key. For 3 quotes the English labels are "Love Quote -
	 * 0" to "Love Quote - 2".
	 */
	public static void setShortQuotes (){
		shortQuotes_en=new String[quotes.size()];
		shortQuotes_sp=new String[quotes.size()];
		shortQuotes_ko=new String[quotes.size()];
		for(int index=0;index<quotes.size();index++){
			shortQuotes_en[index]=shortenQuote(index,Language.ENGLISH);
			shortQuotes_sp[index]=shortenQuote(index,Language.SPANISH);
			shortQuotes_ko[index]=shortenQuote(index,Language.KOREAN);
		}
	}

	/**
	 * Spanish and Korean get their own arrays. Any other language falls back to the English
	 * labels.
	 */
	public static String[]getShortQuotes(){
		return(GlobalPreferences.language==Language.SPANISH ? shortQuotes_sp : (GlobalPreferences.language==Language.KOREAN?shortQuotes_ko:shortQuotes_en));
	}

	/**
	 * The fixed list holds the 40 indices 490 to 529. A null list, or one with 35 or fewer
	 * entries, is reset to these 40. A list of 50 set by addAllCommunityQuotes is kept, while one
	 * of 20 is replaced.
	 */
	public static ArrayList<Integer>getCommunityQuotes(){
		final Integer [] staticlist=new Integer[]{490,491,	492,493,494,495,496,	497,498,499,500,501,502,503,504,505,506,507,508,509,510,511,512,513,	514,515,516,517,518,519,520,521,522,523,524,525,526,527,528,529};
		if(communityQuotes==null){
			communityQuotes=new ArrayList<Integer>();
			communityQuotes.addAll(Arrays.asList(staticlist));
		}else if(communityQuotes.size()<=35){
			communityQuotes.clear();
			communityQuotes.addAll(Arrays.asList(staticlist));
		}
		return communityQuotes;
	}

	/**
	 * Replaces the whole list. Note that getCommunityQuotes discards the result again if it has 35
	 * entries or fewer.
	 */
	public static void addAllCommunityQuotes(List<Integer> cq) {
		if(communityQuotes==null){
			communityQuotes=new ArrayList<Integer>();
		}
		communityQuotes.clear();
		communityQuotes.addAll(cq);
	}

	@Override
	public void onResume(){
		super.onResume();
		layout.setBackgroundColor(CustomThemeActivity.getCurrentTheme());
	}

	@Override
	protected void onStart() {
		super.onStart();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	/**
	 * Dismisses the loading dialog only if it is showing. Any exception from dismiss is swallowed,
	 * so a call late in the page's life cannot crash it.
	 */
	private void closeDialog(){
		try{
			if(mProgress!=null&&mProgress.isShowing()){
				mProgress.dismiss();
			}
		}catch(Exception e){
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setContentView(R.layout.mainpage);
		initGlobalPreferences();
		GlobalPreferences.initAllActivityAds(this);

		GlobalPreferences.addAdd(this, GlobalPreferences.AD_MAINPAGE);
		initDataSource();
		try{
			// Shows the installed version name in the bufferSpace view. A lookup failure is only
			// logged.
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			TextView buffer=(TextView)findViewById(R.id.bufferSpace);
			buffer.setText(pInfo.versionName);
		}catch(Exception e){
			Log.e("", "Package Name & version could not be found : "+e);
		}
		// Static collections are reset empty here and refilled from the database by ReadFilesTask.
		// The community quotes come from the quotes file, which is read only once per process.
		context=this;
		lastQuoteCategory=0;
		lastScrollPosition=0;
		favorites=new TreeSet<Integer>();
		emailAddresses=new ArrayList<String>();
		effect = new BounceInterpolator();
		animCount=0;
		leftCoordinates=new int[2];
		rightCoordinates=new int[2];

		heading =(TextView) findViewById(R.id.heading);
		layout=(RelativeLayout)findViewById(R.id.mainLayout);
		leftFlower=(ImageView)findViewById(R.id.leftFlower);
		rightFlower=(ImageView)findViewById(R.id.rightFlower);

		leftFlower.getLocationOnScreen(leftCoordinates);
		rightFlower.getLocationOnScreen(rightCoordinates);
		// Uses the bounce flag as it stands now, before the stored preferences are loaded.
		startBounceAnimation();

		addButtonsAndLayouts();


		heading =(TextView) findViewById(R.id.heading);
		final String title=getResources().getString(R.string.loading);
		final String msg=getResources().getString(R.string.loadingmsg);
		// Indeterminate and not cancelable (true, false), so the user waits until onPostExecute
		// closes it.
		mProgress=ProgressDialog.show(this, title, msg,true,false,null);
		new ReadFilesTask(this).execute("");
	}

	/**
	 * The locale-based language set last here can later be replaced by a stored "language" record
	 * in setPreferencesFromDb.
	 */
	private void initGlobalPreferences() {
		GlobalPreferences.connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		GlobalPreferences.v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
		GlobalPreferences.baseContext=getBaseContext();
		Display display = getWindowManager().getDefaultDisplay(); 
		GlobalPreferences.width = display.getWidth();  // deprecated
		GlobalPreferences.height = display.getHeight();  // deprecated
		GlobalPreferences.dm = getResources().getDisplayMetrics();
		GlobalPreferences.setMainActivity(this);
		GlobalPreferences.addPreferences();
		setDefaultLanguage();
	}
	
	/**
	 * Only the language part of the default locale counts. "es" gives SPANISH, "ko" gives KOREAN
	 * and, for example, "fr" gives ENGLISH.
	 */
	private void setDefaultLanguage() {
		if (Locale.getDefault().getLanguage().equals("es")) {
        	GlobalPreferences.language=Language.SPANISH;
        } else if (Locale.getDefault().getLanguage().equals("ko")) {
        	GlobalPreferences.language=Language.KOREAN;
        } else{
        	GlobalPreferences.language=Language.ENGLISH;
        }
	}

	/**
	 * Parses only when quotes are missing or at most 10 are present. Repeat calls from onCreate or
	 * getQuotesCategories then skip parsing; with 11 quotes loaded nothing is reread.
	 */
	public static void readAllQuotes(Activity act){
		if(quotes==null || quotes.size()<=10){
			BejuXmlParser.readLoveQuotes(act);
		}
	}

	/**
	 * Widths come from the screen width. With a width of 480, the four top buttons get 480/2-20 =
	 * 220 and the rest get 480*2/3 = 320. The size cases below match exact pixel sizes, checked in
	 * order; tablets are tested only when no fixed size matched.
	 */
	private void addButtonsAndLayouts() {
		startButton=(Button)findViewById(R.id.startButton);
		prefsButton=(Button)findViewById(R.id.prefsButton);
		aboutButton=(Button)findViewById(R.id.aboutButton);
		ratingsButton=(Button)findViewById(R.id.ratingsButton);
		shareAppButton=(Button)findViewById(R.id.shareappButton);
		feedbackButton=(Button)findViewById(R.id.feedbackButton);
		moreAppsButton=(Button)findViewById(R.id.moreappsButton);
		websiteButton=(Button)findViewById(R.id.websiteButton);
		quitButton=(Button)findViewById(R.id.quitButton);
		valentinesButton=(Button)findViewById(R.id.valentinesButton);
		anniversaryButton=(Button)findViewById(R.id.anniversaryButton);
		proButton=(Button)findViewById(R.id.proButton);
		cardsButton=(Button)findViewById(R.id.cardsButton);
		int bwTop=GlobalPreferences.width/2-20;
		int bw=GlobalPreferences.width*2/3;
		Set<Button>buttonSet=new HashSet<Button>();
		Set<RelativeLayout>layoutSet=new HashSet<RelativeLayout>();
		buttonSet.add(startButton);
		buttonSet.add(prefsButton);
		buttonSet.add(aboutButton);
		buttonSet.add(ratingsButton);
		buttonSet.add(shareAppButton);
		buttonSet.add(feedbackButton);
		buttonSet.add(moreAppsButton);
		buttonSet.add(websiteButton);
		buttonSet.add(quitButton);
		buttonSet.add(valentinesButton);
		buttonSet.add(anniversaryButton);
		buttonSet.add(proButton);
		buttonSet.add(cardsButton);
		layoutSet.add((RelativeLayout)findViewById(R.id.rl0));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl1));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl2));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl3));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl4));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl5));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl6));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl7));
		layoutSet.add((RelativeLayout)findViewById(R.id.rl8));
		// Every button first gets the wide width, then the four top buttons are overwritten with
		// the narrower one. Reversing these steps would leave them wide.
		for(Button b:buttonSet){
			b.setWidth(bw);
		}
		startButton.setWidth(bwTop);
		valentinesButton.setWidth(bwTop);
		anniversaryButton.setWidth(bwTop);
		proButton.setWidth(bwTop);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// On 320x480 screens the rows rl2 and rl5 are hidden to save height.
		if(dm.widthPixels==320 && dm.heightPixels==480){
			heading.setTextSize(24f);
			leftFlower.setMaxHeight(30);
			rightFlower.setMaxHeight(30);
			leftFlower.setMaxWidth(30);
			rightFlower.setMaxWidth(30);		
			findViewById(R.id.rl2).setVisibility(View.GONE);
			findViewById(R.id.rl5).setVisibility(View.GONE);
		}else if(dm.heightPixels==320 && dm.widthPixels==240){
			heading.setTextSize(24f);
			leftFlower.setMaxHeight(20);
			rightFlower.setMaxHeight(20);
			leftFlower.setMaxWidth(20);
			rightFlower.setMaxWidth(20);		
			findViewById(R.id.rl2).setVisibility(View.GONE);
			findViewById(R.id.rl5).setVisibility(View.GONE);
			findViewById(R.id.rl8).setVisibility(View.GONE);
		}else if((dm.heightPixels==432 && dm.widthPixels==240)||(dm.heightPixels==400 && dm.widthPixels==240)){
			heading.setTextSize(25f);
		}else if(DisplayUtil.isTablet(this)){
			leftFlower.setLayoutParams(new RelativeLayout.LayoutParams(80,80));
			rightFlower.setLayoutParams(new RelativeLayout.LayoutParams(80,80));
			heading.setTextSize(50f);
			for(Button button:buttonSet){
				button.setTextSize(32f);
			}
			ViewGroup.LayoutParams params= startButton.getLayoutParams();
			params.height=75;
			params.width=bwTop;						
			startButton.setLayoutParams(params);
			valentinesButton.setLayoutParams(params);
			anniversaryButton.setLayoutParams(params);
			proButton.setLayoutParams(params);

			for(RelativeLayout rl:layoutSet){
				params= rl.getLayoutParams();
				params.height=75;
				params.width=bw;						
				rl.setLayoutParams(params);
			}

		}else{
			heading.setTextSize(22f);
		}
	}

	public static int getLastQuoteCategory() {
		return lastQuoteCategory;
	}

	public static int getLastScrollPosition(){
		return lastScrollPosition;
	}

	/**
	 * Persists at once, so the category survives a restart.
	 */
	public static void setLastQuoteCategory(int ctgry){
		lastQuoteCategory=ctgry;
		writePreference("lastCategory", ctgry);
	}

	/**
	 * Persists at once, like setLastQuoteCategory.
	 */
	public static void setLastScrollPosition(int pos){
		lastScrollPosition=pos;
		writePreference("lastScrollPosition", pos);
	}

	/**
	 * The "OCCASIONS" extra picks the set of categories shown. LOVE, VALENTINE and ANNIVERSARY
	 * each use their own request code.
	 */
	public void handleStart(View view){
		GlobalPreferences.mediaCenter();
			Intent intent = new Intent(this, CategoriesActivity.class);
			intent.putExtra("OCCASIONS", "LOVE");
			startActivityForResult(intent,1235);
	}





	public void handlePrefs(View view){
		GlobalPreferences.mediaCenter();
			Intent intent = new Intent(this, PreferencesActivity.class);
			intent.putExtra("OCCASIONS", "LOVE");
			startActivityForResult(intent, 1232);
	}

	/**
	 * Opens the page inside the app only when a network is present; otherwise it shows a toast.
	 */
	public void handleWebsite(View view){
		GlobalPreferences.mediaCenter();
		if(GlobalPreferences.isConnectedToNetwork()){
			Intent intent=new Intent(this, LoadWebPage.class);
			intent.putExtra("WebPageToLoad", "http://apps.example");
			startActivityForResult(intent, 1231);
		}else{
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * First tries the store app's details URI. If no activity can handle it,
	 * ActivityNotFoundException triggers the same request as a web URI. handlePro and
	 * handleRatings follow the same pattern.
	 */
	public void handleLoveCard(View v) {
		GlobalPreferences.mediaCenter();
		if(GlobalPreferences.isConnectedToNetwork()){
			Intent intent=new Intent(Intent.ACTION_VIEW);
			try{
				intent.setData(Uri.parse("market://details?id="+"com.lanvilor.lovecards"));
				startActivity(intent);
			}catch (ActivityNotFoundException e) {
				intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+"com.lanvilor.lovecards"));
				startActivity(intent);
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}
	}

	public void handleAbout(View view){
		GlobalPreferences.mediaCenter();
		showBeginningAlert();
	}

	public void handlePro(View view){
		GlobalPreferences.mediaCenter();
		if(GlobalPreferences.isConnectedToNetwork()){
			Intent intent=new Intent(Intent.ACTION_VIEW);
			try{
				intent.setData(Uri.parse("market://details?id="+"com.lanvilor.silupro"));
				startActivity(intent);
			}catch (ActivityNotFoundException e) {
				intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+"com.lanvilor.silupro"));
				startActivity(intent);
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ads are removed before the app is ended. The flag passed to killApp is false on tablets and
	 * true otherwise.
	 */
	public void handleQuit(View view){
		GlobalPreferences.mediaCenter();
		GlobalPreferences.removeAds(this);
		if(DisplayUtil.isTablet(this)){
			UIHelper.killApp(false);
		}else{
			UIHelper.killApp(true);
		}
	}

	/**
	 * The message/rfc822 type limits the chooser to email apps. Any failure to start one shows the
	 * same no-internet toast.
	 */
	public void handleFeedback(View view){
		GlobalPreferences.mediaCenter();
		if(GlobalPreferences.isConnectedToNetwork()){
			try{
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("message/rfc822");
				shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@apps.example"});
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.myfbfor) + getResources().getString(R.string.app_name));
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				startActivity(shareIntent);	
			}catch(Exception e){
				Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Searches the store by publisher, falling back to the web search when no store app handles
	 * the request.
	 */
	public void handleMoreApps(View view){
		GlobalPreferences.mediaCenter();
		if(GlobalPreferences.isConnectedToNetwork()){
			Intent intent=new Intent(Intent.ACTION_VIEW);
			try{
				intent.setData(Uri.parse("market://search?q=pub:"+"ExampleApps"));
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				intent.setData(Uri.parse("https://play.google.com/store/search?q="+"ExampleApps"+"&c=apps"));
				startActivity(intent);
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}

	}

	public void handleRatings(View view){
		GlobalPreferences.mediaCenter();
		if(GlobalPreferences.isConnectedToNetwork()){
			Intent intent=new Intent(Intent.ACTION_VIEW);
			try{
				intent.setData(Uri.parse("market://details?id="+"com.lanvilor.silu"));
				startActivity(intent);
			}catch (ActivityNotFoundException e) {
				intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+"com.lanvilor.silu"));
				startActivity(intent);
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}
	}

	public void handleOccasionalVal(View view){
		GlobalPreferences.mediaCenter();
		Intent intent = new Intent(this, CategoriesActivity.class);
		intent.putExtra("OCCASIONS", "VALENTINE");
		startActivityForResult(intent,1239);
	}

	public void handleOccasionalAnn(View view){
		GlobalPreferences.mediaCenter();
		Intent intent = new Intent(this, CategoriesActivity.class);
		intent.putExtra("OCCASIONS", "ANNIVERSARY");
		startActivityForResult(intent,1241);
	}

	/**
	 * Shares a plain-text message through a chooser. A failure to launch falls back to the
	 * no-internet toast.
	 */
	public void handleShareApp(View view){
		GlobalPreferences.mediaCenter();
		if(GlobalPreferences.isConnectedToNetwork()){
			final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			final String link="https://market.android.com/details?id=com.lanvilor.silu";
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" -- "+getResources().getString(R.string.grtapp));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.shareappmsg) + link +"ExampleApps : https://apps.example" + " \n\n");
			try{
				startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.chooseway)));	
			}catch(Exception e){
				Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a welcome dialog with two buttons. OK dismisses it and vibrates for 50. The second
	 * button opens the rating page with the same store-then-web fallback as handleRatings.
	 */
	private void showBeginningAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Welcome -- "+getResources().getString(R.string.app_name));
		alertDialog.setMessage(getResources().getString(R.string.begalertmsg));
		alertDialog.setIcon(R.drawable.siluicon48);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GlobalPreferences.vibrate(50);
			}
		});
		alertDialog.setButton2(getResources().getString(R.string.ratings), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(GlobalPreferences.isConnectedToNetwork()){
					Intent intent=new Intent(Intent.ACTION_VIEW);
					try{
						intent.setData(Uri.parse("market://details?id="+"com.lanvilor.silu"));
						startActivity(intent);
					}catch (ActivityNotFoundException e) {
						intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+"com.lanvilor.silu"));
						startActivity(intent);
					}
				}else{
					Toast.makeText(context, getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Left empty: with INFINITE repeats the bounce never ends on its own; clearAnimation stops it.
	 */
	public void onAnimationEnd(Animation animation) {
	}

	/**
	 * Both animations call this, so animCount counts their combined repeats. The left one repeats
	 * every 3.5 s and the right every 3 s, giving repeats at 3, 3.5, 6, 7 and 9 s. So the fifth
	 * comes at 9 s, when both icons get new random images.
	 */
	public void onAnimationRepeat(Animation animation) {
		if(GlobalPreferences.bounceFlag){
			animCount++;		
			if(animCount==5){
				animCount=0;
				leftBounceIcon.setBackgroundResource(RandomImageUtils.getRandomHeadingImage());
				rightBounceIcon.setBackgroundResource(RandomImageUtils.getRandomHeadingImage());
			}
		}
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Every step checks for null first, so a second call does nothing. Removing the views means a
	 * later startBounceAnimation must create new icons.
	 */
	public void stopAnimation() {
		if(limgAnimation!=null&&limgAnimation.isInitialized()){
			leftBounceIcon.clearAnimation();
			limgAnimation=null;
			System.gc();
		}
		if(rimgAnimation!=null&&rimgAnimation.isInitialized()){
			rightBounceIcon.clearAnimation();
			rimgAnimation=null;
			System.gc();
		}
		if(leftBounceIcon!=null){
			layout.removeView(leftBounceIcon);
			leftBounceIcon=null;
		}
		if(rightBounceIcon!=null){
			layout.removeView(rightBounceIcon);
			rightBounceIcon=null;
		}
	}

	/**
	 * The screen types are checked in order, and the first match wins: HVGA 60, QVGA 40, WQVGA 50,
	 * anything else 80 px.
	 */
	private int getAnimIconSize(){
		return(GlobalPreferences.HVGA()?60:(GlobalPreferences.QVGA()?40:(GlobalPreferences.WQVGA()?50:80)));
	}

	/**
	 * Does nothing unless the bounce flag is set. From and to X are equal, so the icons move only
	 * vertically. With height 800, icon size 80 and a left base of (0,0): oneTenthH is 80, ltoY is
	 * 800-160 = 640 and lfromY is 640-160 = 480. The right icon travels three sizes instead of
	 * two, from 400 to 640, at X width-80.
	 */
	public void startBounceAnimation() {
		if(GlobalPreferences.bounceFlag){

			leftBounceIcon=new ImageView(this);
			leftBounceIcon.setBackgroundResource(RandomImageUtils.getRandomHeadingImage());
			rightBounceIcon=new ImageView(this);
			rightBounceIcon.setBackgroundResource(RandomImageUtils.getRandomHeadingImage());			
			// Both icons bounce vertically, endlessly reversing between the start and end positions
			final int leftTime=3500;
			final int rightTime=3000;
			final int iconSize=getAnimIconSize();
			final int oneTenthH=GlobalPreferences.height/10;
			final int lfromX=leftCoordinates[0];
			final int ltoX=leftCoordinates[0];
			final int ltoY=leftCoordinates[1]+ GlobalPreferences.height-oneTenthH*2;
			final int lfromY=ltoY-(iconSize*2);
			final int rfromX= GlobalPreferences.width-iconSize;
			final int rtoX=rfromX;
			final int rtoY=rightCoordinates[1]+ GlobalPreferences.height- oneTenthH *2;
			final int rfromY=rtoY-(iconSize*3);


			// Each icon is a square of the computed size, added directly to the root layout.
			layout.addView(leftBounceIcon, new RelativeLayout.LayoutParams(iconSize, iconSize));
			layout.addView(rightBounceIcon, new RelativeLayout.LayoutParams(iconSize, iconSize));
			leftBounceIcon.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
			rightBounceIcon.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
			if(leftBounceIcon!=null){
				limgAnimation = new TranslateAnimation(lfromX,ltoX,lfromY,ltoY);
				limgAnimation.setDuration(leftTime);
				limgAnimation.setAnimationListener(this);
				// INFINITE repeats forever. REVERSE makes each repeat run back the other way, giving the
				// up-and-down bounce.
				limgAnimation.setRepeatCount(Animation.INFINITE);
				limgAnimation.setRepeatMode(Animation.REVERSE);
				// Both animations share one BounceInterpolator, so each pass eases out with a
				// bounce at its end.
				limgAnimation.setInterpolator(effect);
				leftBounceIcon.startAnimation(limgAnimation);
			}
			if(rightBounceIcon!=null){
				rimgAnimation = new TranslateAnimation(rfromX,rtoX,rfromY,rtoY);
				rimgAnimation.setDuration(rightTime);
				rimgAnimation.setAnimationListener(this);
				rimgAnimation.setRepeatCount(Animation.INFINITE);
				rimgAnimation.setRepeatMode(Animation.REVERSE);
				rimgAnimation.setInterpolator(effect);
				rightBounceIcon.startAnimation(rimgAnimation);
			}
		}
	}

	/**
	 * True builds and starts new icons, and false stops and removes the current ones.
	 */
	public void setBounceEffect(boolean bounceFlag) {
		if(bounceFlag){
			startBounceAnimation();
		}else{
			stopAnimation();
		}
	}

	public ViewGroup getLayout() {
		return layout;
	}

	/**
	 * A quote can have several types, and its index is added to the set of each one. For example,
	 * quote 7 with types 3Cheesy and 7OneLiner appears in both. The TreeSet ignores a repeated
	 * index.
	 */
	static void putCategoryEntry(Quote newQuote) {
		if(quotesClassified == null){
			quotesClassified = new TreeMap<String,Set<Integer>>();
		}

		if (quotesClassified != null){
			for(String type: newQuote.getType()){
				if(quotesClassified.get(type) == null) {
					Set<Integer> newList = new TreeSet<Integer>();
					newList.add(newQuote.getIndex());

					quotesClassified.put(type,newList );
				}else{
					quotesClassified.get(type).add(newQuote.getIndex());
				}
			}
		}
	}

	/**
	 * Example: index 5 gives "Amor cita - 5" in Spanish and "Love Quote - 5" for any language
	 * other than Spanish or Korean.
	 */
	static String shortenQuote(int index, Language lang) {
		return(lang==Language.SPANISH ? ("Amor cita - "+index):(lang==Language.KOREAN?("사랑 인용 - "+index):("Love Quote - "+index)));
	}

	/**
	 * Adds only when the set exists and lacks the index, and the index lies between 0 and
	 * quotes.size() inclusive. With 100 quotes, 100 is accepted and 101 is only logged. The whole
	 * set is then rewritten to the database.
	 */
	public static void addToFavorites(Integer index) {
		if(favorites!=null &&!favorites.contains(index)){
			if(index>=0&&quotes!=null&&index<=quotes.size()){
				Log.e("", "Adding to favorites : "+index);
				favorites.add(index);
				writeFavorites();
			}else{
				Log.e("", "??????? Not Adding to favorites : "+index);
			}
		}
	}

	/**
	 * Rewrites the whole favorites record after a removal. An index that is missing is only
	 * logged.
	 */
	public static void removeFromFavorites(Integer index) {
		if(favorites!=null){
			if(favorites.contains(index)){
				Log.e("", "Removing from favorites : "+index);
				favorites.remove(index);
				writeFavorites();
			}else{
				Log.e("", "??????? Not removing from favorites : "+index);
			}
		}
	}

	/**
	 * No format check is made here. When the list is read back in setPreferencesFromDb, entries
	 * that fit neither the address nor the number pattern are dropped.
	 */
	public static void addToEmails(String email) {
		if(emailAddresses!=null){
			if(!emailAddresses.contains(email)){
				Log.e("", "Adding to emails : "+email);
				emailAddresses.add(email);
				writeEmails();
			}else{
				Log.e("", "??????? Not Adding to emails : "+email);
			}
		}
	}

	/**
	 * Removes the first equal entry and rewrites the whole record.
	 */
	public static void removeFromEmails(String email) {
		if(emailAddresses!=null){
			if(emailAddresses.contains(email)){
				Log.e("", "Removing from emails : "+email);
				emailAddresses.remove(email);
				writeEmails();
			}else{
				Log.e("", "??????? Not removing from emails : "+email);
			}
		}
	}

	/**
	 * The cached list is rebuilt only while it is null or has fewer than 2 entries. It may trigger
	 * a parse first, and the result is built from the sorted keys. If fewer than 2 categories
	 * exist and nothing is cached, null is returned.
	 */
	public static ArrayList<String> getQuotesCategories(Activity act) {
		if(quotesCategories==null || quotesCategories.size()<2){
			if(quotesClassified==null || quotesClassified.size()<=1){
				readAllQuotes(act);
			}
			if(quotesClassified!=null && quotesClassified.size()>=2){

				final Set<String> keySet = quotesClassified.keySet();
				TreeSet<String> qtsCategoriesList = new TreeSet<String>();
				qtsCategoriesList.addAll(keySet);
				quotesCategories=new ArrayList<String>();
				quotesCategories.addAll(qtsCategoriesList);
			}
		}
		return quotesCategories;
	}
	
	/**
	 * Display names come in key order. The LinkedHashSet keeps that order but merges equal
	 * strings, so if two keys show the same text, positions stop matching category indices.
	 */
	public static String[] getQuotesCategoriesToDisplay(Activity act) {

		if(quotesClassified==null){
			readAllQuotes(act);
		}
			final Set<String> keySet = quotesClassified.keySet();
			Set<String> qtsCategoriesToDisplayList = new LinkedHashSet<String>();
			for (String category : keySet) {
				qtsCategoriesToDisplayList.add(getCategoryToDisplay(act, category, false));
			}
			return qtsCategoriesToDisplayList.toArray(new String[1]);
	}


	/**
	 * Any exception, such as a null category list or an index past its end, is logged and gives
	 * "". For example, index 12 with 12 categories returns "".
	 */
	public static String getCurrentQuotesCategory(Activity act) {
		String lstQtCtgry="";
		try {
			lstQtCtgry=getQuotesCategories(act).get(lastQuoteCategory);
		} catch (Exception e) {
			GlobalPreferences.logException("Exception in getCurrentQuotesCategory() for index : "+lastQuoteCategory+ " - "+e , act);
		}
		return lstQtCtgry;
	}


	/**
	 * Returns null when the current key is "" or is not in the map.
	 */
	public static Set<Integer> getCurrentQuotesCategoryList(Activity act) {
		return quotesClassified.get(getCurrentQuotesCategory(act));
	}

	/**
	 * The size is read before any check, so the category must be a key in quotesClassified. Known
	 * keys map to localized strings and unknown keys are shown as they are. With no activity or
	 * resources, the English texts below are used. With showCount true the result looks like "name
	 * (42)".
	 */
	public static String getCategoryToDisplay(Activity act, String category, boolean showCount) {		
		String display;
		int size=quotesClassified.get(category).size();
		if(act!=null&&act.getResources()!=null){
			if(category.equals("1Community")){
				display=act.getResources().getString(R.string.community1);
			}else if(category.equals("2BreakUp")){
				display=act.getResources().getString(R.string.breakup2);
			}else if(category.equals("3Cheesy")){
				display=act.getResources().getString(R.string.cheesy3);
			}else if(category.equals("4ForHer")){
				display=act.getResources().getString(R.string.females4);
			}else if(category.equals("5ForHim")){
				display=act.getResources().getString(R.string.males5);
			}else if(category.equals("6MissYou")){
				display=act.getResources().getString(R.string.missu6);
			}else if(category.equals("7OneLiner")){
				display=act.getResources().getString(R.string.oneliner7);
			}else if(category.equals("8FastOne")){
				display=act.getResources().getString(R.string.fastone8);
			}else if(category.equals("9ShortQuote")){
				display=act.getResources().getString(R.string.shortq9);
			}else if(category.equals("9ZLongPoem")){
				display=act.getResources().getString(R.string.longp9);
			}else if(category.equals("9ZRhyming")){
				display=act.getResources().getString(R.string.rhyming9);
			}else if(category.equals("9ZShortPoem")){
				display=act.getResources().getString(R.string.shortp9);
			}else{
				display=category;
			}
			if(showCount){
				display=display+" ("+size+")";
			}
		}else{
			display=getStaticEnglishCategory(category,showCount);
		}	
		return display;
	}

	/**
	 * The English fallback for getCategoryToDisplay, with the same keys and the same " (n)"
	 * suffix.
	 */
	private static String getStaticEnglishCategory(String category,boolean showCount) {
		String display;
		if(category.equals("1Community")){
			display="Community Quotes - User Written";
		}else if(category.equals("2BreakUp")){
			display="Love Msgs - Break Up";
		}else if(category.equals("3Cheesy")){
			display="Love Msgs - Catchy & Cheesy";
		}else if(category.equals("4ForHer")){
			display="Love Msgs - For Females Only";
		}else if(category.equals("5ForHim")){
			display="Love Msgs - For Males Only";
		}else if(category.equals("6MissYou")){
			display="Love Msgs - Miss You";
		}else if(category.equals("7OneLiner")){
			display="Love Msgs - One Liners";
		}else if(category.equals("8FastOne")){
			display="Love Quotes - Fast & Simple";
		}else if(category.equals("9ShortQuote")){
			display="Love Quotes - Straight 2 Heart";
		}else if(category.equals("9ZLongPoem")){
			display="Love poems - Long";
		}else if(category.equals("9ZRhyming")){
			display="Love poems - Rhyming";
		}else if(category.equals("9ZShortPoem")){
			display="Love poems - Short";
		}else{
			display=category;
		}
		if(showCount){
			display=display+" ("+quotesClassified.get(category).size()+")";
		}
		return display;
	}

	/**
	 * Debug output only. It needs shortQuotes_en and quotesClassified to be set.
	 */
	private static void printCategories() {
		Log.i("", "ShortQuotes : "+shortQuotes_en.length);
		Log.e("", "Categories : "+quotesClassified.size());
		final Set<String> keySet = quotesClassified.keySet();
		Log.e("", keySet.toString());
		for (String key : keySet) {
			Log.e("", key +", Size : "+quotesClassified.get(key).size());
		}
	}

	/**
	 * Draws again until the result differs from the current index, then persists it. With 5
	 * categories and the last one at 2, it returns one of 0, 1, 3 or 4.
	 */
	public static void selectRandomCategory() {
		Random rand = new Random();
		int randomCategory;
		do{
			randomCategory = rand.nextInt(quotesCategories.size());
		}while(randomCategory==lastQuoteCategory);
		lastQuoteCategory=randomCategory;
		writePreference("lastCategory", lastQuoteCategory);
	}

	//::::::: DATABASE ACCESS methods ::::::::::::::::
	private void initDataSource() {
		if(prefsDataSource!=null) prefsDataSource.close();
		prefsDataSource = new PrefsDataSource(this);
		prefsDataSource.open();
	}
	
	@SuppressWarnings("unused")
	private void deleteDatabase(){

		if(prefsDataSource==null){
			initDataSource();
		}
		prefsDataSource.dropTable();
		prefsDataSource.close();
		prefsDataSource=null;
		initDataSource();
	}

	/**
	 * A data source must be open. A name that is not stored gives null.
	 */
	public static String readPreference(String name) {
		PreferenceRecord record=prefsDataSource.getPreferenceRecord(name);
		return record==null?null:record.getPrefValue();
	}

	/**
	 * Updates the record if the name exists, or creates it otherwise. It does nothing at all when
	 * no data source is open.
	 */
	public static void writePreference(String name, String value) {
		if(prefsDataSource!=null&&hasPreference(name)){
			Log.e("", "updatingRecord while writePreference : "+name+", value : "+value);
			prefsDataSource.updateRecord(name,value);
		}else if(prefsDataSource!=null){
			Log.e("", "creatingRecord while writePreference : "+name+", value : "+value);
			prefsDataSource.createRecord(name,value);
		}
	}

	/**
	 * Scans every record for an exact, case-sensitive name match. It returns false when no data
	 * source is open.
	 */
	public static boolean hasPreference(String name){
		boolean hasit=false;
		if(prefsDataSource!=null){
			List<PreferenceRecord> records=prefsDataSource.getAllRecords();
			for(PreferenceRecord rec:records){
				if(rec.getPrefName().equals(name)){
					hasit=true;
					break;
				}
			}
		}else{
			Log.e("", "hasPreference - prefsDataSource is NULL...");
		}
		return hasit;
	}

	/**
	 * Runs on the background thread of ReadFilesTask and copies each stored record into the
	 * matching static field. Boolean.valueOf gives false for anything but "true", ignoring case.
	 * Integer.valueOf and Language.valueOf throw on values they cannot parse. A stored language
	 * replaces the locale default.
	 */
	private static void setPreferencesFromDb() {
		if(prefsDataSource!=null){
			List<PreferenceRecord> records=prefsDataSource.getAllRecords();
			if (records!=null && records.size()>=1) {
				for(PreferenceRecord rec:records){
					if(rec.getPrefName().equals("soundFlag")){
						GlobalPreferences.soundFlag=Boolean.valueOf(rec.getPrefValue());
						Log.e("", "Setting sound flag : "+GlobalPreferences.soundFlag);
					}else if(rec.getPrefName().equals("vibrateFlag")){
						GlobalPreferences.vibrateFlag=Boolean.valueOf(rec.getPrefValue());
						Log.e("", "Setting vibrate flag : "+GlobalPreferences.vibrateFlag);
					}else if(rec.getPrefName().equals("themeIndex")){
						CustomThemeActivity.currentTheme=Integer.valueOf(rec.getPrefValue());
						Log.e("", "Setting current theme : "+CustomThemeActivity.currentTheme);
					}else if(rec.getPrefName().equals("shakeFlag")){
						GlobalPreferences.shakeFlag=Boolean.valueOf(rec.getPrefValue());
						Log.e("", "Setting shakeFlag : "+GlobalPreferences.shakeFlag);
					}else if(rec.getPrefName().equals("bounceFlag")){
						GlobalPreferences.bounceFlag=Boolean.valueOf(rec.getPrefValue());
						Log.e("", "Setting bounceFlag : "+GlobalPreferences.bounceFlag);
					}else if(rec.getPrefName().equals("themelistPosition")){
						CustomThemeActivity.listPosition=Integer.valueOf(rec.getPrefValue());
						Log.e("", "Setting theme list position : "+CustomThemeActivity.listPosition);
					}else if(rec.getPrefName().equals("lastCategory")){
						// Only digit strings are applied. For example, "12" sets the index, while
						// "-1" or "" keeps the current value.
						if(rec.getPrefValue().matches("\\d+")){
							lastQuoteCategory=Integer.valueOf(rec.getPrefValue());
						}
						Log.e("", "Setting last quote category : "+lastQuoteCategory);
					}else if(rec.getPrefName().equals("favorites")){
						final String favs=rec.getPrefValue();
						if(favorites==null){
							favorites=new TreeSet<Integer>();
						}
						favorites.clear();
						Log.e("", "Setting favorites : "+favs);
						// "3,17,42" becomes {3, 17, 42}. An empty record splits to one empty
						// entry, which fails the digit check and is logged, so the set stays
						// empty.
						String[] favsArray=favs.split(",");
						if(favsArray.length>=1){
							for(int i=0;i<favsArray.length;i++){
								if(favsArray[i].matches("\\d+")){
									Integer toAdd=Integer.parseInt(favsArray[i]);
									if(!favorites.contains(toAdd)){
										favorites.add(toAdd);
									}else{
										Log.e("", "....."+"this is already in favorites : "+toAdd+", list : "+favorites);
									}
								}else{
									Log.e("", ".....Favs array [i] does not match an integer : "+favsArray[i]);
								}
							}
						}
					}else if(rec.getPrefName().equals("emails")){
						final String emails=rec.getPrefValue();
						if(emailAddresses==null){
							emailAddresses=new ArrayList<String>();
						}
						emailAddresses.clear();
						Log.e("", "Setting emails : "+emails);
						String[] emailsArray=emails.split(",");
						if(emailsArray.length>=1){
							for(int i=0;i<emailsArray.length;i++){
								// matches() must cover the whole entry. It is kept if it looks
								// like an address or is made only of 10 or more digits, such as
								// "0123456789"; "12345" is dropped.
								if(emailsArray[i].matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")||emailsArray[i].matches("^\\d{10,}")){
									if(!emailAddresses.contains(emailsArray[i])){
										emailAddresses.add(emailsArray[i]);
									}else{
										Log.e("", "....."+"this is already in emails : "+emailsArray[i]+", list : "+emailAddresses);
									}
								}else{
									Log.e("", ".....Emails array [i] does not match the email or phone number pattern : "+emailsArray[i]);
								}
							}
						}
					}else if(rec.getPrefName().equals("lastScrollPosition")){
						lastScrollPosition=Integer.valueOf(rec.getPrefValue());
						Log.e("", "Setting last scroll position : "+lastScrollPosition);
					}else if (rec.getPrefName().equals("language")) {
						GlobalPreferences.language=Language.valueOf(rec.getPrefValue());
						Log.e("", "Setting language : "+GlobalPreferences.language);
					}else{
						Log.e("", "Unknown preferences : " + rec.getPrefName()+", value : "+rec.getPrefValue());
					}
				}
			}else if(records.size()==0){
				Log.e("", "Preferences records size : "+records.size()+" -- Writing default preferences..");
				writeAllPreferences();
			}
		}
	}

	/**
	 * Every write is an update-or-create, so calling this on a filled table updates records
	 * instead of duplicating them.
	 */
	public static void writeAllPreferences() {
		writeFavorites();
		writeEmails();
		persistTheme();
		writePreference("soundFlag",GlobalPreferences.soundFlag);
		writePreference("vibrateFlag",GlobalPreferences.vibrateFlag);
		writePreference("bounceFlag",GlobalPreferences.bounceFlag);
		writePreference("shakeFlag",GlobalPreferences.shakeFlag);
		writePreference("lastScrollPosition",lastScrollPosition);
		writePreference("lastCategory",lastQuoteCategory);
		writePreference("language",GlobalPreferences.language);

	}

	/**
	 * Both theme values are stored as decimal strings and read back with Integer.valueOf.
	 */
	public static void persistTheme(){
		writePreference("themeIndex",String.valueOf(CustomThemeActivity.currentTheme));
		writePreference("themelistPosition",String.valueOf(CustomThemeActivity.listPosition));
	}

	/**
	 * Changes the value in memory only. Unlike setLastScrollPosition, it writes nothing to the
	 * database.
	 */
	public static void setLastPresetBannerScrollPosition(int position) {
		lastScrollPosition=position;		
	}

	public static void writePreference(String name, boolean value) {
		writePreference(name, String.valueOf(value));
	}

	private static void writeFavorites() {
		writePreference("favorites",getMyFavorites());		
	}

	private static void writeEmails() {
		writePreference("emails",getMyEmails());		
	}

	public static void writePreference(String name, int value) {
		writePreference(name, String.valueOf(value));
	}

	/**
	 * Turns the list's toString form "[a, b]" into "a,b" by removing the brackets and all spaces.
	 * An empty list gives "".
	 */
	public static String getMyEmails() {
		if(emailAddresses==null){
			emailAddresses=new ArrayList<String>();
		}
		return(emailAddresses!=null && emailAddresses.size()>=1?emailAddresses.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", ""):"");
	}


	/**
	 * Writes even when the list was already empty, unlike clearFavorites.
	 */
	public static void clearEmails() {
		if(emailAddresses!=null){
			emailAddresses.clear();
		}
		writeEmails();
	}

	/**
	 * Uses the same format as getMyEmails: {3, 17} becomes "3,17". This is the form that
	 * setPreferencesFromDb splits on commas.
	 */
	public static String getMyFavorites(){
		if(favorites==null){
			favorites=new TreeSet<Integer>();
		}
		return(favorites!=null && favorites.size()>=1?favorites.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", ""):"");
	}

	public static void writePreference(String pref,
			Language language) {
		// Stores the enum name, which Language.valueOf turns back into the constant on load.
		writePreference(pref, String.valueOf(language));
	}


	/**
	 * Loads preferences and quotes off the UI thread, then finishes the screen setup on it. It
	 * keeps the activity for the quote parser.
	 */
	private class ReadFilesTask extends AsyncTask<String, Void, String> {
		private final Activity activity;
		public ReadFilesTask(Activity act) {
			activity=act;
		}

		protected String doInBackground(String... arg0) {
			// Preferences are applied before the quotes are parsed. The string result is not used.
			setPreferencesFromDb();
			readAllQuotes(activity);
			return null;
		}

		@Override
		protected void onPostExecute(String arg){
			closeDialog();
			layout.setBackgroundColor(CustomThemeActivity.getCurrentTheme());
			// onCreate started the icons before the stored bounce flag was read.
			if(!GlobalPreferences.bounceFlag){
				stopAnimation();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPreExecute() {
		}

	}

}
