package com.oblanex.mingzhu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblanex.utils.GameDialog;
import com.oblanex.utils.GameMenu;
import com.selvirix.mingzhu.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Launches MingZhuActivity under Robolectric and does the device's part around it: gives the window
 * focus, draws the canvas about every 16 ms while the main looper idles, hands touches to the
 * activity, and takes the focus away while the high-score dialog shows.
 */
public class GameLaunch {

	/**
	 * Milliseconds of real time any wait may take before the test fails.
	 */
	private static final long TIMEOUT = 30000;

	/** A shortest solution of each level, 1 to 24: moves L, R, U, D. */
	public static final String[] SOLUTIONS = { null, "LLDDDD", "LLLULU", "DDDRD", "DDDLD", "RUULULU",
		"RRDLLDRRD", "RRRUURUUL", "LLLDRDDL", "RUUUURRDR", "DRRRURDDDL", "RDLDRRRD", "RRULULLURRRR",
		"LLDDRULLLDDDR", "RRRRULDRUUUUULLD", "RRUUUULLURDLURRR", "DRDRRUULLLDDRRRRD",
		"URULLLLDDRRRUULLLDDRUUUULL", "DDDRRDDDLLULUURRRRRD", "ULULDDDLUUULDDLUUUU",
		"UUUUULLDDDDDRRUUUULLLL", "LURRRDDLDLDDDLLLU", "DDRRRRDLLLUUULLLDDDDDD",
		"LDRUUULLLLLDDDRDRDLD", "UUUULLLLDRDDDRRUUULLDDDDLLULU" };

	public final ActivityController<MingZhuActivity> controller;
	public final CanvasView canvas;
	private final Canvas screen;
	private long downTime;

