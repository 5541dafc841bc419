/*
 * Tests play and level-select rules without GameLaunch. setUp clears saved data, builds a
 * CanvasView at 800 by 480 and loads its common data. Each test then creates a state, makes it
 * current with GameApp.setState and calls update and paint directly. Input goes through
 * handleTouchEvent, one update, then resetTouchEvent, so each swipe or tap reaches a single
 * update. Boards are copied row by row, so a snapshot keeps its values through later moves.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.oblanex.utils.GameMenu;
import com.oblanex.utils.Particles;
import com.oblanex.utils.ResourceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the play state and the level select, driven state by state on one canvas. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

	private final Canvas screen = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	/**
	 * Rebuilt in setUp for each test and shared by the move and tap helpers.
	 */
	private CanvasView canvas;

	@Before
	public void setUp() {
		ResourceLoader.setContext(RuntimeEnvironment.getApplication());
		RecordManager.resetSavedData();
		canvas = new CanvasView(RuntimeEnvironment.getApplication());
		GameApp.setWidth(800);
		GameApp.setHeight(480);
		canvas.loadCommonData();
	}

	private StateGamePlay start(int level) {
		// Id 12 is what everyLevelIsSolvable expects for as long as a level is in play.
		StateGamePlay play = new StateGamePlay(12);
		play.finishGameplayState();
		// finishGameplayState runs before setLevel, and one update and one paint follow before any
		// swipe.
		play.setLevel(level);
		GameApp.setState(play);
		play.update();
		play.paint(screen);
		return play;
	}

	/** One swipe, then the board drawn until its fall has been shown. */
	private void move(StateGamePlay play, char direction) {
		// Maps L, U, R and D to indexes 0 to 3; any other letter gives -1, which makes the array
		// access throw.
		int swipe = "LURD".indexOf(direction);
		canvas.handleTouchEvent(new int[] { CanvasView.SWIPE_LEFT, CanvasView.SWIPE_UP,
				CanvasView.SWIPE_RIGHT, CanvasView.SWIPE_DOWN }[swipe], new Point(400, 240));
		play.update();
		canvas.resetTouchEvent();
		// A fixed 30 paints, with no update between them.
		for (int i = 0; i < 30; i++)
			play.paint(screen);
	}

	private void tap(State state, Rect area) {
		canvas.handleTouchEvent(CanvasView.TOUCH_DOWN, new Point(area.centerX(), area.centerY()));
		state.update();
		canvas.resetTouchEvent();
	}

	private static byte[][] board(StateGamePlay play) {
		byte[][] board = GameLaunch.get(play, "mCurrentLevelData");
		// Each row is cloned, since clone on the outer array alone would share the rows.
		byte[][] copy = new byte[board.length][];
		for (int i = 0; i < board.length; i++)
			copy[i] = board[i].clone();
		return copy;
	}

	private static Point cursor(StateGamePlay play) {
		// x comes from mPivoteX and y from mPivoteY, matching the Points the tests compare
		// against.
		return new Point((int) GameLaunch.get(play, "mPivoteX"), (int) GameLaunch.get(play, "mPivoteY"));
	}

	@Test
	public void movesFallsBlocksAndUndo() {
		// level 1 starts on the tower of 3 at (y0, x2)
		StateGamePlay play = start(1);
		byte[][] before = board(play);

		move(play, 'U');
		assertEquals(new Point(2, 0), cursor(play));
		move(play, 'R');
		assertEquals("a fall off the board does nothing", new Point(2, 0), cursor(play));
		assertArrayEquals(before, board(play));

		// The fall moves the cursor to (2, 1), empties [1][2] and writes 17 into [2][2], [3][2]
		// and [4][2].
		move(play, 'D');
		assertEquals(new Point(2, 1), cursor(play));
		byte[][] fallen = board(play);
		assertEquals(0, fallen[1][2]);
		assertEquals(17, fallen[2][2]);
		assertEquals(17, fallen[3][2]);
		assertEquals(17, fallen[4][2]);

		move(play, 'R');
		assertEquals("onto a tower: a plain move", new Point(3, 1), cursor(play));
		move(play, 'D');
		assertEquals("a fall onto a taken cell does nothing", new Point(3, 1), cursor(play));
		assertArrayEquals(fallen, board(play));

		move(play, 'L');
		move(play, 'U');
		assertEquals("no step from a bridge into empty space", new Point(2, 1), cursor(play));

		// A single undo restores the start cursor and board, undoing the fall even though plain
		// moves came after it.
		tap(play, (Rect) GameLaunch.get(canvas, "leftSoftKeyArea"));
		assertEquals(new Point(2, 0), cursor(play));
		assertArrayEquals(before, board(play));
	}

	@Test
	public void winScoresAndSavesProgress() {
		StateGamePlay play = start(1);
		String solution = GameLaunch.SOLUTIONS[1];
		for (char direction : solution.substring(0, solution.length() - 1).toCharArray())
			move(play, direction);
		// The level time is fixed just before the winning move, so the score is a set value.
		play.mLevelTime = 89;
		move(play, solution.charAt(solution.length() - 1));

		assertEquals(25, play.getId());
		assertTrue(play.mIsWinLevel);
		assertEquals(100 + 5 * 8, play.mScore);
		assertEquals(2, RecordManager.getCurrentLevel());
	}

	@Test
	public void everyLevelIsSolvable() {
		// Level 0 is skipped; each level from 1 to the last entry of DATA_LEVELS plays its own
		// SOLUTIONS string.
		for (int level = 1; level < GameConstants.DATA_LEVELS.length; level++) {
			StateGamePlay play = start(level);
			for (char direction : GameLaunch.SOLUTIONS[level].toCharArray()) {
				// Checked before each move, so a solution that wins or leaves play too early fails
				// at that move.
				assertEquals("level " + level, 12, play.getId());
				move(play, direction);
			}
			assertEquals("level " + level, 25, play.getId());
		}
	}

	@Test
	public void petalsDrawWhileTheGameLoopUpdatesThem() {
		// as on a won level's result: the game loop thread updates the petals while the UI thread draws
		Particles petals = Particles.createChorro(400, 240, 50, 10);
		Thread loop = new Thread(() -> {
			while (!Thread.interrupted())
				petals.update();
		});
		loop.start();
		try {
			// Paints for one second of wall time while the other thread updates; only an exception
			// thrown by paint on this thread fails the test.
			for (long end = System.nanoTime() + 1000000000L; System.nanoTime() < end;)
				petals.paint(screen);
		} finally {
			// The loop ends at its next check of Thread.interrupted, and the thread is not joined.
			loop.interrupt();
		}
	}

	/**
	 * Reads every item's text, blanks and Back included.
	 */
	private String[] levelPage(StateMenuPlay select) {
		GameMenu menu = GameLaunch.get(select, "mLevelMenu");
		String[] items = new String[menu.getMenuSize()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getItemText(i);
		return items;
	}

	private String[] nextPage(StateMenuPlay select) {
		// One paint gives the title its area; after the tap, one more update runs before the page
		// is read.
		select.paint(screen);
		Object title = ((Object[]) GameLaunch.get(GameLaunch.get(select, "mLevelMenu"), "mMenuItems"))[0];
		tap(select, (Rect) GameLaunch.get(title, "itemArea"));
		select.update();
		return levelPage(select);
	}

	private StateMenuPlay levelSelect(int stored) {
		RecordManager.saveCurrentLevel(stored);
		// The level is saved before the state is built, so its first update lays out pages from
		// the stored value.
		StateMenuPlay select = new StateMenuPlay(27);
		GameApp.setState(select);
		select.update();
		return select;
	}

	@Test
	public void levelSelectPagesFollowStoredLevel() {
		StateMenuPlay select = levelSelect(5);
		// Level 5 fits on page one: five rows, three blanks and Back last; the title has no arrow,
		// and tapping it stays on Easy.
		assertArrayEquals(new String[] { "Easy", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5",
				"", "", "", "Back" }, levelPage(select));
		assertEquals("Easy", nextPage(select)[0]);

		select = levelSelect(11);
		assertEquals("Easy >", levelPage(select)[0]);
		assertEquals("Level 8", levelPage(select)[8]);
		// With 11 stored, page one is full to Level 8, page two lists 9 to 11, and the next tap
		// wraps back to page one.
		assertArrayEquals(new String[] { "Medium >", "Level 9", "Level 10", "Level 11", "", "", "", "",
				"", "Back" }, nextPage(select));
		assertEquals("Easy >", nextPage(select)[0]);

		select = levelSelect(24);
		nextPage(select);
		String[] hard = nextPage(select);
		// With 24 stored, the third page runs from Level 17 to Level 24; its title is compared
		// exactly as Hard> without a space.
		assertEquals("Hard>", hard[0]);
		assertEquals("Level 17", hard[1]);
		assertEquals("Level 24", hard[8]);
		assertEquals("Easy >", nextPage(select)[0]);
	}
}
