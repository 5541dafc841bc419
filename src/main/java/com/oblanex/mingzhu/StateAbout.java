/*
 * Scrolls the about text upward over the main menu background until the left soft key is touched,
 * then returns to the previous state. update advances mCurScroll by one pixel per call and pauses
 * 35 ms between steps, and paint offsets every line by it inside a clipped band.
 */
package com.oblanex.mingzhu;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.oblanex.utils.FontCollection;
import com.oblanex.utils.ResourceLoader;

/**
 * About state shows info about developers.
 *
 */
public class StateAbout extends State {

	/**
	 * Log tag identifier.
	 */
	private final String TAG = StateAbout.class.getSimpleName();

	/**
	 * Milliseconds to wait between scroll steps of the about content.
	 */
	private final long SLEEP_TIME = 35;

	/**
	 * Pixels the text has scrolled so far; wraps back to 0 once it passes mMaxScroll.
	 */
	private int mCurScroll;
	private int mMaxScroll;

	/**
	 * Constructor for class State.
	 *
	 * @param id Id of the state.
	 */
	public StateAbout(int id) {
		super(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update() {

		switch (getSubState()) {

			case STATE_INIT:

				int lineHeight =
					(int) (FontCollection.getMediumStyle().getTextSize() * 1.1F);
				// Example: 10 strings at a medium text size of 20 give a line height of 22 and a
				// range of 220, so mCurScroll runs from 0 to 221 before wrapping.
				mMaxScroll = GameConstants.ABOUT_STRINGS.length * lineHeight;
				mCurScroll = 0;

				changeSubState();

				break;

			case STATE_UPDATE:

				if (mCurScroll > mMaxScroll) {
					mCurScroll = 0;
				} else {
					mCurScroll++;
				}

				if (GameApp.getCanvas().wasLeftSoftKeyTouched()) {
					changeSubState();
				} else {
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (Exception e) {
						Log.e(TAG, "Error updating about state, " + e.getMessage());
					}
				}

				break;

			case STATE_EXIT:

				GameApp.previousState();

				break;

		}

		GameApp.getCanvas().refresh(true);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Canvas g) {

		switch (getSubState()) {

			case STATE_UPDATE:

				GameApp.getCanvas().drawMainMenuBackground(g, true);

				Rect curClip = g.getClipBounds();
				Rect lineRect = new Rect();

				String curStr;

				// Limits drawing to a band from 10 pixels above mid-height down to 25 pixels above
				// the bottom edge.
				g.clipRect(0, (GameApp.getHeight() >> 1) - 10, GameApp.getWidth(),
					GameApp.getHeight() - 25);

				for (int i = 0; i < GameConstants.ABOUT_STRINGS.length; i++) {

					curStr = ResourceLoader.getString(GameConstants.ABOUT_STRINGS[i]);
					FontCollection.getSmallStyle().getTextBounds(curStr, 0, curStr.length(),
						lineRect);

					// With this data, we can draw the actual string
					int lineHeight = (int) (FontCollection.getSmallStyle().getTextSize() *
						1.1F);

					// Line i starts at the screen bottom plus i line heights and rises as
					// mCurScroll grows, and x centers the measured text width.
					g.drawText(curStr, (GameApp.getWidth() - lineRect.width()) >> 1,
							(GameApp.getHeight() + (lineHeight * i)) - mCurScroll,
							FontCollection.getSmallStyle());

					GameApp.getCanvas().drawSoftKeys(g, true, false);
				}

				g.clipRect(curClip);

				break;

		}

	}

}