	public GameLaunch() {
		// Every media file reports a 200 ms length and no delay, so the game's players can be
		// prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		controller = Robolectric.buildActivity(MingZhuActivity.class).setup();
		canvas = controller.get().findViewById(R.id.mainCanvas);
		// Frames are drawn into an off-screen bitmap the size of the view. setup() must have laid
		// the view out, since a zero size makes createBitmap throw.
		screen = new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
				Bitmap.Config.ARGB_8888));
		// Given by hand, as a device does once the window shows. FocusLossTest shows that losing
		// it opens the in-game menu.
		controller.windowFocusChanged(true);
	}

	public static State state() {
		return GameApp.getState();
	}

	/**
	 * Draws the canvas about every 16 ms, as a display does, and runs the main looper's messages in
	 * between, for about ms. A frame is drawn whatever is queued, since the game loop keeps
	 * sending repaints until it is.
	 */
	public void run(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// ms is measured in real time, because the game loop runs on its own threads and real time
		// must pass for it to move.
		long end = System.nanoTime() + ms * 1000000;
		do {
			canvas.draw(screen);
			long frame = System.nanoTime() + 16000000;
			// The shadow clock, which the game's SystemClock reads, moves 16 ms per frame in step
			// with the real wait.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			while (System.nanoTime() < frame) {
				// Yields while the looper has nothing to run, so the game threads get the CPU.
				if (looper.isIdle())
					Thread.yield();
				else
					looper.runOneTask();
			}
		} while (System.nanoTime() < end);
	}

	/** Runs until the state on top has this id and waits for input, and draws it once more. */
	public State waitFor(int id) {
		waitUntil(() -> waiting(id), "state " + id);
		// One more stretch of frames, so the state is drawn before anything reads or taps it.
		run(60);
		return state();
	}

	public void waitUntil(BooleanSupplier condition, String what) {
		long end = System.nanoTime() + TIMEOUT * 1000000;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end)
				fail(what + " not reached, on top: " + (state() == null ? null : state().getId())
						+ gameLoopStacks());
			run(16);
		}
	}

	/** Where the game loop threads are, for a failure's message. */
	private static String gameLoopStacks() {
		StringBuilder stacks = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// Only threads with the default names that unnamed new Thread() objects get, as the
			// game loop's threads have.
			if (!thread.getKey().getName().startsWith("Thread-"))
				continue;
			stacks.append("\n").append(thread.getKey().getName()).append(' ').append(thread.getKey().getState());
			for (StackTraceElement line : thread.getValue())
				stacks.append("\n    at ").append(line);
		}
		return stacks.toString();
	}

	private static boolean waiting(int id) {
		State top = state();
		// A matching id is not enough: a state takes input only once its substate is STATE_UPDATE.
		return top != null && top.getId() == id && top.getSubState() == State.STATE_UPDATE;
	}

	/** From the launch to the main menu: English if the language is asked, sound on or off. */
	public void toMainMenu(boolean sound) {
		// A first start asks for the language (19). A later start, with a stored language, goes
		// straight to the sound question (2).
		waitUntil(() -> waiting(19) || waiting(2), "language or sound question");
		if (state().getId() == 19) {
			// Drawn once more before the tap, as waitFor does after its wait.
			run(60);
			tapItem("mLanguageMenu", R.string.str_mainopt_lang_en);
		}
		waitFor(2);
		tapButton(sound ? 0 : 1);
		waitFor(3);
		// State 3 goes on with a tap; the centre of the canvas is used.
		tap(new Point(canvas.getWidth() / 2, canvas.getHeight() / 2));
		waitFor(4);
	}

	/** From the main menu: Play, then New game; returns the play state on level 1. */
	public StateGamePlay newGame() {
		tapItem("mMainMenu", R.string.str_mainmenu_play);
		waitFor(10);
		tapItem("mPlayMenu", R.string.str_new_game);
		return (StateGamePlay) waitFor(12);
	}

	/**
	 * A tap held until the game loop has taken it (or 2 s at most), as its loop may sleep 115 ms and
	 * a busy machine may stall this JVM for some hundred ms more.
	 */
	public void tap(Point at) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, at, downTime);
		// curTouchEvt drops to 0 once the game loop has taken the touch. The up waits for that so
		// the tap is not lost.
		long end = System.nanoTime() + 2000 * 1000000L;
		do {
			run(16);
		} while ((int) get(canvas, "curTouchEvt") != 0 && System.nanoTime() < end);
		touch(MotionEvent.ACTION_UP, at, SystemClock.uptimeMillis());
		run(60);
	}

	public void tap(Rect area) {
		tap(new Point(area.centerX(), area.centerY()));
	}

	/** Taps the item with this text in the menu that the state on top keeps in the field. */
	public void tapItem(String menuField, int text) {
		tapIndex(menuField, ((GameMenu) get(state(), menuField)).getItemIndex(text));
	}

	public void tapIndex(String menuField, int index) {
		Object item = ((Object[]) get(get(state(), menuField), "mMenuItems"))[index];
		tap((Rect) get(item, "itemArea"));
	}

	/** Taps the OK or Yes button (0) or the No button (1) of the dialog of the state on top. */
	public void tapButton(int button) {
		GameDialog dialog = get(state(), "mDialog");
		// A dialog shows either OK or Yes, so the Yes area is used when there is no OK area.
		tap(button == 1 ? dialog.getNoItemArea()
				: dialog.getOkItemArea() != null ? dialog.getOkItemArea() : dialog.getYesItemArea());
	}

	public void tapLeftKey() {
		tap((Rect) get(canvas, "leftSoftKeyArea"));
	}

	public void tapRightKey() {
		tap((Rect) get(canvas, "rightSoftKeyArea"));
	}

	/** Swipes once, L, R, U or D, and holds until the play cursor has moved once at most. */
	public void swipe(char direction) {
		Point from = new Point(canvas.getWidth() / 2, canvas.getHeight() / 2);
		// The swipe runs 80 px from the centre in the given direction. Any other letter gives no
		// movement.
		int dx = direction == 'L' ? -80 : direction == 'R' ? 80 : 0;
		int dy = direction == 'U' ? -80 : direction == 'D' ? 80 : 0;
		Point to = new Point(from.x + dx, from.y + dy);
		Point cursor = cursor();
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, from, downTime);
		// The move comes 50 ms after the down on the event clock. Every event keeps the same down
		// time.
		touch(MotionEvent.ACTION_MOVE, to, downTime + 50);
		long end = System.nanoTime() + 2000 * 1000000L;
		// No looper work is done here, only the game loop can move the cursor. A move that is
		// blocked gives up after 2 s.
		while (cursor.equals(cursor()) && System.nanoTime() < end)
			Thread.yield();
		// The up comes 60 ms after the down and ends the gesture.
		touch(MotionEvent.ACTION_UP, to, downTime + 60);
		run(40);
	}

	/** Plays the moves, drawing between them until each fall has been shown. */
	public void play(String moves) {
		for (char move : moves.toCharArray()) {
			swipe(move);
			long end = System.nanoTime() + 3000 * 1000000L;
			// Both flags are checked, since right after a swipe a fall may be asked for but not
			// yet started.
			while ((boolean) get(state(), "mIsPlayingAnimation") || (boolean) get(state(), "mShouldStartAnimation")) {
				if (System.nanoTime() > end)
					fail("fall animation never ended");
				run(16);
			}
		}
	}

	/** The play cursor as (x, y), of the play state on top. */
	public Point cursor() {
		State play = state();
		return new Point((int) get(play, "mPivoteX"), (int) get(play, "mPivoteY"));
	}

	/** Types the name into the high-score dialog and confirms (or cancels) it, as a device would. */
	public void enterName(String name, boolean confirm) {
		long end = System.nanoTime() + TIMEOUT * 1000000;
		AlertDialog dialog;
		// The name dialog is a platform AlertDialog. A closed dialog is skipped until the next one
		// shows.
		while ((dialog = ShadowAlertDialog.getLatestAlertDialog()) == null || !dialog.isShowing()) {
			if (System.nanoTime() > end)
				fail("no name dialog");
			run(16);
		}
		// Focus is away while the dialog shows and returns after it closes, as on a device.
		controller.windowFocusChanged(false);
		findEditText(dialog.getWindow().getDecorView()).setText(name);
		// In this dialog the negative button confirms and the positive button cancels.
		dialog.getButton(confirm ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		// Time for the game to check the name and ask again if it is refused.
		run(300);
		controller.windowFocusChanged(true);
		run(100);
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Ends the game loop the way the exit dialog does. */
	public void end() {
		// 29 is the id the game loop stops on. The 300 ms lets its threads see it.
		if (state() != null)
			state().setId(29);
		run(300);
	}

	private void touch(int action, Point at, long eventTime) {
		// Each event of one gesture carries the time of its ACTION_DOWN, as MotionEvent requires.
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, at.x, at.y, 0);
		controller.get().dispatchTouchEvent(event);
		// Recycled after dispatch, since obtain() takes events from a pool.
		event.recycle();
	}

	/** Reads a field the game keeps to itself, such as a state's menu or dialog. */
	public static <T> T get(Object owner, String name) {
		return get(owner.getClass(), owner, name);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Class<?> type, Object owner, String name) {
		// Walks up the class chain, because getDeclaredField sees only the fields a class declares
		// itself.
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// No class in the chain declares the field.
		throw new IllegalArgumentException(name);
	}
}
