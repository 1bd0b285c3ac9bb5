package com.lanvilor.silu;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Class to detect swipe gestures on the given view and perform the respective
 * action. 
 * Tracks the finger position by registering for the onTouch callbacks.
 * Based on where the swipe happened and in which direction the swipe
 * happened, it fires the event and performs the necessary action...
 */
public class SwipeDetector implements View.OnTouchListener {

	/**
	 * This is in pixels from MotionEvent.getX/getY. The move must be strictly greater than 100.
	 */
	static final int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;
	private final SwipeInterface activity;
	static final String logTag = "SwipeDetector";

	public SwipeDetector(SwipeInterface activity){
		this.activity = activity;
	}

	public void onRightToLeftSwipe(View v){
		Log.i(logTag, "RightToLeftSwipe!");
		activity.right2left(v);
	}

	public void onLeftToRightSwipe(View v){
		Log.i(logTag, "LeftToRightSwipe!");
		activity.left2right(v);
	}

	public void onTopToBottomSwipe(View v){
		activity.top2bottom(v);
	}

	public void onBottomToTopSwipe(View v){
		activity.bottom2top(v);
	}

	/**
	 * ACTION_DOWN must return true, or the view will not receive the matching ACTION_UP.
	 * Horizontal is checked first, so a diagonal past both limits counts as horizontal. Deltas are
	 * down minus up: down 300, up 150 gives 150, a right-to-left swipe.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal?
				if(Math.abs(deltaX) > MIN_DISTANCE){
					// left or right
					if(deltaX < 0) {
						this.onLeftToRightSwipe(v);
						return true; 
					}
					if(deltaX > 0) {
						this.onRightToLeftSwipe(v);
						return true;
					}
				}
				else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
				}

				// swipe vertical?
				if(Math.abs(deltaY) > MIN_DISTANCE){
					// top or down
					if(deltaY < 0) {
						this.onTopToBottomSwipe(v); 
						return true;
					}
					if(deltaY > 0) {
						this.onBottomToTopSwipe(v); 
						return true;
					}
				}
				else {
					// A move short in both directions is treated as a tap.
					v.performClick();
				}
				break;
			}
			}
		}catch(IllegalArgumentException e) {
			// This cast requires the listener to be an Activity.
			Toast.makeText((Activity)activity, "Swipe gesture failed due to internal memory issue... Please use the left and right buttons instead...", 
					Toast.LENGTH_SHORT).show();
		}
		// Returned for other actions and for an ACTION_UP that fired no swipe.
		return false;
	}
}
