package com.oblanex.mingzhu;

import android.util.Log;

import com.oblanex.utils.RecordStore;
import com.oblanex.utils.ResourceLoader;

/**
 * Class that manages the game record.
 */
public class RecordManager {

	/**
	 * String delimeter, sign used to split the strings stored in Store.
	 */
	private static final String DELIMITER = ";";

	/**
	 * "EN" language tag string.
	 */
	private static final String ENGLISH_LANGUAGE = "EN";

	/**
	 * "ES" language tag string.
	 */
	private static final String SPANISH_LANGUAGE = "ES";

	/**
	 * Log tag identifier.
	 */
	private static final String TAG = RecordManager.class.getSimpleName();

	/**
	 * Field saved lifes.
	 */
	private static final String F_LIVES = "f_lives";

	/**
	 * Field saved current level.
	 */
	private static final String F_CURRENT_LEVEL = "f_curLevel";

	/**
	 * Field saved score.
	 */
	private static final String F_SCORE = "f_score";

	/**
	 * Field saved max scores of players.
	 */
	private static final String F_MAX_SCORES = "f_maxScores";

	/**
	 * Field saved names of players with max scores.
	 */
	private static final String F_MAX_NAMES = "f_maxNames";

	/**
	 * Field saved language of the application.
	 */
	private static final String F_LANGUAGE = "f_lang";

	/**
	 * Saves game language.
	 * @param isEnglishLanguage A boolean value to switch between English and Spanish.
	 */
	public static boolean saveLanguage(boolean isEnglishLanguage) {

		String data;

		if (isEnglishLanguage) {
			data = ENGLISH_LANGUAGE;
		} else {
			data = SPANISH_LANGUAGE;
		}

		// Insert is tried first; update runs only when insert reports failure, so the value is
		// written whether or not the field exists yet.
		if ((!RecordStore.getInstance().insert(F_LANGUAGE, data)) &&
				(!RecordStore.getInstance().update(F_LANGUAGE, data))) {

			Log.e(TAG, "Error saving lang data");
			return false;

		} else {
			// The locale changes only after the value is stored.
			ResourceLoader.changeLocale(data);
			return true;
		}

	}

	/**
	 * Gets game language.
	 * @return A string with game language.
	 */
	public static String getLanguage() {


		String language = null;

		try {

			// Returns null when nothing was saved or the query throws; callers treat null as "no
			// language chosen yet".
			language = RecordStore.getInstance().query(F_LANGUAGE);

		} catch (Exception queryError) {

			Log.e(TAG, String.format("Error getting lang data, %s", queryError.getMessage()));

		}

		return language;

	}

	/**
	 * Stores game current level.
	 * @param level Int value with the current level.
	 */
	public static boolean saveCurrentLevel(int level) {

		// Stored as decimal text, for example level 7 becomes "7".
		String data = "" + level;

		if ((!RecordStore.getInstance().insert(F_CURRENT_LEVEL, data)) &&
				(!RecordStore.getInstance().update(F_CURRENT_LEVEL, data))) {

			Log.e(TAG, "Error saving level data");
			return false;

		} else {
			return true;
		}

	}

	/**
	 * Queries user game level.
	 * @return Int value with user current level.
	 */
	public static int getCurrentLevel() {

		int level;

		try {

			String tmpString = RecordStore.getInstance().query(F_CURRENT_LEVEL);
			// A missing or non-numeric value makes parseInt throw, which ends up as -1 below.
			level = Integer.parseInt(tmpString);

		} catch (Exception queryError) {

			Log.e(TAG, String.format("Error getting level data, %s", queryError.getMessage()));
			// -1 means the level is missing or unreadable, not a real level.
			level = -1;

		}

		return level;

	}

	/**
	 * Stores game score.
	 * @param score Int value with the score.
	 */
	public static boolean saveScore(int score) {

		String data = "" + score;

		if ((!RecordStore.getInstance().insert(F_SCORE, data)) &&
				(!RecordStore.getInstance().update(F_SCORE, data))) {

			Log.e(TAG, "Error saving score data");
			return false;

		} else {
			return true;
		}

	}

