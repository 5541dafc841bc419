package com.oblanex.mingzhu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.ResourceLoader;

/**
 * Mainclass of MingZhu puzzle game.
 */
public class MingZhuActivity extends Activity {

	/**
	 * Log tag identifier.
	 */
	private final String TAG = MingZhuActivity.class.getSimpleName();

	/**
	 * Main canvas.
	 */
	private CanvasView canvas;

	/**
	 * Screen state receiver, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * Implementation of BroadcastReceiver that receives screen state event.
	 * When the screen goes off, the application is passed to background (not exited).
	 */
	private class ScreenReceiver extends BroadcastReceiver {

		/**
		 * Log tag identifier
		 */
	        private final String TAG = ScreenReceiver.class.getSimpleName();

		/**
		 * Screen on and screen off both arrive here, but only screen off acts; screen on leaves
		 * the task wherever it is.
		 */
		public void onReceive(Context context, Intent intent) {
			
			if (GameApp.isDebugging())
				Log.d(TAG, "onReceive");

		        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Sends the whole task to the background rather than finishing it, so game state
				// survives until the screen comes back.
				moveTaskToBack(true);
				Log.d(TAG, "Screen goes off, suspending the activity");
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This receiver is registered on every onCreate call, and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		// Must run before setContentView, or the platform refuses the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Resource lookups made by the game states depend on this context, so it is set before the
		// layout builds the canvas.
		ResourceLoader.setContext(getApplicationContext());

		setContentView(R.layout.main);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back never finishes the activity; it only hides the task, and the event counts
				// as handled.
				moveTaskToBack(true);
				handled = true;
				break;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// View sizes are only valid once the window has focus, which is why sizing happens
			// here and not in onCreate.
			int width = findViewById(R.id.mainCanvas).getWidth();
			int height = findViewById(R.id.mainCanvas).getHeight();

			GameApp.setWidth(width);
			GameApp.setHeight(height);

			canvas = (CanvasView)findViewById(R.id.mainCanvas);
			// Each time focus returns, the canvas is initialised again and a new thread is started
			// for it.
			canvas.init();

			// run the canvas
			new Thread(canvas).start();
		} else {
			// losing focus during gameplay opens the in-game menu, except in the tutorial
			if (GameApp.getState().getId() == 12) {
				// The cast relies on state id 12 always belonging to a StateGamePlay.
				StateGamePlay stateGamePlay = (StateGamePlay)GameApp.getState();
				if (!stateGamePlay.mIsInTutorial)
					GameApp.pushState(new StateInGameMenu(17));
			}
		}

	}

}
