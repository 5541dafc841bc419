package com.oblanex.mingzhu;

import com.selvirix.mingzhu.R;

/**
 * Menus, dialog texts, art names and level data shared by the game states.
 */
public abstract class GameConstants {

	/**
	 * Main menu items.
	 */
	public static final int[] MENU_MAIN = { R.string.str_mainmenu_play,
			R.string.str_mainmenu_options, R.string.str_mainmenu_help,
			R.string.str_mainmenu_highscores, R.string.str_mainmenu_about,
			R.string.str_mainmenu_exit };

	/**
	 * Options menu items; the sound item comes first, since its text is rewritten with its
	 * setting.
	 */
	public static final int[] MENU_OPTIONS_MAIN = { R.string.str_mainopt_sound,
			R.string.str_mainopt_language, R.string.str_mainopt_reset_data, R.string.str_back };

	/**
	 * Languages the game is translated to.
	 */
	public static final int[] MENU_LANGUAGES_OPTIONS = { R.string.str_mainopt_lang_en,
			R.string.str_mainopt_lang_es };

	/**
	 * Play menu items.
	 */
	public static final int[] MENU_PLAY_OPTIONS = { R.string.str_new_game,
			R.string.str_select_level, R.string.str_tutorial, R.string.str_back };

	/**
	 * In-game menu items; the sound item is at index 2.
	 */
	public static final int[] INGAME_MENU = { R.string.str_igmenu_resume,
			R.string.str_igmenu_restart, R.string.str_mainopt_sound,
			R.string.str_igmenu_mainmenu, R.string.str_mainmenu_exit };

	/**
	 * Credit lines of the about screen.
	 */
	public static final int[] ABOUT_STRINGS = { R.string.str_about01, R.string.str_about02,
			R.string.str_about03, R.string.str_about04, R.string.str_about05,
			R.string.str_about06, R.string.str_about07, R.string.str_about08,
			R.string.str_about09, R.string.str_about10, R.string.str_about11,
			R.string.str_about12, R.string.str_about13, R.string.str_about14,
			R.string.str_about15, R.string.str_about16, R.string.str_about17 };

	/**
	 * Lines of the help dialog.
	 */
	public static final int[] HELP_STRINGS = { R.string.str_help01, R.string.str_help02,
			R.string.str_help03, R.string.str_help04, R.string.str_help05 };

	/**
	 * Lines of the end screen.
	 */
	public static final int[] GAME_END_STRINGS = { R.string.str_congrats_0,
			R.string.str_congrats_1, R.string.str_congrats_2, R.string.str_congrats_3 };

	/**
	 * Texts of the confirm dialogs: sound question, exit, reset data and back to main menu.
	 */
	public static final int[] ENABLE_SOUND_STRINGS = { R.string.str_snd_question };
	/**
	 * The exit question, then the text shared by all three yes/no confirm dialogs. Yes (button 0)
	 * ends the game loop; No (button 1) goes back to the menu that asked, whether the main menu or
	 * the in-game menu.
	 */
	public static final int[] EXIT_GAME_STRINGS = { R.string.str_confirm_exit,
			R.string.str_confirm_text };
	/**
	 * The second line is the same shared text, so a change to str_confirm_text shows in every
	 * confirm dialog.
	 */
	public static final int[] RESET_DATA_STRINGS = { R.string.str_confirm_reset_data,
			R.string.str_confirm_text };
	/**
	 * Asked from the in-game menu (state 28). Yes leaves the level for the main menu; No goes back
	 * to the in-game menu.
	 */
	public static final int[] GOTO_MAINMENU_STRINGS = { R.string.str_confirm_mainmenu,
			R.string.str_confirm_text };

