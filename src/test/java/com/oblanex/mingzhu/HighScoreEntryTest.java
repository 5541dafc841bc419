/*
 * Seeds a five-entry table, wins level 1, answers the name dialog four times, then returns to the
 * main menu and checks that the new name and score sit fourth in the shown table and in storage.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.oblanex.utils.ResourceLoader;
import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A winning score in the top five asks for a name until one of 3 to 10 letters is given. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreEntryTest {

	@Test
	public void winningScoreAsksNameAndStoresIt() {
		// Set before the RecordManager calls below, which run before any activity exists.
		ResourceLoader.setContext(RuntimeEnvironment.getApplication());
		RecordManager.saveLanguage(true);
		RecordManager.saveMaxScoreNames(new String[] { "ANA", "LUIS", "EVA", "PACO", "SOL" });
		RecordManager.saveMaxScores(new int[] { 500, 400, 300, 150, 100 });

		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		StateGamePlay play = game.newGame();
		game.play(GameLaunch.SOLUTIONS[1]);

		// AB is too short, the cancelled ALICE is not stored, and ELEVENCHARS has eleven letters;
		// only the last ALICE, confirmed, ends the asking.
		game.enterName("AB", true);
		game.enterName("ALICE", false);
		game.enterName("ELEVENCHARS", true);
		game.enterName("ALICE", true);
		game.waitFor(13);
		// Read once the result dialog is up, since the expected table line holds it.
		int score = play.mScore;

		game.tapButton(0);
		game.waitFor(15);
		game.tapButton(0);
		game.waitFor(12);
		game.tapRightKey();
		game.waitFor(17);
		game.tapItem("mInGameMenu", R.string.str_igmenu_mainmenu);
		game.waitFor(28);
		game.tapButton(0);
		game.waitFor(4);
		game.tapItem("mMainMenu", R.string.str_mainmenu_highscores);
		game.waitFor(8);
		String[] table = GameLaunch.get(GameLaunch.get(GameLaunch.state(), "mDialog"), "mMessage");
		// The new score falls between 300 and 150, so ALICE comes fourth and SOL, the old fifth,
		// drops out.
		assertArrayEquals(new String[] { "ANA        500", "LUIS        400", "EVA        300",
				"ALICE        " + score, "PACO        150" }, table);
		assertEquals(score, RecordManager.getMaxScores()[3]);
		game.end();
	}
}
