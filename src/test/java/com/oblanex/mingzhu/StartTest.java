/*
 * Follows a first start through GameLaunch: states 0 and 19, English in the language menu, Yes to
 * the sound question, a tap on the splash, then the main menu. It checks the six-item main menu
 * and that both choices were kept.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.oblanex.utils.GameMenu;
import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start: logo, language menu, sound question, splash, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAsksLanguageAndSoundThenShowsMainMenu() {
		GameLaunch game = new GameLaunch();
		game.waitFor(0);
		game.waitFor(19);
		game.tapItem("mLanguageMenu", R.string.str_mainopt_lang_en);
		game.waitFor(2);
		// Button 0 answers Yes, and sound ends up enabled.
		game.tapButton(0);
		game.waitFor(3);
		// A tap at the screen centre leaves the splash.
		game.tap(new Point(400, 240));
		game.waitFor(4);

		GameMenu menu = GameLaunch.get(GameLaunch.state(), "mMainMenu");
		assertEquals(6, menu.getMenuSize());
		assertEquals("Play", menu.getItemText(0));
		assertEquals("Exit", menu.getItemText(5));
		assertEquals("EN", RecordManager.getLanguage());
		assertEquals(true, GameApp.isSoundEnabled());
		game.end();
	}
}
