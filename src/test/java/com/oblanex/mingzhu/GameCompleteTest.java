/*
 * Stores level 24 as reached, picks it through the level-select menus, plays its stored solution
 * and checks the completion message, then follows OK to the end screen, id 23, and its left soft
 * key back to the main menu, id 4.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Winning the last level shows the end screen; its left key leads back to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class GameCompleteTest {

	@Test
	public void lastLevelWonShowsEndScreen() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		RecordManager.saveCurrentLevel(24);
		game.tapItem("mMainMenu", R.string.str_mainmenu_play);
		game.waitFor(10);
		game.tapItem("mPlayMenu", R.string.str_select_level);
		game.waitFor(27);
		// Two taps on item 0 lead through two more menus of state 27; item 8 of the last one
		// starts level 24, as the assertion below checks.
		game.tapIndex("mLevelMenu", 0);
		game.waitFor(27);
		game.tapIndex("mLevelMenu", 0);
		game.waitFor(27);
		game.tapIndex("mLevelMenu", 8);
		StateGamePlay play = (StateGamePlay) game.waitFor(12);
		assertEquals(24, (int) GameLaunch.get(play, "mCurrentLevel"));

		game.play(GameLaunch.SOLUTIONS[24]);
		game.waitFor(13);
		String[] result = GameLaunch.get(GameLaunch.get(play, "mDialog"), "mMessage");
		assertEquals("You completed the game!", result[0]);
		game.tapButton(0);
		game.waitFor(23);
		game.run(200);
		game.tapLeftKey();
		game.waitFor(4);
		game.end();
	}
}
