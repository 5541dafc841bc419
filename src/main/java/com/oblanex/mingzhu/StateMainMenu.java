/*
 * Runs the main menu. STATE_INIT builds the touch menu and loads the stored high score names and
 * values into the canvas, seeding defaults when none exist. STATE_UPDATE maps each touch-down to a
 * menu item and pushes the matching state over this one, with a select sound when sound is on; it
 * never advances to STATE_EXIT itself. paint draws the background and menu only in STATE_UPDATE.
 */
package com.oblanex.mingzhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.AudioPlayer;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.GameMenu;

/**
 * Management of main menu.
 *
 */
public class StateMainMenu extends State {

	/**
	 * Log tag identifier.
	 */
	private final String TAG = StateMainMenu.class.getSimpleName();

	private Bitmap mSelector;
	/**
	 * Created in STATE_INIT; paint runs only in STATE_UPDATE, so the menu is never drawn before it
	 * exists.
	 */
	private GameMenu mMainMenu;

	/**
	 * Constructor for class State.
	 *
	 * @param id Id of the state.
	 */
	public StateMainMenu(int id) {
		super(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update() {

		switch (getSubState()) {

			case STATE_INIT:

				mMainMenu = new GameMenu();
				mMainMenu.setMenuItems(GameConstants.MENU_MAIN, FontCollection.getBigStyle());
				mMainMenu.setItemsAnchor(GameMenu.CENTER);

				mMainMenu.setSelector(GameApp.getCanvas().mSelector);
				mMainMenu.setSelectorColor(Color.WHITE);

				// Both RecordManager reads return null when the stored data cannot be queried or
				// parsed.
				GameApp.getCanvas().mScoreNames = RecordManager.getMaxScoresNames();
				GameApp.getCanvas().mScoreValues = RecordManager.getMaxScores();

				// no stored high scores yet: store default ones
				if (GameApp.getCanvas().mScoreNames == null || GameApp.getCanvas().mScoreNames[0] == null) {
					// Default scores are stored, then both lists are read back through
					// RecordManager.
					GameApp.getCanvas().saveDummyScores();
					GameApp.getCanvas().mScoreNames = RecordManager.getMaxScoresNames();
					GameApp.getCanvas().mScoreValues = RecordManager.getMaxScores();
				}

				changeSubState();

				break;

			case STATE_UPDATE:

				int option;

				if (GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)) {

					option = mMainMenu.itemTouched(GameApp.getCanvas().wasTouchedAt());

					// Each branch compares the touched index with the index getItemIndex gives for
					// a string resource, so dispatch follows the menu's contents rather than fixed
					// positions.
					if (option == mMainMenu.getItemIndex(R.string.str_mainmenu_play)) {
						GameApp.pushState(new StateMenuPlay(10));

						if (GameApp.isSoundEnabled()) {
							AudioPlayer.play(R.raw.select);
						}
					} else if (option == mMainMenu.getItemIndex(R.string.str_mainmenu_options)) {
						GameApp.pushState(new StateMainOptions(5));

						if (GameApp.isSoundEnabled()) {
							AudioPlayer.play(R.raw.select);
						}
					} else if (option == mMainMenu.getItemIndex(R.string.str_mainmenu_help)) {
						GameApp.pushState(new StateMessageDialog(6));

						if (GameApp.isSoundEnabled()) {
							AudioPlayer.play(R.raw.select);
						}
					} else if (option == mMainMenu.getItemIndex(R.string.str_mainmenu_highscores)) {
						GameApp.pushState(new StateMessageDialog(8));

						if (GameApp.isSoundEnabled()) {
							AudioPlayer.play(R.raw.select);
						}
					} else if (option == mMainMenu.getItemIndex(R.string.str_mainmenu_about)) {
						GameApp.pushState(new StateAbout(9));

						if (GameApp.isSoundEnabled()) {
							AudioPlayer.play(R.raw.select);
						}
					} else if (option == mMainMenu.getItemIndex(R.string.str_mainmenu_exit)) {
						// Uses the same StateMessageDialog id, 20, as the in-game menu's exit
						// item.
						GameApp.pushState(new StateMessageDialog(20));

						if (GameApp.isSoundEnabled()) {
							AudioPlayer.play(R.raw.select);
						}
					}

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

			case STATE_UPDATE:

				GameApp.getCanvas().drawMainMenuBackground(g, true);
				// On a 480x800 screen the menu is anchored at (240, 380).
				mMainMenu.draw(g, GameApp.getWidth() >> 1, (GameApp.getHeight() >> 1) - 20);

				break;

		}

	}
}
