/*
 * Opens the exit dialog, id 20, twice from the main menu: No, button 1, must return to the main
 * menu with the process alive, and Yes, button 0, must bring state 29 and a killed process.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertFalse;

import android.os.Process;

import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Exit asks first: No goes back, Yes ends the game loop and kills the process. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void exitAsksThenEndsTheGame() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		game.tapItem("mMainMenu", R.string.str_mainmenu_exit);
		game.waitFor(20);
		game.tapButton(1);
		game.waitFor(4);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		game.tapItem("mMainMenu", R.string.str_mainmenu_exit);
		game.waitFor(20);
		game.tapButton(0);
		// Polled with waitUntil, since waitFor would also need state 29 to be waiting for input;
		// GameLaunch.end sets the same id.
		game.waitUntil(() -> GameApp.currentStateIs(29) && ShadowProcess.wasKilled(Process.myPid()), "process killed");
	}
}
