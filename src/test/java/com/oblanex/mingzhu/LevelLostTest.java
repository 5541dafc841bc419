/*
 * Runs level 1 out of time three times by cutting its remaining time to 1 after a move: twice a
 * life goes and the level restarts with time 150, the third time shows game over and leads to the
 * main menu.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When time runs out a life is lost and the level restarts; with none left, game over. */
@RunWith(RobolectricTestRunner.class)
public class LevelLostTest {

	private static String result(State play) {
		return ((String[]) GameLaunch.get(GameLaunch.get(play, "mDialog"), "mMessage"))[0];
	}

	@Test
	public void timeOutCostsLivesThenGameOver() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		StateGamePlay play = game.newGame();

		for (int lives = 2; lives >= 0; lives--) {
			game.play("L");
			// One unit left, so the result dialog, id 13, comes without waiting out the full level
			// time.
			play.mLevelTime = 1;
			game.waitFor(13);
			assertEquals(lives, play.mLives);
			assertEquals(lives > 0 ? "Time is up! Try again." : "Game over", result(play));
			game.tapButton(0);
			if (lives > 0) {
				game.waitFor(12);
				assertEquals(150, play.mLevelTime);
				assertEquals(1, (int) GameLaunch.get(play, "mCurrentLevel"));
				assertEquals("the level starts again", 2, game.cursor().x);
			}
		}
		game.waitFor(4);
		game.end();
	}
}
