/*
 * Chooses Spanish in the options, id 5, through the language menu, id 19, wins level 1, and checks
 * the Spanish result text, the canvas language flag and the stored language code.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spanish chosen in the options stays chosen, in the game and in storage, after a won level. */
@RunWith(RobolectricTestRunner.class)
public class LanguageKeptTest {

	@Test
	public void chosenLanguageSurvivesWonLevel() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		game.tapItem("mMainMenu", R.string.str_mainmenu_options);
		game.waitFor(5);
		game.tapItem("mOptionsMenu", R.string.str_mainopt_language);
		game.waitFor(19);
		game.tapItem("mLanguageMenu", R.string.str_mainopt_lang_es);
		game.waitFor(5);
		game.tapItem("mOptionsMenu", R.string.str_back);
		game.waitFor(4);
		game.newGame();
		game.play(GameLaunch.SOLUTIONS[1]);
		game.waitFor(13);

		String[] result = GameLaunch.get(GameLaunch.get(GameLaunch.state(), "mDialog"), "mMessage");
		// Read from the result dialog, id 13, so the text was built after the win with the chosen
		// language still in force.
		assertEquals("¡Muy bien!", result[0]);
		assertFalse(game.canvas.mIsEnglish);
		assertEquals("ES", RecordManager.getLanguage());
		game.end();
	}
}
