/*
 * Runs the tutorial from the play menu and reads the first line of its dialog at each step. Five
 * opening dialogs lead to play at (0, 4). A wrong right move shows an error and puts the cursor
 * back at (0, 4). An up move then passes, two move strings follow, and the closing message leads
 * back to the play menu. The test waits for state 16 before each dialog read and for 12 before
 * each move.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.oblanex.utils.GameDialog;
import com.oblanex.utils.GameMenu;
import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial: ten steps on level 0, the wrong move retried, back to the play menu at the end. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/**
	 * First line of the current tutorial dialog's message.
	 */
	private static String message(State tutorial) {
		GameDialog dialog = GameLaunch.get(tutorial, "mDialog");
		return ((String[]) GameLaunch.get(dialog, "mMessage"))[0];
	}

	@Test
	public void tutorialStepsWithRetry() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		game.tapItem("mMainMenu", R.string.str_mainmenu_play);
		game.waitFor(10);
		game.tapItem("mPlayMenu", R.string.str_tutorial);
		State tutorial = game.waitFor(16);
		assertEquals("Welcome to MingZhu!", message(tutorial));
		// Five waits and taps on button 0 step through the opening dialogs before play starts.
		for (int step = 0; step < 5; step++) {
			game.waitFor(16);
			game.tapButton(0);
		}
		game.waitFor(12);
		assertEquals(new Point(0, 4), game.cursor());

		// the window losing focus does not pause the tutorial; its menu blanks restart and sound
		game.controller.windowFocusChanged(false);
		game.run(300);
		assertEquals(12, GameLaunch.state().getId());
		game.controller.windowFocusChanged(true);
		game.tapRightKey();
		game.waitFor(17);
		GameMenu menu = GameLaunch.get(GameLaunch.state(), "mInGameMenu");
		assertEquals("", menu.getItemText(1));
		assertEquals("", menu.getItemText(2));
		game.tapItem("mInGameMenu", R.string.str_igmenu_resume);
		game.waitFor(12);

		game.play("R");
		game.waitFor(16);
		// After the wrong move's dialog, a second dialog comes before play resumes, and by then
		// the cursor is back at (0, 4).
		assertEquals("Oops, wrong way!", message(tutorial));
		game.tapButton(0);
		game.waitFor(16);
		assertEquals(new Point(0, 4), game.cursor());
		game.tapButton(0);
		game.waitFor(12);

		// Up is the move this step expects, so the praise dialog follows.
		game.play("U");
		game.waitFor(16);
		assertEquals("Well done!", message(tutorial));
		game.tapButton(0);
		game.waitFor(16);
		assertEquals("Now cross the bridges and", message(tutorial));
		game.tapButton(0);
		game.waitFor(12);
		// URUUL answers the bridge step, and RDRRRU the pearl step after it.
		game.play("URUUL");
		game.waitFor(16);
		assertEquals("Now reach the pearl, top right.", message(tutorial));
		game.tapButton(0);
		game.waitFor(12);
		game.play("RDRRRU");
		game.waitFor(16);
		assertEquals("Congratulations!", message(tutorial));
		game.tapButton(0);
		// After the last dialog, the play menu returns.
		game.waitFor(10);
		game.end();
	}
}
