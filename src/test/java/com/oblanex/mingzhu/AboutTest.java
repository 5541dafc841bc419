/*
 * Opens About from the main menu, checks that the credits scroll while frames are drawn, and
 * expects the left soft key to return to the main menu, id 4.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertTrue;

import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About scrolls the credits up; the left soft key goes back. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutScrollsAndLeftKeyReturns() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		game.tapItem("mMainMenu", R.string.str_mainmenu_about);
		State about = game.waitFor(9);
		// Read before any frames run, so the check below compares against it.
		int scroll = GameLaunch.get(about, "mCurScroll");
		game.run(300);
		assertTrue((int) GameLaunch.get(about, "mCurScroll") > scroll);
		game.tapLeftKey();
		game.waitFor(4);
		game.end();
	}
}
