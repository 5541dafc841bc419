package com.oblanex.utils;

import android.graphics.Point;

/**
 * Event codes are separate powers of two, so each occupies its own bit.
 */
public interface InputHandlerInterface {

	String TAG = InputHandlerInterface.class.getSimpleName();
	int EVENT_TOUCH_DOWN = 1;
	int EVENT_TOUCH_UP = 2;
	int EVENT_SWIPE_LEFT = 4;
	int EVENT_SWIPE_RIGHT = 16;
	int EVENT_SWIPE_UP = 8;
	int EVENT_SWIPE_DOWN = 32;

	boolean handleTouchEvent(int event, Point touch);

}
