/*
 * Constants shared by the game classes through static imports: game states, the preference file
 * and its key names, music and sound ids, bubble colour codes and the bubble size. SoundEffect
 * loads and plays only the sound ids lying strictly between SOUND_ID_BASE and SOUND_ID_MAX, so
 * those ids must stay consecutive.
 */
package com.ralletra.bubble.gem;

public interface BBConstants {

	public static final int PAUSE = 0;
	public static final int READY = 1;
	public static final int RUNNING = 2;
	public static final int UPGRADE = 4;
	public static final int EXIT = 5;

	/**
	 * Used as the SharedPreferences file name; the keys below are entries inside that file.
	 */
	public static final String  KEY_CFG_BASE = "com.monkeyfly.game.bubble.jewels";
	public static final String  KEY_CFG_SOUND = "com.monkeyfly.game.bubble.jewels.sound";
	public static final String  KEY_CFG_VIBRATE = "com.monkeyfly.game.bubble.jewels.vibrate";

	/**
	 * The saved game, in the file KEY_CFG_BASE; none is kept once a game is over. The board is
	 * one character a cell, row by row from the top: '0' for an empty cell, '1' + colour code for
	 * a bubble.
	 */
	public static final String  KEY_SAVE_BOARD = "com.monkeyfly.game.bubble.jewels.board";
	public static final String  KEY_SAVE_SCORE = "com.monkeyfly.game.bubble.jewels.score";
	public static final String  KEY_SAVE_LEVEL = "com.monkeyfly.game.bubble.jewels.level";
	public static final String  KEY_SAVE_STATE = "com.monkeyfly.game.bubble.jewels.state";
	
	public static final int MUSIC_ID_MENU = 1;
	public static final int MUSIC_ID_GAME = 2;
	
	/**
	 * Matches the seven colour codes 0 to 6 below; NULL_BUBBLE (-1) lies outside that range and
	 * marks a cell with no bubble.
	 */
	public static final int BUBBLE_COLOR_COUNT = 7;  
	
	public static final int NULL_BUBBLE = -1;
	public static final int BLUE_BUBBLE = 0;
	public static final int CYAN_BUBBLE = 1;
	public static final int GREEN_BUBBLE = 2;
	public static final int MAGENTA_BUBBLE = 3;
	public static final int RED_BUBBLE = 4;
	public static final int ORANGE_BUBBLE = 5;
	public static final int WHITE_BUBBLE= 6;
	

	
	public static final int BUBBLE_DIAMETER = 38; 
	
	/**
	 * Ids 1 to 6 form one group: playing any of them plays a randomly chosen drip. A new sound
	 * needs an id below SOUND_ID_MAX and a case in SoundEffect.getSoundResIdByType.
	 */
	public static final int SOUND_ID_BASE = 0;
	public static final int SOUND_ID_DRIP1 = 1;
	public static final int SOUND_ID_DRIP2 = 2;
	public static final int SOUND_ID_DRIP3 = 3;
	public static final int SOUND_ID_DRIP4 = 4;
	public static final int SOUND_ID_DRIP5 = 5;
	public static final int SOUND_ID_DRIP6 = 6;
	public static final int SOUND_ID_GAMEOVER = 7;
	public static final int SOUND_ID_WELLDONE = 8;
	public static final int SOUND_ID_PRESS_BALL = 9;
	public static final int SOUND_ID_PRESS_BTN = 10;
	public static final int SOUND_ID_MAX = 11;
	
	public static final String SL_GAME_ID = "YOUR_SCORELOOP_GAME_ID"; 
	public static final String SL_GAME_SECRET = "YOUR_SCORELOOP_GAME_SECRET";
	
}
