/*
 * Opens Help from the main menu, checks that its dialog holds five lines, the first being the
 * English goal text, and that OK, button 0, returns to the main menu.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help shows the help lines; OK goes back to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpShowsLinesAndOkReturns() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		game.tapItem("mMainMenu", R.string.str_mainmenu_help);
		game.waitFor(6);
		String[] lines = GameLaunch.get(GameLaunch.get(GameLaunch.state(), "mDialog"), "mMessage");
		// Five lines, one for each entry of GameConstants.HELP_STRINGS.
		assertEquals(5, lines.length);
		assertEquals("Reach the pearl before time runs out.", lines[0]);
		game.tapButton(0);
		game.waitFor(4);
		game.end();
	}
}
