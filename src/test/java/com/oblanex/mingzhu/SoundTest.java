/*
 * Plays a game with sound on, reading AudioPlayer's static fields to see which clip started last:
 * select on a menu tap, the theme with a listener set in play, the win clip, the game-over clip
 * once the level time is forced down, and the theme again on restart. Turning sound off from the
 * in-game menu leaves no media player.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.oblanex.utils.AudioPlayer;
import com.selvirix.mingzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With sound on: select on menu choices, the theme loop in play, win and game-over clips; off stops them. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private static int playing() {
		// Reads a static field, so the class is passed with a null target; slot 0 holds the
		// resource id of the last clip played.
		return ((int[]) GameLaunch.get(AudioPlayer.class, null, "lastPlayed"))[0];
	}

	@Test
	public void soundFollowsTheGame() {
		GameLaunch game = new GameLaunch();
		game.toMainMenu(true);
		game.tapItem("mMainMenu", R.string.str_mainmenu_play);
		// The select clip starts on the tap itself, before the play menu is reached.
		assertEquals(R.raw.select, playing());
		game.waitFor(10);
		game.tapItem("mPlayMenu", R.string.str_new_game);
		game.waitFor(12);
		assertEquals(R.raw.theme, playing());
		assertNotNull(((Object[]) GameLaunch.get(AudioPlayer.class, null, "playerListener"))[0]);

		game.play(GameLaunch.SOLUTIONS[1]);
		game.waitFor(13);
		assertEquals(R.raw.wingame, playing());
		game.tapButton(0);
		game.waitFor(15);
		game.tapButton(0);
		StateGamePlay play = (StateGamePlay) game.waitFor(12);
		// With a level time of 1, time runs out, and the result state brings the game-over clip.
		play.mLevelTime = 1;
		game.waitFor(13);
		assertEquals(R.raw.gameover, playing());

		// Button 0 returns to play, and the theme starts again.
		game.tapButton(0);
		game.waitFor(12);
		assertEquals(R.raw.theme, playing());
		game.tapRightKey();
		game.waitFor(17);
		// Item 2 of the in-game menu turns sound off, after which no media player is held.
		game.tapIndex("mInGameMenu", 2);
		game.tapItem("mInGameMenu", R.string.str_igmenu_resume);
		game.waitFor(12);
		assertNull(((Object[]) GameLaunch.get(AudioPlayer.class, null, "mediaPlayer"))[0]);
		game.end();
	}
}
