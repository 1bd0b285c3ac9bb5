/*
 * SwipeDetector calls one of these callbacks per detected swipe direction, passing the touched
 * view.
 */
package com.lanvilor.silu;

import android.view.View;

public interface SwipeInterface {
    public void left2right(View v);  
    public void right2left(View v);
    public void top2bottom(View v);
    public void bottom2top(View v);
}
