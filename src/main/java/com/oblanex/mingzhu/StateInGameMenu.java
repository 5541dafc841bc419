/*
 * Pauses gameplay behind a touch menu with resume, restart, main menu, exit and sound items.
 * STATE_INIT stops all audio and, on first entry only, builds the menu and takes the state
 * underneath as the gameplay to draw behind it. STATE_UPDATE acts on touch-down choices, and
 * STATE_EXIT returns to the previous state. paint draws the frozen board first and the menu over
 * it.
 */
package com.oblanex.mingzhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.AudioPlayer;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.GameMenu;
import com.oblanex.utils.ResourceLoader;

/**
 * In-game menu state.
 *
 */
public class StateInGameMenu extends State {

	/**
	 * Log tag identifier.
	 */
	private static final String TAG = StateInGameMenu.class.getSimpleName();

	/**
	 * Index of string for (UN)MUTE behaviour.
	 */
	private final int SOUND_TEXT_IDX = 2;

	/**
	 * Underlying gameplay state, painted behind the menu.
	 */
	public StateGamePlay mGamePlayState;

	/**
	 * In-game menu has own cursor and navegation behaviour,
	 * differents to normal menu for general navegation.
	 */
	private GameMenu mInGameMenu;

	/**
	 * Constructor for class State.
	 *
	 * @param id Id of the state.
	 */
	public StateInGameMenu(int id) {
		// The State constructor resets the substate to STATE_INIT, so the first update builds the
		// menu.
		super(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update() {

		switch (getSubState()) {

			case STATE_INIT:

				// Stop music (if there's)
				AudioPlayer.stopAll();

				// The menu is built only once: if this state returns to STATE_INIT, the existing
				// menu and gameplay reference are kept.
				if (mInGameMenu == null) {

					// The cast requires the state below to be gameplay, as it is when the activity
					// pushes this menu on focus loss from state 12.
					mGamePlayState = (StateGamePlay) GameApp.getPreviousState();

					mInGameMenu = new GameMenu();
					mInGameMenu.setMenuItems(GameConstants.MENU_MAIN, FontCollection.getBigStyle());
					mInGameMenu.setItemsAnchor(GameMenu.CENTER);
					mInGameMenu.setSelector(GameApp.getCanvas().mSelector);
					mInGameMenu.setSelectorColor(Color.WHITE);

					mInGameMenu.setMenuItems(GameConstants.INGAME_MENU,
						FontCollection.getMediumStyle());

					// In the tutorial, items 1 and 2 are blanked; otherwise item 2, the same slot
					// as SOUND_TEXT_IDX, shows the current sound setting.
					if (mGamePlayState.mIsInTutorial) {
						mInGameMenu.setItemsText(1, R.string.str_empty);
						mInGameMenu.setItemsText(2, R.string.str_empty);
					} else {

						String soundStatus;

						if (GameApp.isSoundEnabled()) {
							soundStatus = ResourceLoader.getString(R.string.str_mainopt_sound_on);
						} else {
							soundStatus = ResourceLoader.getString(R.string.str_mainopt_sound_off);
						}

						soundStatus = ResourceLoader.getString(R.string.str_mainopt_sound) + " " +
							soundStatus;

						mInGameMenu.setItemsText(2, soundStatus);

					}

					Bitmap tmpBitmap = GameApp.getCanvas().mDialogBackground;

					float scaleW = (float) (GameApp.getWidth() >> 1) / tmpBitmap.getWidth();
					// Example: on a 480x800 screen the dialog background is scaled to 240 by (800
					// / 6) * 4 = 532 pixels, with integer division.
					float scaleH = (float) ((GameApp.getHeight() / 6) * 4) / tmpBitmap.getHeight();
					tmpBitmap = ResourceLoader.resizeBitmap(tmpBitmap, scaleW, scaleH);

					mInGameMenu.setBackground(tmpBitmap);
				}

				changeSubState();

				break;

			case STATE_UPDATE:

				if (GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)) {

					int curItem = mInGameMenu.itemTouched(GameApp.getCanvas().wasTouchedAt());

					if (curItem == mInGameMenu.getItemIndex(R.string.str_igmenu_resume)) {
						changeSubState();
					} else if (curItem == mInGameMenu.getItemIndex(R.string.str_igmenu_restart)) {
						// Restart resets the gameplay state to STATE_INIT and clears its
						// initialized flag before this menu exits back to it.
						mGamePlayState.restoreState();
						mGamePlayState.mHasBeenInitialized = false;
						changeSubState();
					} else if (curItem == mInGameMenu.getItemIndex(R.string.str_igmenu_mainmenu)) {
						GameApp.pushState(new StateMessageDialog(28));
					} else if (curItem == mInGameMenu.getItemIndex(R.string.str_mainmenu_exit)) {
						GameApp.pushState(new StateMessageDialog(20));
					} else if (curItem > 0) {

						// Any other touched index above 0 toggles sound, then relabels the sound
						// item and plays the select cue only when sound is now on.
						GameApp.enableSound(!GameApp.isSoundEnabled());

						String soundText;

						if (GameApp.isSoundEnabled()) {
							soundText = ResourceLoader.getString(R.string.str_mainopt_sound_on);
						} else {
							soundText = ResourceLoader.getString(R.string.str_mainopt_sound_off);
						}

						String soundStatus = ResourceLoader.getString(R.string.str_mainopt_sound) + " " +
							soundText;

						mInGameMenu.setItemsText(SOUND_TEXT_IDX, soundStatus);

						if (GameApp.isSoundEnabled()) {
							AudioPlayer.play(R.raw.select);
						}

					}

				}

				break;

			case STATE_EXIT:

				// mGamePlayState is still held by this object, so the tutorial check can run after
				// the state switch.
				GameApp.previousState();

				// Theme music resumes in an endless loop, but never in the tutorial.
				if (GameApp.isSoundEnabled() && !mGamePlayState.mIsInTutorial) {
					AudioPlayer.play(R.raw.theme, AudioPlayer.INFINITE_LOOP);
				}

				break;

		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Canvas g) {

		switch (getSubState()) {

			case STATE_INIT:
			case STATE_UPDATE:

				if (mGamePlayState != null) {
					mGamePlayState.paintPlayingState(g);
					mGamePlayState.paintBoard(g);
				}

				// The menu shows from STATE_UPDATE on: in STATE_INIT the game loop may still be
				// swapping its items while this draw runs.
				if (mInGameMenu != null && getSubState() == STATE_UPDATE) {

					// The menu is centered vertically: a 500-pixel menu on an 800-pixel screen is
					// drawn at y 150.
					mInGameMenu.draw(g, GameApp.getWidth() >> 1,
						(GameApp.getHeight() - mInGameMenu.getHeight()) / 2);

				}

				break;

		}

	}

}
