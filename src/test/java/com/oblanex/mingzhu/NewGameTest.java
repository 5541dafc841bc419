/*
 * Starts a new game through GameLaunch and checks level 1's opening state: lives, score, HUD
 * labels, soft-key areas and the piece sprite's frame width. It then swipes left, down and right,
 * reading the cursor and board after each. Finally it undoes the fall with the left soft key.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.oblanex.utils.MSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** New game: level 1 with HUD and soft keys; swipes move and topple towers; the left key undoes. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

	@Test
	public void newGamePlaysLevelOne() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		StateGamePlay play = game.newGame();

		assertEquals(1, (int) GameLaunch.get(play, "mCurrentLevel"));
		// A new game begins with three lives and a score of zero.
		assertEquals(3, play.mLives);
		assertEquals(0, play.mScore);
		assertEquals("Lives", GameLaunch.get(play, "lblLives"));
		assertEquals("Time", GameLaunch.get(play, "lblTime"));
		assertFalse(((Rect) GameLaunch.get(game.canvas, "leftSoftKeyArea")).isEmpty());
		assertFalse(((Rect) GameLaunch.get(game.canvas, "rightSoftKeyArea")).isEmpty());
		// Piece frame 2 is module 1 at an offset; both are scaled once, at load.
		MSprite pieces = GameLaunch.get(play, "mPiezasSprite");
		assertEquals(pieces.m_fmoduleArray[2][0][MSprite.PARAM_FMODULE_XPOS] + pieces.getModuleWidth(1),
				pieces.getFrameWidth(2));

		game.play("L");
		assertEquals(new Point(1, 0), game.cursor());
		// The down swipe from (1, 0) moves the cursor to (1, 1) and writes 18 at row 5, column 1
		// of the board.
		game.play("D");
		assertEquals(new Point(1, 1), game.cursor());
		assertEquals(18, ((byte[][]) GameLaunch.get(play, "mCurrentLevelData"))[5][1]);
		// A right swipe from (1, 1) is refused, and the cursor stays put.
		game.play("R");
		assertEquals(new Point(1, 1), game.cursor());

		// The left key reverts the down move: the cursor is back at (1, 0) and row 1, column 1
		// holds 4.
		game.tapLeftKey();
		assertEquals(new Point(1, 0), game.cursor());
		assertEquals(4, ((byte[][]) GameLaunch.get(play, "mCurrentLevelData"))[1][1]);
		// Running the loop for 1100 still leaves the level time under 150.
		game.run(1100);
		assertTrue(play.mLevelTime < 150);
		game.end();
	}
}
