/*
 * Stores Spanish and a score table as a first start would, then launches and expects the sound
 * question, id 2, at once, Spanish main-menu text and sound off after No.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Point;

import com.oblanex.utils.GameMenu;
import com.oblanex.utils.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A later start: the stored language is applied and the language menu is skipped. */
@RunWith(RobolectricTestRunner.class)
public class LaterStartTest {

	@Test
	public void laterStartUsesStoredLanguage() {
		ResourceLoader.setContext(RuntimeEnvironment.getApplication());
		// what a first start stored
		RecordManager.saveLanguage(false);
		RecordManager.saveMaxScoreNames(new String[] { "ANA", "LUIS", "EVA", "PACO", "SOL" });
		RecordManager.saveMaxScores(new int[] { 900, 800, 700, 600, 500 });

		GameLaunch game = new GameLaunch();
		// Straight to state 2, unlike toMainMenu, which also accepts the language menu, id 19.
		game.waitFor(2);
		game.tapButton(1);
		game.waitFor(3);
		game.tap(new Point(400, 240));
		game.waitFor(4);

		GameMenu menu = GameLaunch.get(GameLaunch.state(), "mMainMenu");
		// Item 0 is Play, read back in the stored language.
		assertEquals("Jugar", menu.getItemText(0));
		assertFalse(GameApp.isSoundEnabled());
		game.end();
	}
}
