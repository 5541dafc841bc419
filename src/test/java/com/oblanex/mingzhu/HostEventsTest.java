/*
 * Checks how the activity answers host events: Back and screen-off each move the task to the back
 * while it keeps running, screen-on does not, and a destroyed activity ignores screen-off.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Back key and the screen going off send the task to the back without finishing it. */
@RunWith(RobolectricTestRunner.class)
public class HostEventsTest {

	@Test
	public void backKeyMovesTaskToBack() {
		GameLaunch game = new GameLaunch();
		// Only waits for the first state, id 0, so the events arrive before any menu is passed.
		game.waitFor(0);
		MingZhuActivity activity = game.controller.get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
		game.end();
	}

	@Test
	public void screenOffMovesTaskToBack() {
		GameLaunch game = new GameLaunch();
		game.waitFor(0);
		MingZhuActivity activity = game.controller.get();
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Screen-on is sent first to show that only screen-off moves the task back; run lets the
		// looper deliver each broadcast.
		game.run(50);
		assertFalse(shadowOf(activity).isTaskMovedToBack());
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		game.run(50);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
		game.end();
	}

	@Test
	public void destroyedActivityNoLongerHearsScreenOff() {
		// Built without GameLaunch and taken straight through pause, stop and destroy; the
		// broadcast goes through the application, so only a receiver still registered could hear
		// it.
		ActivityController<MingZhuActivity> controller = Robolectric.buildActivity(MingZhuActivity.class).setup();
		MingZhuActivity activity = controller.get();
		controller.pause().stop().destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(activity).isTaskMovedToBack());
	}
}