	/**
	 * Tutorial messages, one group per tutorial step.
	 */
	public static final int[][] TUTORIAL_STRINGS = {
		{ R.string.str_tut_a_01, R.string.str_tut_a_02 },
		{ R.string.str_tut_b_01, R.string.str_tut_b_02 },
		{ R.string.str_tut_c_01, R.string.str_tut_c_02, R.string.str_tut_c_03 },
		{ R.string.str_tut_d_01, R.string.str_tut_d_02 },
		{ R.string.str_tut_e_01, R.string.str_tut_e_02 },
		{ R.string.str_tut_f_01, R.string.str_tut_f_02 },
		{ R.string.str_tut_g_01, R.string.str_tut_g_02 },
		{ R.string.str_tut_h_01, R.string.str_tut_h_02 },
		{ R.string.str_tut_i_01 },
		{ R.string.str_tut_j_01, R.string.str_tut_j_02, R.string.str_tut_j_03 } };

	/**
	 * Animation of a falling tower in piezas.bsprite, by tower length (2, 3, 4) and direction
	 * (left, right, up, down); the direction is the animation index % 4.
	 */
	public static final int[][] BLOCKS_ANIMATION = {
		{ 0, 1, 2, 3 },
		{ 4, 5, 6, 7 },
		{ 8, 9, 10, 11 } };

	/**
	 * Play background of each difficulty band.
	 */
	public static final String[] BACKGROUND_IMAGES = { "bg_easy.jpg", "bg_medium.jpg",
			"bg_hard.jpg" };

	/**
	 * Board grid for boards 5 wide, 6 wide and 7 wide.
	 */
	public static final String[] GRID_IMAGES = { "grid5.png", "grid6.png", "grid7.png" };

