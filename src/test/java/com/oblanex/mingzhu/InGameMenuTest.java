/*
 * Opens the in-game menu, id 17, with the right soft key and tries each item: resume keeps the
 * cursor, restart returns it to the start but keeps lives, sound rewrites its own text, and exit
 * and main menu ask first.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.oblanex.utils.GameMenu;
import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-game menu: resume, restart, sound, main menu and exit, the last two asking first. */
@RunWith(RobolectricTestRunner.class)
public class InGameMenuTest {

	@Test
	public void inGameMenuItems() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		StateGamePlay play = game.newGame();
		game.play("L");

		game.tapRightKey();
		game.waitFor(17);
		game.tapItem("mInGameMenu", R.string.str_igmenu_resume);
		game.waitFor(12);
		// One move left from the level 1 start at x 2, y 0 leaves the cursor at (1, 0); resuming
		// keeps it there.
		assertEquals(new Point(1, 0), game.cursor());

		// Set to 2 so the check after restart shows the lives are not reset.
		play.mLives = 2;
		game.tapRightKey();
		game.waitFor(17);
		game.tapItem("mInGameMenu", R.string.str_igmenu_restart);
		game.waitFor(12);
		assertEquals(new Point(2, 0), game.cursor());
		assertEquals(2, play.mLives);

		game.tapRightKey();
		game.waitFor(17);
		GameMenu menu = GameLaunch.get(GameLaunch.state(), "mInGameMenu");
		assertEquals("Sound off", menu.getItemText(2));
		// Sound was turned off by toMainMenu(false), so this tap turns it on and the item text
		// follows at once.
		game.tapIndex("mInGameMenu", 2);
		assertTrue(GameApp.isSoundEnabled());
		assertEquals("Sound on", menu.getItemText(2));

		game.tapItem("mInGameMenu", R.string.str_mainmenu_exit);
		game.waitFor(20);
		game.tapButton(1);
		game.waitFor(17);
		game.tapItem("mInGameMenu", R.string.str_igmenu_mainmenu);
		game.waitFor(28);
		game.tapButton(1);
		game.waitFor(17);
		game.tapItem("mInGameMenu", R.string.str_igmenu_mainmenu);
		game.waitFor(28);
		game.tapButton(0);
		game.waitFor(4);
		game.end();
	}
}
