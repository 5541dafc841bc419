package com.oblanex.mingzhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.oblanex.utils.ResourceLoader;

/**
 * State FirstLoading to show logo of the studio.
 *
 */
public class StateFirstLoading extends State {

	/**
	 * Log tag identifier.
	 */
	private final String TAG = StateFirstLoading.class.getSimpleName();

	/**
	 * Bitmap to store logo image.
	 */
	private Bitmap mLogoImage;

	/**
	 * Auxiliary time reference.
	 */
	private long mAuxiliarTime;

	/**
	 * Position coordinate x to draw logo.
	 */
	private int x;

	/**
	 * Position coordinate y to draw logo.
	 */
	private int y;

	/**
	 * Constructor for class State.
	 *
	 * @param id Id of the state.
	 */
	public StateFirstLoading(int id) {
		super(id);
	}

	public void update() {

		switch (getSubState()) {

			case STATE_INIT:

				// The first pass only loads the logo and starts the timer; the next pass sees it
				// loaded and moves on.
				if (mLogoImage != null) {
					changeSubState();
				} else {

					mLogoImage = ResourceLoader.getBitmap("inode.png");

					// The logo is scaled to half the screen width. For example, a 400px screen and
					// a 100px logo give a scale of 2.
					float scale = (float)(GameApp.getWidth() / 2) / mLogoImage.getWidth();
					mLogoImage = ResourceLoader.resizeBitmap(mLogoImage, scale, scale);

					mAuxiliarTime = System.currentTimeMillis();

				}

				break;

			case STATE_UPDATE:

				// The logo stays up for at least 3.5 s, and common data is loaded during that
				// time.
				if ((System.currentTimeMillis() - mAuxiliarTime) > (3500)) {
					changeSubState();
				} else {

					GameApp.getCanvas().loadCommonData();

				}

				break;

			case STATE_EXIT:

				mLogoImage = null;

				String curLocale = RecordManager.getLanguage();

				if (curLocale != null) {
					ResourceLoader.changeLocale(RecordManager.getLanguage());
				}

				// The dialog becomes the base state. With no saved language, the options state is
				// pushed above it and is shown first.
				GameApp.setState(new StateMessageDialog(2));

				// no language saved yet: ask for one first
				if (curLocale == null) {
					GameApp.pushState(new StateMainOptions(19));
				}

				break;

		}

	}

	/**
	 * Paints logo.
	 * @param g Canvas to render.
	 */
	public void paint(Canvas g) {

		switch (getSubState()) {

			case STATE_UPDATE:

				if (mLogoImage != null) {

					// The position is computed once. If either coordinate works out to 0, it is
					// computed again on every frame.
					if (x == 0 || y == 0) {
						x = (GameApp.getWidth() - mLogoImage.getWidth()) / 2;
						y = (GameApp.getHeight() - mLogoImage.getHeight()) / 2;
					}

					g.drawBitmap(mLogoImage, x, y, null);
				}

				break;

		}

	}

}