	/**
	 * Levels: row 0 is the cursor start {y, x}, the other rows are the board. 0 is empty, 2 to 4
	 * a standing tower of that length and 99 the pearl. Level 0 is the tutorial; levels 1-8 are
	 * easy, 9-16 medium and 17-24 hard.
	 */
	public static final byte[][][] DATA_LEVELS = {
		// 0: tutorial
		{ { 4, 0 },
		  { 2, 0, 0, 0, 99 },
		  { 0, 0, 2, 0, 0 },
		  { 0, 2, 0, 0, 0 },
		  { 0, 0, 0, 0, 0 },
		  { 2, 0, 0, 0, 0 } },
		// 1
		{ { 0, 2 },
		  { 2, 4, 3, 0, 0 },
		  { 0, 0, 0, 3, 0 },
		  { 0, 0, 0, 0, 0 },
		  { 2, 0, 0, 0, 0 },
		  { 99, 0, 0, 3, 0 } },
		// 2
		{ { 4, 4 },
		  { 4, 0, 0, 0, 0 },
		  { 0, 0, 0, 0, 0 },
		  { 99, 0, 0, 0, 0 },
		  { 3, 4, 0, 0, 3 },
		  { 0, 0, 0, 0, 3 } },
		// 3
		{ { 0, 1 },
		  { 0, 2, 0, 0, 2 },
		  { 0, 0, 3, 0, 0 },
		  { 4, 0, 0, 0, 2 },
		  { 0, 2, 0, 0, 0 },
		  { 0, 0, 99, 0, 0 } },
		// 4
		{ { 0, 3 },
		  { 0, 0, 0, 2, 0 },
		  { 0, 3, 0, 0, 0 },
		  { 2, 0, 3, 0, 0 },
		  { 3, 0, 0, 2, 0 },
		  { 0, 0, 99, 0, 0 } },
		// 5
		{ { 4, 1 },
		  { 99, 0, 0, 0, 0 },
		  { 2, 0, 0, 0, 0 },
		  { 0, 2, 0, 2, 0 },
		  { 0, 0, 0, 0, 0 },
		  { 0, 2, 2, 0, 0 } },
		// 6
		{ { 1, 2 },
		  { 0, 0, 0, 0, 0 },
		  { 0, 0, 2, 0, 0 },
		  { 0, 0, 0, 0, 2 },
		  { 0, 2, 2, 0, 0 },
		  { 0, 0, 0, 0, 99 } },
		// 7
		{ { 4, 0 },
		  { 0, 0, 0, 99, 0 },
		  { 0, 0, 0, 0, 0 },
		  { 3, 0, 0, 0, 2 },
		  { 0, 0, 0, 0, 0 },
		  { 2, 0, 0, 2, 0 } },
		// 8
		{ { 0, 3 },
		  { 0, 0, 0, 3, 0 },
		  { 3, 0, 0, 0, 0 },
		  { 0, 2, 0, 0, 4 },
		  { 99, 0, 3, 0, 0 },
		  { 0, 0, 0, 0, 0 } },
		// 9
		{ { 5, 1 },
		  { 0, 0, 0, 4, 0, 0 },
		  { 0, 0, 0, 2, 2, 0 },
		  { 0, 0, 0, 0, 0, 99 },
		  { 0, 0, 0, 0, 0, 3 },
		  { 0, 2, 3, 3, 0, 0 },
		  { 0, 3, 0, 0, 0, 0 } },
		// 10
		{ { 1, 1 },
		  { 3, 0, 0, 0, 0, 0 },
		  { 0, 3, 0, 0, 4, 3 },
		  { 0, 0, 2, 0, 0, 0 },
		  { 0, 0, 0, 0, 0, 0 },
		  { 0, 0, 0, 0, 99, 0 },
		  { 0, 0, 0, 0, 0, 0 } },
		// 11
		{ { 2, 2 },
		  { 0, 0, 0, 0, 0, 0 },
		  { 0, 0, 3, 0, 0, 0 },
		  { 0, 0, 2, 0, 0, 3 },
		  { 0, 0, 0, 2, 0, 0 },
		  { 0, 0, 3, 0, 0, 0 },
		  { 0, 0, 0, 0, 0, 99 } },
		// 12
		{ { 3, 2 },
		  { 0, 3, 0, 0, 0, 99 },
		  { 0, 0, 0, 3, 0, 0 },
		  { 0, 0, 0, 0, 4, 0 },
		  { 0, 0, 2, 0, 0, 0 },
		  { 0, 0, 3, 0, 0, 0 },
		  { 0, 0, 0, 0, 0, 0 } },
		// 13
		{ { 0, 5 },
		  { 0, 0, 0, 0, 0, 2 },
		  { 0, 3, 0, 2, 2, 0 },
		  { 2, 0, 0, 0, 3, 0 },
		  { 0, 0, 0, 0, 0, 0 },
		  { 0, 0, 99, 0, 0, 0 },
		  { 4, 0, 0, 0, 0, 3 } },
		// 14
		{ { 5, 0 },
		  { 4, 0, 0, 0, 3, 0 },
		  { 0, 0, 99, 0, 0, 0 },
		  { 0, 0, 0, 0, 0, 0 },
		  { 0, 0, 4, 0, 0, 0 },
		  { 0, 0, 0, 0, 2, 0 },
		  { 3, 0, 0, 0, 4, 0 } },
		// 15
		{ { 5, 2 },
		  { 0, 0, 2, 2, 0, 99 },
		  { 4, 0, 0, 2, 0, 0 },
		  { 0, 0, 0, 0, 0, 0 },
		  { 2, 0, 0, 0, 0, 0 },
		  { 0, 0, 0, 0, 3, 0 },
		  { 0, 0, 2, 0, 0, 3 } },
		// 16
		{ { 1, 1 },
		  { 4, 0, 0, 0, 0, 2 },
		  { 3, 2, 0, 2, 0, 0 },
		  { 0, 0, 3, 0, 0, 3 },
		  { 0, 0, 0, 2, 3, 0 },
		  { 0, 0, 0, 0, 0, 99 },
		  { 0, 0, 0, 0, 0, 0 } },
		// 17
		{ { 4, 5 },
		  { 0, 99, 2, 2, 0, 0, 0 },
		  { 0, 0, 0, 0, 0, 0, 0 },
		  { 0, 0, 2, 2, 0, 0, 2 },
		  { 0, 0, 0, 0, 0, 3, 2 },
		  { 0, 0, 0, 3, 3, 2, 0 },
		  { 0, 0, 0, 0, 4, 0, 3 },
		  { 0, 2, 0, 0, 0, 0, 0 } },
		// 18
		{ { 0, 2 },
		  { 3, 0, 2, 0, 0, 0, 0 },
		  { 0, 0, 0, 0, 0, 0, 2 },
		  { 0, 0, 0, 0, 0, 0, 0 },
		  { 0, 0, 2, 3, 3, 0, 0 },
		  { 4, 3, 0, 0, 0, 0, 99 },
		  { 0, 0, 2, 0, 0, 0, 0 },
		  { 0, 0, 2, 4, 0, 0, 0 } },
		// 19
		{ { 4, 5 },
		  { 99, 0, 0, 0, 0, 2, 0 },
		  { 4, 0, 0, 0, 0, 0, 0 },
		  { 0, 3, 0, 3, 3, 0, 2 },
		  { 0, 0, 0, 0, 4, 0, 2 },
		  { 2, 0, 0, 0, 0, 3, 0 },
		  { 0, 0, 4, 0, 0, 0, 0 },
		  { 0, 0, 0, 0, 2, 0, 0 } },
		// 20
		{ { 5, 5 },
		  { 0, 0, 0, 0, 2, 3, 0 },
		  { 0, 99, 0, 4, 0, 3, 0 },
		  { 0, 0, 0, 0, 0, 0, 0 },
		  { 3, 4, 0, 0, 0, 0, 0 },
		  { 2, 3, 0, 0, 0, 0, 0 },
		  { 0, 0, 0, 0, 2, 3, 0 },
		  { 2, 0, 0, 4, 0, 0, 0 } },
		// 21
		{ { 1, 4 },
		  { 0, 0, 3, 2, 0, 0, 3 },
		  { 0, 0, 0, 0, 4, 0, 0 },
		  { 0, 0, 3, 0, 0, 3, 0 },
		  { 0, 0, 0, 0, 0, 2, 0 },
		  { 0, 0, 3, 0, 2, 0, 2 },
		  { 0, 99, 0, 0, 0, 0, 0 },
		  { 0, 0, 0, 2, 0, 0, 0 } },
		// 22
		{ { 0, 2 },
		  { 0, 0, 3, 3, 3, 0, 0 },
		  { 4, 0, 0, 0, 0, 0, 0 },
		  { 0, 4, 0, 3, 0, 0, 0 },
		  { 0, 0, 0, 2, 0, 0, 2 },
		  { 0, 0, 2, 0, 0, 0, 0 },
		  { 0, 3, 0, 0, 0, 0, 0 },
		  { 99, 0, 0, 0, 0, 0, 0 } },
		// 23
		{ { 2, 5 },
		  { 2, 0, 0, 0, 0, 4, 0 },
		  { 0, 0, 0, 0, 0, 0, 0 },
		  { 0, 0, 0, 0, 0, 3, 0 },
		  { 2, 0, 0, 0, 2, 2, 0 },
		  { 0, 3, 0, 0, 0, 0, 0 },
		  { 0, 0, 2, 0, 2, 0, 3 },
		  { 0, 99, 0, 2, 0, 0, 0 } },
		// 24
		{ { 4, 6 },
		  { 0, 0, 0, 0, 0, 3, 0 },
		  { 0, 0, 2, 0, 0, 0, 0 },
		  { 0, 0, 0, 2, 0, 0, 0 },
		  { 99, 0, 0, 3, 0, 2, 0 },
		  { 3, 0, 0, 3, 0, 0, 4 },
		  { 0, 2, 2, 0, 0, 3, 0 },
		  { 0, 0, 2, 0, 0, 0, 0 } }
	};
}
