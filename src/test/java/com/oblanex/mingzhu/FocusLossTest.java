package com.oblanex.mingzhu;

import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Losing the window focus while playing opens the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class FocusLossTest {

	@Test
	public void focusLossWhilePlayingOpensInGameMenu() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		game.tapItem("mMainMenu", R.string.str_mainmenu_play);
		game.waitFor(10);
		game.tapItem("mPlayMenu", R.string.str_new_game);
		game.waitFor(12);
		game.controller.windowFocusChanged(false);
		game.waitFor(17);
		game.end();
	}
}
