package com.oblanex.mingzhu;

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
		game.newGame();
		// A focus loss alone, with no tap, must bring up the in-game menu, state 17.
		game.controller.windowFocusChanged(false);
		game.waitFor(17);
		game.end();
	}
}
