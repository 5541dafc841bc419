/*
 * Plays level 1's stored solution from a new game and follows the win. The play state pauses at id
 * 25, then shows a result dialog and then a level-clear board, whose score the test keeps. Next
 * comes level 2, with three lives and that same score. Last, the petal particles are checked by
 * reading their fields after a reset and two updates.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.oblanex.utils.Particles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reaching the pearl: pause, result, level-clear board, then the next level with lives and score kept. */
@RunWith(RobolectricTestRunner.class)
public class LevelWonTest {

	@Test
	public void wonLevelLeadsToNextLevel() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		StateGamePlay play = game.newGame();
		game.play(GameLaunch.SOLUTIONS[1]);
		// waitUntil polls the play state's id; 25 is the pause the goal move leads to.
		game.waitUntil(() -> play.getId() == 25, "pause after the goal");
		game.waitFor(13);
		String[] result = GameLaunch.get(GameLaunch.get(play, "mDialog"), "mMessage");
		assertEquals("Well done!", result[0]);
		// Progress is already saved at level 2 before any dialog has been closed.
		assertEquals(2, RecordManager.getCurrentLevel());

		game.tapButton(0);
		game.waitFor(15);
		// The score is read once the board is up, so the board's last line can be compared with
		// it.
		int score = play.mScore;
		String[] board = GameLaunch.get(GameLaunch.get(play, "mDialog"), "mMessage");
		assertArrayEquals(new String[] { "Level clear!", "", "Level : 1", "Seconds : " + play.mLevelTime,
				"Score : " + score }, board);

		game.tapButton(0);
		game.waitFor(12);
		assertEquals(2, (int) GameLaunch.get(play, "mCurrentLevel"));
		assertEquals(3, play.mLives);
		assertEquals(score, play.mScore);
		game.end();

		// Each petal of the win jet starts its arc when it is released.
		Particles petals = GameLaunch.get(play, "mPetalos");
		petals.reset();
		petals.update();
		petals.update();
		int startY = GameLaunch.get(petals, "mStartPositionY");
		int[] velocityY = GameLaunch.get(petals, "mStartVelocityY");
		// The expected y is a float sum truncated to int: for a start of 240 and a velocity of
		// -10, it is (int)(0.5 - 5 + 240) = 235.
		assertEquals((int) (2 * 0.5f * 0.5f + velocityY[1] * 0.5f + startY),
				((int[]) GameLaunch.get(petals, "mPositionY"))[1]);
	}
}
