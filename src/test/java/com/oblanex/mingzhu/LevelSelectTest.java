/*
 * Drives the game through GameLaunch from the main menu to test the level select. With no stored
 * level, the play menu's second item is blank. After level 11 is saved, the select turns pages and
 * lists only levels up to 11. A tapped row starts that level. Each menu read must follow a waitFor
 * that has reached the state owning that field.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import com.oblanex.utils.GameMenu;
import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Select level: hidden until a level is unlocked, pages of 8 levels, back to the play menu, a row starts its level. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	/**
	 * Looks the field up on whichever state is current, so call it only after waiting for the
	 * state that holds the menu.
	 */
	private static GameMenu menu(String field) {
		return GameLaunch.get(GameLaunch.state(), field);
	}

	@Test
	public void selectLevelPagesAndStartsLevel() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		game.tapItem("mMainMenu", R.string.str_mainmenu_play);
		game.waitFor(10);
		// Nothing is stored yet, so the select-level item has blank text.
		assertEquals("", menu("mPlayMenu").getItemText(1));
		game.tapItem("mPlayMenu", R.string.str_back);
		game.waitFor(4);

		RecordManager.saveCurrentLevel(11);
		game.tapItem("mMainMenu", R.string.str_mainmenu_play);
		game.waitFor(10);
		game.tapItem("mPlayMenu", R.string.str_select_level);
		game.waitFor(27);
		// Level 11 lies past the first page, so the title carries the arrow, and tapping index 0
		// (the title) turns the page.
		assertEquals("Easy >", menu("mLevelMenu").getItemText(0));
		game.tapIndex("mLevelMenu", 0);
		game.waitFor(27);
		assertEquals("Medium >", menu("mLevelMenu").getItemText(0));
		assertEquals("Level 11", menu("mLevelMenu").getItemText(3));
		// Only stored levels are listed: 9, 10 and 11 fill items 1 to 3, and item 4 is blank.
		assertEquals("", menu("mLevelMenu").getItemText(4));
		game.tapItem("mLevelMenu", R.string.str_back);
		game.waitFor(10);

		game.tapItem("mPlayMenu", R.string.str_select_level);
		game.waitFor(27);
		// Reopened after Back, the select is still on the second page, so row 2 is Level 10, which
		// the play state then loads.
		game.tapIndex("mLevelMenu", 2);
		State play = game.waitFor(12);
		assertEquals(10, (int) GameLaunch.get(play, "mCurrentLevel"));
		assertEquals(6, ((byte[][]) GameLaunch.get(play, "mCurrentLevelData"))[1].length);
		game.end();
	}
}
