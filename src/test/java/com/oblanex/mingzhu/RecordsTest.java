/*
 * Checks what RecordManager stores and reads back. Later saves overwrite earlier ones, and unset
 * or reset values read back as -1 or null. The language is saved as a boolean and read back as a
 * code. The last test ranks and inserts scores in CanvasView's five-entry table, seeded by
 * saveDummyScores.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblanex.utils.ResourceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What RecordManager stores in RecordStore, and the high-score table of CanvasView. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() {
		ResourceLoader.setContext(RuntimeEnvironment.getApplication());
		// the store is process-wide: each test starts from an empty one
		RecordManager.resetSavedData();
	}

	@Test
	public void storedValuesAreReadBackAndOverwritten() {
		RecordManager.saveCurrentLevel(7);
		// The second save overwrites the first, so 9 is read back.
		RecordManager.saveCurrentLevel(9);
		RecordManager.saveScore(420);
		RecordManager.saveLives(2);
		// false is read back as ES, as it is again in the options flow.
		RecordManager.saveLanguage(false);
		RecordManager.saveMaxScoreNames(new String[] { "ANA", "LUIS", "EVA" });
		RecordManager.saveMaxScores(new int[] { 900, 800, 700 });

		assertEquals(9, RecordManager.getCurrentLevel());
		assertEquals(420, RecordManager.getScore());
		assertEquals(2, RecordManager.getLives());
		assertEquals("ES", RecordManager.getLanguage());
		assertArrayEquals(new String[] { "ANA", "LUIS", "EVA" }, RecordManager.getMaxScoresNames());
		assertArrayEquals(new int[] { 900, 800, 700 }, RecordManager.getMaxScores());
	}

	@Test
	public void missingValuesAndResetGiveMinusOneOrNull() {
		// With nothing saved, the level reads -1, and the language and scores read null.
		assertEquals(-1, RecordManager.getCurrentLevel());
		assertNull(RecordManager.getLanguage());
		assertNull(RecordManager.getMaxScores());

		RecordManager.saveCurrentLevel(3);
		RecordManager.saveScore(100);
		RecordManager.saveLives(1);
		RecordManager.saveLanguage(true);
		RecordManager.saveMaxScoreNames(new String[] { "ANA" });
		// One reset clears every kind of value saved above: score and lives then read -1, and
		// language and names read null.
		RecordManager.resetSavedData();

		assertEquals(-1, RecordManager.getCurrentLevel());
		assertEquals(-1, RecordManager.getScore());
		assertEquals(-1, RecordManager.getLives());
		assertNull(RecordManager.getLanguage());
		assertNull(RecordManager.getMaxScoresNames());
	}

	@Test
	public void highScoresRankTieInsertAndDropTheFifth() {
		CanvasView canvas = new CanvasView(RuntimeEnvironment.getApplication());
		canvas.saveDummyScores();

		// checkScore returns the 1-based rank a score would take, or 0 below all five: 2800 ties
		// the second entry and takes rank 2, 2300 beats only the fifth, and 2100 beats none.
		assertEquals(1, canvas.checkScore(5000));
		assertEquals(2, canvas.checkScore(2800));
		assertEquals(5, canvas.checkScore(2300));
		assertEquals(0, canvas.checkScore(2100));

		canvas.mScoreNames = RecordManager.getMaxScoresNames();
		// 2900 ranks 2: the entries from rank 2 down shift one place, and the old fifth falls off
		// the table.
		canvas.saveScore(canvas.checkScore(2900), 2900, "EVA");
		assertArrayEquals(new String[] { "CPU", "EVA", "CPU", "CPU", "CPU" }, RecordManager.getMaxScoresNames());
		assertArrayEquals(new int[] { 3000, 2900, 2800, 2600, 2400 }, RecordManager.getMaxScores());
	}
}
