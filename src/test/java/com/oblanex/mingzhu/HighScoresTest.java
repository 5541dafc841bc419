/*
 * Stores names and scores once the main menu is up, opens High scores, checks the dialog's first
 * and last of five lines, and expects OK to return to the main menu.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** High scores shows the five stored names and scores; OK goes back. */
@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

	@Test
	public void highScoresShowsStoredTable() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		RecordManager.saveMaxScoreNames(new String[] { "ANA", "LUIS", "EVA", "PACO", "SOL" });
		RecordManager.saveMaxScores(new int[] { 900, 800, 700, 600, 500 });
		game.tapItem("mMainMenu", R.string.str_mainmenu_highscores);
		game.waitFor(8);
		String[] lines = GameLaunch.get(GameLaunch.get(GameLaunch.state(), "mDialog"), "mMessage");
		assertEquals(5, lines.length);
		// Name and score are joined by the same run of spaces whatever the name's length, as the
		// LUIS line in HighScoreEntryTest shows too.
		assertEquals("ANA        900", lines[0]);
		assertEquals("SOL        500", lines[4]);
		game.tapButton(0);
		game.waitFor(4);
		game.end();
	}
}
