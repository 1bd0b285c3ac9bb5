/*
 * Shows the quote list for one occasion and opens a dialog for the tapped quote, with zoom,
 * favorite and email actions. onCreate reads the occasion from the launching intent, sets the
 * background and heading, and fills the list from quote data held statically by MainPageActivity,
 * loading it first when it looks incomplete. A tap saves the scroll position and the index, then
 * showLoveQuote builds the dialog. Its favorite buttons call refreshListView, which rebuilds the
 * adapter and returns to the saved position. addOccasionSpecific shapes the quote text for both
 * the dialog and the email screen.
 */
package com.lanvilor.silu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import caffeine.utils.DisplayUtil;

import com.google.analytics.tracking.android.EasyTracker;

public class QuotesListActivity extends Activity
{
	private TextView heading;
	private ListView lv;
	private String occasion;
	private float textSize;

	/**
	 * Position of the last tapped row, set by the item click listener; emailActivity reads it, so
	 * it is only valid after a tap.
	 */
	private Integer currIndex;
	
	/**
	 * Recreated on each dialog so the dialog gets its own flipper view.
	 */
	private BejuHouseAdsView houseAds;
	
	@Override
	public void onStart()
	{
		super.onStart();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		// Starts analytics tracking for this screen; onStop ends it before calling super.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() 
	{
		EasyTracker.getInstance(this).activityStop(this);
	    super.onStop();
	 }
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setContentView(R.layout.main_list);
		
		// LOVE is the fallback when there are no extras or the OCCASIONS key is missing.
		occasion = SiluConstants.LOVE;
		if (getIntent() != null && 
				getIntent().getExtras() != null ) {
			occasion  =
               getIntent().getExtras().getString(SiluConstants.OCCASIONS, SiluConstants.LOVE);
			
		}
		
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.quoteslistbg);
		if (bg != null) {
			RandomImageUtils.setCustomBackground(bg, occasion);
		}
		GlobalPreferences.addAdd(this,GlobalPreferences.AD_LISTVIEW); 

		heading = (TextView) findViewById(R.id.heading);
		lv = (ListView) findViewById(R.id.quotesList);
		// Quotes are reloaded when the static array is missing or has 10 or fewer entries, since
		// MainPageActivity may not have filled it yet.
		if (MainPageActivity.getShortQuotes() == null || MainPageActivity.getShortQuotes().length <= 10) {
			MainPageActivity.readAllQuotes(this);
		}
		