	/**
	 * Queries user game score.
	 * @return Int value with user score.
	 */
	public static int getScore() {

		int score;

		try {

			String tmpString = RecordStore.getInstance().query(F_SCORE);
			score = Integer.parseInt(tmpString);

		} catch (Exception queryError) {

			Log.e(TAG, String.format("Error getting score data, %s", queryError.getMessage()));
			// -1 stands for a missing or unreadable score.
			score = -1;

		}

		return score;

	}

	/**
	 * Stores game lives.
	 * @param lives Int value with the lives left.
	 */
	public static boolean saveLives(int lives) {

		String data = "" + lives;

		if ((!RecordStore.getInstance().insert(F_LIVES, data)) &&
				(!RecordStore.getInstance().update(F_LIVES, data))) {

			Log.e(TAG, "Error saving lives data");
			return false;

		} else {
			return true;
		}

	}

	/**
	 * Queries user game lives.
	 * @return Int value with user lives.
	 */
	public static int getLives() {

		int lives;

		try {

			String tmpString = RecordStore.getInstance().query(F_LIVES);
			lives = Integer.parseInt(tmpString);

		} catch (Exception queryError) {

			Log.e(TAG, String.format("Error getting score data, %s", queryError.getMessage()));
			// -1 stands for a missing or unreadable lives count.
			lives = -1;

		}

		return lives;

	}

	/**
	 * Save names of players with max scores.
	 *
	 * @param names Array of string presenting names of the players.
	 */
	public static boolean saveMaxScoreNames(String[] names) {

		String data = "";

		// Joins the names with ";", for example {"Ann","Bo"} becomes "Ann;Bo". Names must not
		// contain ";" or they split wrongly when read back. An empty array throws on the last
		// element.
		for (int i = 0; i < names.length - 1; i++) {
			data += names[i] + DELIMITER;
		}
		data += names[names.length - 1];

		if ((!RecordStore.getInstance().insert(F_MAX_NAMES, data)) &&
				(!RecordStore.getInstance().update(F_MAX_NAMES, data))) {

			Log.e(TAG, "Error saving max scores names data");
			return false;

		} else {
			return true;
		}

	}

	/**
	 * Gets names of players with max scores.
	 *
	 * @return Array of string presenting names of players with max scores.
	 */
	public static String[] getMaxScoresNames() {

		String[] names = null;

		try {

			// Any failure, including a missing record, leaves the result null.
			names = RecordStore.getInstance().query(F_MAX_NAMES).split(DELIMITER);

		} catch (Exception queryError) {

			Log.e(TAG, String.format("Error getting max score names data, %s", queryError.getMessage()));

		}

		return names;

	}

	/**
	 * Sets max score values.
	 * @param scores Max score values.
	 */
	public static boolean saveMaxScores(int[] scores) {

		String data = "";

		// Same layout as the names, for example {900,500} becomes "900;500". The array must not be
		// empty.
		for (int i = 0; i < scores.length - 1; i++) {
			data += scores[i] + DELIMITER;
		}
		data += scores[scores.length - 1];

		if ((!RecordStore.getInstance().insert(F_MAX_SCORES, data)) &&
				(!RecordStore.getInstance().update(F_MAX_SCORES, data))) {

			Log.d(TAG, "Error saving max scores data");
			return false;

		} else {
			return true;
		}

	}

	/**
	 * Gets max score values.
	 * @return Max score values.
	 */
	public static int[] getMaxScores() {

		try {

			// A single entry that is not a number discards the whole list, and the method returns
			// null.
			String[] scores = RecordStore.getInstance().query(F_MAX_SCORES).split(DELIMITER);
			int[] intScores = new int[scores.length];

			for (int i = 0; i < scores.length; i++) {
				intScores[i] = Integer.parseInt(scores[i]);
			}

			return intScores;

		} catch (Exception queryError) {

			Log.d(TAG, String.format("Error getting max scores data, %s", queryError.getMessage()));

		}

		return null;

	}

	/**
	 * Reset all storage.
	 */
	public static void resetSavedData() {

		try {

			// Drops every stored field, including language and high scores, not just progress.
			RecordStore.getInstance().dropTable();

		} catch (Exception e) {
			Log.d(TAG, String.format("Error erasing data, %s", e.getMessage()));
		}

	}

}
