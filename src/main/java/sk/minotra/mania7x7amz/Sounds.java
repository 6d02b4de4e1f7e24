/*
 * Maps numeric music and sound-effect IDs to asset file names: each MUSIC_ constant is an index
 * into GAME_MUSIC_FILES and each SOUND_ constant an index into GAME_SOUND_FILES. Both ranges start
 * at zero and overlap, so an ID only has meaning together with the array it indexes.
 */
package sk.minotra.mania7x7amz;

public class Sounds {
	/**
	 * Music IDs run 0 to 2, one per entry of GAME_MUSIC_FILES; a new track needs both a constant
	 * and an array entry at that same index.
	 */
	public static int MUSIC_MENU = 0;
	public static int MUSIC_GAME = 1;
	public static int MUSIC_RESULT = 2;
	/**
	 * Effect IDs run 0 to 24 without gaps, matching the 25 entries of GAME_SOUND_FILES in order.
	 */
	public static int SOUND_MENU_OK = 0;
	public static int SOUND_MENU_CANCEL = 1;
	public static int SOUND_GAME_SELECT_JELLY = 2;
	public static int SOUND_GAME_DESELECT_JELLY = 3;
	public static int SOUND_GAME_APPEARS_JELLY = 4;
	public static int SOUND_GAME_MOVE_CURSOR_FREE = 5;
	public static int SOUND_GAME_MOVE_CURSOR_BLOCKED = 6;
	public static int SOUND_GAME_LINE_DISAPPEARS_1 = 7;
	public static int SOUND_GAME_LINE_DISAPPEARS_2 = 8;
	public static int SOUND_GAME_LINE_DISAPPEARS_3 = 9;
	public static int SOUND_GAME_LINE_DISAPPEARS_4 = 10;
	public static int SOUND_GAME_LINE_DISAPPEARS_5 = 11;
	public static int SOUND_GAME_LINE_DISAPPEARS_6 = 12;
	public static int SOUND_GAME_LEVEL_UP = 13;
	public static int SOUND_GAME_USE_UNDO = 14;
	public static int SOUND_GAME_MORE_LINES_SINGLE_MOVE = 15;
	public static int SOUND_GAME_SELECT_MOVE_ANYWHERE = 16;
	public static int SOUND_GAME_DESELECT_MOVE_ANYWHERE = 17;
	public static int SOUND_RESULT_SHOW_LINE = 18;
	public static int SOUND_RESULT_SCORE_COUNTING = 19;
	public static int SOUND_RESULT_BEST_SCORE = 20;
	public static int SOUND_RESULT_MEDAL_BRONZE = 21;
	public static int SOUND_RESULT_MEDAL_SILVER = 22;
	public static int SOUND_RESULT_MEDAL_GOLD = 23;
	public static int SOUND_RESULT_PARTICLES = 24;
	/**
	 * These names start with a slash and end in mp3. SoundManager.LoadPlayList strips a leading
	 * slash, opens the rest under the sfx asset folder, and only builds players for names ending
	 * in mid, mp3 or ogg.
	 */
	public static final String[] GAME_MUSIC_FILES = new String[] {
		"/7x7_menu_mp3.mp3",//MUSIC_MENU
		"/7x7_game_mp3.mp3",//MUSIC_GAME
		"/7x7_result_mp3.mp3"//MUSIC_RESULT
	};
	/**
	 * Entries are positional: each trailing comment names the constant whose value is its index,
	 * so inserting or removing a line shifts every later ID. Names carry no folder because
	 * SoundManager opens them relative to sfx.
	 */
	public static final String[] GAME_SOUND_FILES = new String[] {
		"menu_ok.wav",//SOUND_MENU_OK
		"menu_cancel.wav",//SOUND_MENU_CANCEL
		"game_select_jelly.wav",//SOUND_GAME_SELECT_JELLY
		"game_deselect_jelly.wav",//SOUND_GAME_DESELECT_JELLY
		"game_appears_jelly.wav",//SOUND_GAME_APPEARS_JELLY
		"game_move_cursor_free.wav",//SOUND_GAME_MOVE_CURSOR_FREE
		"game_move_cursor_blocked.wav",//SOUND_GAME_MOVE_CURSOR_BLOCKED
		"game_line_disappears_1.wav",//SOUND_GAME_LINE_DISAPPEARS_1
		"game_line_disappears_2.wav",//SOUND_GAME_LINE_DISAPPEARS_2
		"game_line_disappears_3.wav",//SOUND_GAME_LINE_DISAPPEARS_3
		"game_line_disappears_4.wav",//SOUND_GAME_LINE_DISAPPEARS_4
		"game_line_disappears_5.wav",//SOUND_GAME_LINE_DISAPPEARS_5
		"game_line_disappears_6.wav",//SOUND_GAME_LINE_DISAPPEARS_6
		"result_particles.wav",//SOUND_GAME_LEVEL_UP
		"game_use_undo.wav",//SOUND_GAME_USE_UNDO
		"game_more_lines_single_move.wav",//SOUND_GAME_MORE_LINES_SINGLE_MOVE
		"game_select_move_anywhere.wav",//SOUND_GAME_SELECT_MOVE_ANYWHERE
		"game_deselect_move_anywhere.wav",//SOUND_GAME_DESELECT_MOVE_ANYWHERE
		"result_show_line.wav",//SOUND_RESULT_SHOW_LINE
		"result_score_counting.wav",//SOUND_RESULT_SCORE_COUNTING
		"result_best_score.wav",//SOUND_RESULT_BEST_SCORE
		"result_medal_bronze.wav",//SOUND_RESULT_MEDAL_BRONZE
		"result_medal_silver.wav",//SOUND_RESULT_MEDAL_SILVER
		"result_medal_gold.wav",//SOUND_RESULT_MEDAL_GOLD
		"result_particles.wav",//SOUND_RESULT_PARTICLES
	};
}
