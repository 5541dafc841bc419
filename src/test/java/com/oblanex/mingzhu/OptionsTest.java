/*
 * Walks the options menu from the main menu with sound off, level 5 and five names stored.
 * Toggling item 0 turns sound on. Choosing Spanish in the language menu relabels the options and
 * stores ES. Reset data keeps the records on No and restores the defaults on Yes. Each options
 * read comes from the state reached by the latest waitFor.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblanex.utils.GameMenu;
import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Options: sound on and off, the language menu, reset data (No, then Yes), back. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Test
	public void optionsChangeSoundLanguageAndResetData() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(false);
		RecordManager.saveCurrentLevel(5);
		RecordManager.saveMaxScoreNames(new String[] { "ANA", "LUIS", "EVA", "PACO", "SOL" });

		game.tapItem("mMainMenu", R.string.str_mainmenu_options);
		game.waitFor(5);
		GameMenu options = GameLaunch.get(GameLaunch.state(), "mOptionsMenu");
		assertEquals("Sound off", options.getItemText(0));
		game.tapIndex("mOptionsMenu", 0);
		assertTrue(GameApp.isSoundEnabled());
		// The item label follows the toggle at once, without waiting for another state.
		assertEquals("Sound on", options.getItemText(0));

		game.tapItem("mOptionsMenu", R.string.str_mainopt_language);
		game.waitFor(19);
		game.tapItem("mLanguageMenu", R.string.str_mainopt_lang_es);
		game.waitFor(5);
		// Fetched again from the state reached after the language menu, rather than reusing the
		// earlier reference.
		options = GameLaunch.get(GameLaunch.state(), "mOptionsMenu");
		assertEquals("Sonido sí", options.getItemText(0));
		assertEquals("Idioma", options.getItemText(1));
		assertEquals("ES", RecordManager.getLanguage());

		game.tapItem("mOptionsMenu", R.string.str_mainopt_reset_data);
		game.waitFor(21);
		// Button 1 is No: the stored level 5 survives.
		game.tapButton(1);
		game.waitFor(5);
		assertEquals(5, RecordManager.getCurrentLevel());
		game.tapItem("mOptionsMenu", R.string.str_mainopt_reset_data);
		game.waitFor(21);
		// Button 0 is Yes: the level reads -1, and the table is back to CPU names with a top score
		// of 3000.
		game.tapButton(0);
		game.waitFor(5);
		assertEquals(-1, RecordManager.getCurrentLevel());
		assertEquals("CPU", RecordManager.getMaxScoresNames()[0]);
		assertEquals(3000, RecordManager.getMaxScores()[0]);

		game.tapItem("mOptionsMenu", R.string.str_back);
		game.waitFor(4);
		game.end();
	}
}
