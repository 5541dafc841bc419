/*
 * Turns raw touch events on a CanvasView into the game's event codes and passes each one to the
 * canvas's handleTouchEvent. Down and up are reported directly with their coordinates. Move events
 * feed a VelocityTracker, and onMove compares the current point with the down point. When both the
 * speed and the distance pass their thresholds, it reports a single-axis swipe.
 */
package com.oblanex.utils;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.oblanex.mingzhu.CanvasView;
import com.oblanex.mingzhu.GameApp;

public class InputHandlerImpl implements View.OnTouchListener {

	private static InputHandlerImpl inputHandler;
	private final String TAG = InputHandlerImpl.class.getSimpleName();
	/**
	 * With 1000 the tracker gives velocities in pixels per second.
	 */
	private final int VELOCITY_UNITS = 1000;
	private final int MIN_DISTANCE = 30;
	private final int MIN_VELOCITY = 75;
	private VelocityTracker velocityTracker;
	private CanvasView canvas;
	private Point touchedAt;

	/**
	 * Registers itself as the canvas's touch listener, so constructing the instance starts
	 * delivery.
	 */
	private InputHandlerImpl(CanvasView canvas) {
		this.canvas = canvas;
		this.canvas.setOnTouchListener(this);
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * Only the first call creates the instance. Later calls return it and ignore their canvas
	 * argument.
	 */
	public static InputHandlerImpl getInputHandler(CanvasView canvas) {
		if (inputHandler == null) {
			inputHandler = new InputHandlerImpl(canvas);
		}
		return inputHandler;
	}

	/**
	 * The horizontal axis is checked first, so a diagonal gesture past both thresholds counts as a
	 * left or right swipe.
	 */
	private boolean onMove(Point start, Point end, float velocityX,
			float velocityY) {
		if (GameApp.isDebugging()) {
			Log.i(TAG, "onMove ");
		}
		float xDistance = Math.abs(start.x - end.x), yDistance = Math
				.abs(start.y - end.y);
		velocityX = Math.abs(velocityX);
		velocityY = Math.abs(velocityY);
		boolean result = false;

		// For example, a start at (100,200), an end at (40,210) and vx of -300 give a distance of
		// 60 and a speed of 300, so SWIPE_LEFT is sent.
		if (velocityX > MIN_VELOCITY && xDistance > MIN_DISTANCE) {
			if (start.x > end.x)
				canvas.handleTouchEvent(
						InputHandlerInterface.EVENT_SWIPE_LEFT, end);
			else
				canvas.handleTouchEvent(
						InputHandlerInterface.EVENT_SWIPE_RIGHT, end);
			result = true;
		} else if (velocityY > MIN_VELOCITY && yDistance > MIN_DISTANCE) {
			if (start.y > end.y)
				canvas.handleTouchEvent(InputHandlerInterface.EVENT_SWIPE_UP,
						end);
			else
				canvas.handleTouchEvent(InputHandlerInterface.EVENT_SWIPE_DOWN,
						end);
			result = true;
		}
		return result;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (GameApp.isDebugging()) {
			Log.i(TAG, "onTouch");
		}
		boolean handled = false;
		// Records the start point that every later move is measured against. The tracker is
		// cleared so speeds from an earlier gesture do not carry over.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchedAt = new Point((int) event.getX(), (int) event.getY());
			// The tracker is released on every touch up
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.clear();
			velocityTracker.addMovement(event);
			canvas.handleTouchEvent(InputHandlerInterface.EVENT_TOUCH_DOWN,
					touchedAt);
			handled = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchedAt = new Point((int) event.getX(), (int) event.getY());
			canvas.handleTouchEvent(InputHandlerInterface.EVENT_TOUCH_UP,
					touchedAt);
			handled = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& velocityTracker != null) {
			// Moves after an up and before the next down are skipped because the tracker is null.
			// The start point is not moved, so a swipe can be reported again on each move event.
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
			handled = onMove(touchedAt,
					new Point((int) event.getX(), (int) event.getY()),
					velocityTracker.getXVelocity(),
					velocityTracker.getYVelocity());
		}
		return handled;
	}
}