		lv.setAdapter(new MyArrayAdapterQuotes(this,MainPageActivity.getShortQuotes()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				GlobalPreferences.vibrate(50);
				// Saves the scroll offset so refreshListView and a later visit can return to the
				// same rows.
				MainPageActivity.setLastScrollPosition(lv.getFirstVisiblePosition());
				currIndex = position;
				showLoveQuote(currIndex);
			}
		});
		
		// Restores the last saved offset, so returning from the dialog or another screen keeps the
		// list where it was.
		lv.setSelectionFromTop(MainPageActivity.getLastScrollPosition(), 0);
		
		setHeadingBasedOnOccasion(); 
		
	}
	
	/**
	 * Any occasion other than LOVE or VALENTINE, including an unknown value, gets the anniversary
	 * title.
	 */
	private void setHeadingBasedOnOccasion() {
		if (occasion.equals(SiluConstants.LOVE)) {
			heading.setText(SiluConstants.LOVE_TITLE);
		} else if (occasion.equals(SiluConstants.VALENTINE)) {
			heading.setText(SiluConstants.VALENTINE_TITLE);
		} else {
			heading.setText(SiluConstants.ANNIVERSARY_TITLE);
		}
	}
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu)
	{  
		super.onCreateOptionsMenu(menu); 
		// The items get no ids, so onOptionsItemSelected tells them apart by comparing titles with
		// the same string resources.
		menu.add(R.string.pview).setIcon(R.drawable.back1);
		menu.add(R.string.clearfav).setIcon(R.drawable.clear32);
		return true;  
	} 
		
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		GlobalPreferences.vibrate(50);
		if (item.getTitle().equals(this.getResources().getString(R.string.pview)))
		{
			MainPageActivity.setLastScrollPosition(lv.getFirstVisiblePosition());
			GlobalPreferences.finishActivity(this);
		}
		else if (item.getTitle().equals(this.getResources().getString(R.string.clearfav)))
		{
			// Clears favorites only when at least one exists; otherwise it shows an error. The
			// list is rebuilt in both cases.
			if (MainPageActivity.getFavorites().size() >= 1) {
				MainPageActivity.clearFavorites();
			} else {
				GlobalPreferences.showError(
						QuotesListActivity.this,
						getResources().getString(R.string.nofavsc));
			}
			
			refreshListView();
		}
		
		return true;
	}
		
	private void showLoveQuote(final Integer index)
	{
		LayoutInflater factory = (LayoutInflater)this.getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customDialogLayout = factory.inflate(R.layout.main_original_dialog,
				(ViewGroup)findViewById(R.id.full_layout) );
		if (customDialogLayout != null) {
			RandomImageUtils.setCustomBackground(customDialogLayout, occasion);
		}

	      final TextView tv = (TextView)customDialogLayout.findViewById(R.id.myText1);
	      // The list position is used directly as an index into MainPageActivity.quotes, so the
	      // adapter rows must keep the same order as that list.
	      Quote qt = MainPageActivity.quotes.get(index);
	      // Shows the occasion-adjusted text, so the text-size choice below counts any appended
	      // suffix too.
	      String thisQuote = addOccasionSpecific(qt.getQuote());
	      tv.setText(thisQuote);
	      tv.setMovementMethod(new ScrollingMovementMethod());
	      TextView author = (TextView)customDialogLayout.findViewById(R.id.myAuthor);
	      author.setText(qt.getAuthor());
	     
	      ImageView zoomIn = (ImageView) customDialogLayout.findViewById(R.id.zoomIn);
	      ImageView zoomOut = (ImageView) customDialogLayout.findViewById(R.id.zoomOut);
	      
	      zoomIn.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  // textSize is a field shared with the size selection below, so each click moves
	    		  // one step from the current size. For example, a phone quote at 20 becomes 21.
	    		  textSize = textSize + 1;
	    		  tv.setTextSize(textSize);
	    	  }
	      });
	      
	      zoomOut.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  textSize = textSize - 1;
	    		  tv.setTextSize(textSize);
	    	  }
	      });
	      
	      RelativeLayout adview = (RelativeLayout) customDialogLayout.findViewById(R.id.adview);
	      houseAds = new BejuHouseAdsView(this);
	      // The ad flipper is only attached when the layout's ad container is still empty.
	      if (adview.getChildCount() == 0) {
		      ViewFlipper vf = houseAds.getViewFlipper();
		      vf.setLayoutParams(
		        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		      adview.addView(vf);		    	  
	      }
	      
	      // Pick the initial text size from the screen type and the quote length
	      if (GlobalPreferences.TABLET(this)) {
		      // Thresholds are checked from longest to shortest, so the first match wins. A
		      // 120-character quote gets 35 on a tablet, 19 on QVGA or HVGA screens and 20
		      // otherwise.
		      if (thisQuote.length() >= 500) {
		    	  textSize = 24f;
		      } else if (thisQuote.length() >= 300) {
		    	  textSize = 31f;
		      } else if (thisQuote.length() >= 250) {
		    	  textSize = 32f;
		      } else if (thisQuote.length() >= 200) {
		    	  textSize = 33f;
		      } else if (thisQuote.length() >= 150) {
		    	  textSize = 34f;
		      } else if (thisQuote.length() >= 100) {
		    	  textSize = 35f;
		      } else if (thisQuote.length() >= 60) {
		    	  textSize = 37f;
		      } else {
		    	  textSize = 40f;
		      }
	      } else if (GlobalPreferences.QVGA() || GlobalPreferences.HVGA()) {
		      if (thisQuote.length() >= 500) {
		    	  textSize = 13f;
		      } else if (thisQuote.length() >= 300) {
		    	  textSize = 15f;
		      } else if (thisQuote.length() >= 250) {
		    	  textSize = 16f;
		      } else if (thisQuote.length() >= 200) {
		    	  textSize = 17f;
		      } else if (thisQuote.length() >= 150) {
		    	  textSize = 18f;
		      } else if (thisQuote.length() >= 100) {
		    	  textSize = 19f;
		      } else if (thisQuote.length() >= 60) {
		    	  textSize = 21f;
		      } else {
		    	  textSize = 22f;
		      }
	      } else {
		      if (thisQuote.length() >= 500) {
		    	  textSize = 14f;
		      } else if (thisQuote.length() >= 300) {
		    	  textSize = 16;
		      } else if (thisQuote.length() >= 250) {
		    	  textSize = 17f;
		      } else if (thisQuote.length() >= 200) {
		    	  textSize = 18f;
		      } else if (thisQuote.length() >= 150) {
		    	  textSize = 19f;
		      } else if (thisQuote.length() >= 100) {
		    	  textSize = 20f;
		      } else if (thisQuote.length() >= 60) {
		    	  // Quotes under 100 characters share size 22 on other screens, because both
		    	  // branches set the same value.
		    	  textSize = 22f;
		      } else {
		    	  textSize = 22f;
		      }
	      }
	      
	      tv.setTextSize(textSize);
			AlertDialog alertDialog = new AlertDialog.Builder(QuotesListActivity.this).create();
	        alertDialog.setTitle(getResources().getString(R.string.dialoghead));
	    	alertDialog.setView(customDialogLayout);
	    	
	    	// The button layout depends on whether the index is already a favorite. A non-favorite
	    	// gets "++ Fav" as positive and email as negative; a favorite gets "-- Fav" as
	    	// negative and email as positive.
	    	if (!MainPageActivity.getFavorites().contains(index))
	    	{
	    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "++ Fav",
	    				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				GlobalPreferences.vibrate(50);
        				MainPageActivity.addToFavorites(index);
        				// Rebuilds the list so the favorite change shows in the rows.
        				refreshListView();
        			}
        		});

        		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        				getResources().getString(R.string.email),
        				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				GlobalPreferences.vibrate(50);
        				emailActivity();
        				}
        		});
	    	} else {
        		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        				"-- Fav",
        				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				GlobalPreferences.vibrate(50);
        				MainPageActivity.removeFromFavorites(index);
        				refreshListView();
        			}
        		});

        		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
        				getResources().getString(R.string.email),
        				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				GlobalPreferences.vibrate(50);
        				emailActivity();
        				}
        		});
	    	}

        		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.done),
        				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.dismiss();
        				GlobalPreferences.vibrate(50);
	                }
	    				}
	    			);

	    	// The dialog must be shown before styling, because getButton returns the buttons only
	    	// after the dialog has been created.
	    	alertDialog.show();
	    	
	    	for (int i = 0; i < GlobalPreferences.alertButtons.length; ++i) {
	    		setButtonStyle(alertDialog.getButton(GlobalPreferences.alertButtons[i]));
	    	}
	    	
	    	
	}

	/**
	 * Styles one dialog button, ignoring null for a slot with no button. Text is 18, raised to 32
	 * on tablets.
	 */
	private void setButtonStyle(Button b) {
		if (b != null) {
			b.setBackgroundResource(R.drawable.bottom_button);
			b.setTextSize(18);
			if (DisplayUtil.isTablet(this)){
				b.setTextSize(32);
			}
			b.setTypeface(null, Typeface.BOLD);
			b.setTextColor(Color.BLACK);
			
		}
	}
	/**
	 * Makes a new adapter instead of updating the old one, then scrolls to the last saved offset
	 * rather than the current one.
	 */
	private void refreshListView() {
		lv.setAdapter(new MyArrayAdapterQuotes(this,MainPageActivity.getShortQuotes()));
		lv.setSelectionFromTop(MainPageActivity.getLastScrollPosition(), 0);
	}
	
	/*
	 * Show the Next Activity
	 */
	private void emailActivity()
	{
		// Passes the saved emails, the favorites and the current quote text in one bundle under
		// "SILUData".
		Intent intent = new Intent(this,StoreEmailAddressActivity.class);
		Bundle data = new Bundle();
		data.putString("MyEmails", MainPageActivity.getMyEmails());
		data.putString("MyFavorites", MainPageActivity.getMyFavorites());
		// Uses currIndex from the last tap and applies the same occasion text as the dialog.
		data.putString("CurrentQuote", addOccasionSpecific(MainPageActivity.quotes.get(currIndex).getQuote()));
		if (data!=null)
		{
			intent.putExtra("SILUData", data);
			startActivityForResult(intent, 1908);
		}
	}
	
	private String addOccasionSpecific(String quote) {
		// Each "@" in stored quotes becomes a line break.
		String occBased = quote.replaceAll("@", "\n");
		// A null occasion falls back to LOVE before comparing, so no comparison runs on null.
		if (occasion == null) {
			occasion = SiluConstants.LOVE;
		}
		// Valentine and anniversary quotes get a closing line from resources. LOVE and unknown
		// occasions return the text with only the line breaks applied.
		if (occasion.equals(SiluConstants.VALENTINE)) {
			occBased = occBased + getResources().getString(R.string.valend);
		} else if (occasion.equals(SiluConstants.ANNIVERSARY)) {
			occBased = occBased + getResources().getString(R.string.annend);
		}

		return occBased;
	}
}
