/*
 * Drives MenuActivity under Robolectric through each of its buttons, then follows the intent it
 * started into the next activity, as a user would. Helpers read each activity's private sound
 * objects by reflection to check which sounds played, record every MediaPlayer created to check
 * the music, and write a saved game into the preferences file Bubble uses, so a known board can be
 * resumed and tapped cell by cell. Game progress is checked through Bubble's package-private
 * fields.
 */
package com.ralletra.bubble.gem;

import static com.ralletra.bubble.gem.BBConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.scoreloop.android.coreui.HighscoresActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What each menu button leads to, used as the user would. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Every MediaPlayer created during a test, in creation order; music() takes the newest as the
	 * one now playing.
	 */
	private final List<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();
	private ActivityController<MenuActivity> mMenuController;
	private MenuActivity mMenu;
	/**
	 * The same preferences file the menu, Prefs and Bubble use, so writes here are seen by the
	 * activities.
	 */
	private SharedPreferences mCfg;

	@Before
	public void setUp() {
		// Stands in for the device decoding the sound files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Records each player so the tests can inspect music that the activities keep in private
		// fields.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
		mCfg = RuntimeEnvironment.getApplication().getSharedPreferences(KEY_CFG_BASE, Context.MODE_PRIVATE);
	}

	private void openMenu() {
		mMenuController = Robolectric.buildActivity(MenuActivity.class).setup();
		mMenu = mMenuController.get();
	}

	/** Starts what the activity started last, which must be of the given class. */
	private static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		// Fails the test when the activity started something other than the expected class.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// Building from the started intent passes its extras on, which is how the "resume" flag
		// reaches Bubble.
		return Robolectric.buildActivity(cls, it).setup();
	}

	/** Clicks a menu button, checks its click sound and starts what it opened. */
	private <T extends Activity> ActivityController<T> open(int id, Class<T> cls) {
		mMenu.findViewById(id).performClick();
		// Every menu button must play the press sound before opening anything.
		assertTrue(played(mMenu, R.raw.press_btn));
		return startNext(mMenu, cls);
	}

	private static boolean played(Activity activity, int resId) {
		// Both MenuActivity and Bubble keep their sounds in a field named mSoundEffect with a
		// SoundPool inside, so one helper serves both.
		Object sounds = ReflectionHelpers.getField(activity, "mSoundEffect");
		SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(resId);
	}

	private MediaPlayer music() {
		return mPlayers.get(mPlayers.size() - 1);
	}

	private static void tap(Activity activity, float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static void tapCell(Bubble game, int col, int row) {
		// The +5 px lands inside the cell, and row + 1 skips the score strip, matching the -1 in
		// Bubble's onTap.
		tap(game, col * BUBBLE_DIAMETER + 5, (row + 1) * BUBBLE_DIAMETER + 5);
	}

	/** Saves a game where Bubble saves it; rows are given from the bottom one up. */
	private void saveGame(int score, int state, String... bottomRows) {
		StringBuilder board = new StringBuilder();
		// Bubble reads the board top row first, so bottomRows[0] is appended last and becomes row
		// ROWS - 1. Each character is read as its code minus '1', so '1' is colour 0, and the '0'
		// padding gives the cells the tests expect as NULL_BUBBLE.
		for (int r = Bubble.ROWS - 1; r >= 0; r--)
			board.append(r < bottomRows.length ? bottomRows[r] : "00000000");
		// The level is always stored as 2, so clearing a saved board leads to level 3.
		mCfg.edit().putString(KEY_SAVE_BOARD, board.toString()).putInt(KEY_SAVE_SCORE, score)
				.putInt(KEY_SAVE_LEVEL, 2).putInt(KEY_SAVE_STATE, state).commit();
	}

	/** The menu's Resume button, and the game it opens. */
	private ActivityController<Bubble> resumeGame() {
		ActivityController<Bubble> game = open(R.id.resume, Bubble.class);
		// The flag Bubble checks before loading a saved game.
		assertTrue(game.getIntent().getBooleanExtra("resume", false));
		return game;
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock, running the posted timer frames and delayed tasks that
		// fall in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void menuOpensWithButtonsLogoAndMusic() {
		openMenu();
		int[] ids = { R.id.start_game, R.id.resume, R.id.score_board, R.id.setting, R.id.more_game, R.id.exit };
		String[] words = { "Start", "Resume", "Score board", "Settings", "More games", "Exit" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(words[i], ((Button) mMenu.findViewById(ids[i])).getText().toString());
		// The logo animation must have been started when the menu opens.
		assertTrue(shadowOf((View) mMenu.findViewById(R.id.game_logo)).getAnimations().get(0).hasStarted());
		assertEquals(R.raw.bg_menu, shadowOf(music()).getSourceResId());
		assertTrue(music().isPlaying());
		// Back is consumed by the menu and must not close it.
		assertTrue(mMenu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(mMenu.isFinishing());
	}

	@Test
	public void settingsSoundSwitchStopsAndStartsMenuMusic() {
		openMenu();
		PreferenceActivity prefs = open(R.id.setting, Prefs.class).get();
		mMenuController.pause().stop();
		// Item 0 of the settings list is the sound switch; the menu is stopped first so its return
		// runs the restart path that rereads the setting.
		shadowOf(prefs.getListView()).performItemClick(0);
		assertFalse(mCfg.getBoolean(KEY_CFG_SOUND, true));
		// Switching sound off leaves vibration on.
		assertTrue(mCfg.getBoolean(KEY_CFG_VIBRATE, false));
		mMenuController.restart().start().resume();
		MediaPlayer menuMusic = music();
		// With sound off, the menu's music player must have been released on return.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuMusic).getState());

		mMenuController.pause().stop();
		shadowOf(prefs.getListView()).performItemClick(0);
		assertTrue(mCfg.getBoolean(KEY_CFG_SOUND, false));
		mMenuController.restart().start().resume();
		// Turning sound back on needs a new player, since the released one cannot play again.
		assertNotSame(menuMusic, music());
		assertTrue(music().isPlaying());
	}

	@Test
	public void startGoesThroughTipsToAFreshGame() {
		openMenu();
		Activity tips = open(R.id.start_game, TipsActivity.class).get();
		// Any tap on the tips screen starts the game and closes the tips.
		tap(tips, 100, 100);
		assertTrue(tips.isFinishing());

		Bubble game = startNext(tips, Bubble.class).get();
		// Start must not ask Bubble to resume, even though the tips copy their own extras onward.
		assertFalse(game.getIntent().getBooleanExtra("resume", true));
		assertEquals(1, game.mLevel);
		assertEquals(READY, game.mState);
		boolean[] seen = new boolean[BUBBLE_COLOR_COUNT];
		for (int[] row : game.mBoard)
			for (int color : row)
				seen[color] = true;
		// Level 1 deals only colours 0 to 2, and the test expects all three among the 80 cells.
		assertArrayEquals(new boolean[] { true, true, true, false, false, false, false }, seen);
		assertEquals(R.raw.bg_g1, shadowOf(music()).getSourceResId());
	}

	@Test
	public void resumeBringsBackTheGameLeftOrAFreshOne() {
		openMenu();
		// Nothing has been saved yet, so Resume falls back to a fresh level 1 game.
		ActivityController<Bubble> left = resumeGame();
		Bubble fresh = left.get();
		assertEquals(1, fresh.mLevel);
		assertEquals(0, fresh.mScore);
		assertEquals(READY, fresh.mState);

		// The first tap in READY only starts the game, without popping anything.
		tap(fresh, 5, 5);
		assertEquals(RUNNING, fresh.mState);
		// Pausing saves the game, turning RUNNING into PAUSE.
		left.pause().stop();
		assertEquals(PAUSE, fresh.mState);

		Bubble back = resumeGame().get();
		// The second game must load the board the first one saved.
		assertArrayEquals(fresh.mBoard, back.mBoard);
		assertEquals(1, back.mLevel);
		assertEquals(PAUSE, back.mState);
		tap(back, 5, 5);
		assertEquals(RUNNING, back.mState);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tapsPopGroupsAndClearTheLevel() {
		// invalidate() draws, as on a device, so that the timer's frames are drawn
		ShadowView.setUseRealDrawTraversals(true);
		openMenu();
		// Column 0 holds three colour-0 bubbles at rows 9, 8 and 7 under a colour-1 bubble at row
		// 6, and the bottom row ends in two colour-3 bubbles.
		saveGame(0, RUNNING, "10356744", "10000000", "10000000", "20000000");
		Bubble game = resumeGame().get();
		// A save made while running comes back paused, so the next tap only restarts play.
		assertEquals(PAUSE, game.mState);
		tap(game, 5, 5);

		tapCell(game, 0, 8);
		// Popping the three colour-0 bubbles scores 3 * 3 = 9, with one fade-out per bubble and
		// one score label.
		assertEquals(9, game.mScore);
		assertEquals(3, game.mDisBubbles.size());
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(game.mScoreBubble, "vector")).size());
		boolean dripped = false;
		// Any of the six drip sounds counts as the pop sound.
		for (int drip : new int[] { R.raw.drip1, R.raw.drip2, R.raw.drip3, R.raw.drip4, R.raw.drip5, R.raw.drip6 })
			dripped |= played(game, drip);
		assertTrue(dripped);
		assertTrue(shadowOf(game.getSystemService(android.os.Vibrator.class)).isVibrating());
		// The colour-1 bubble has fallen from row 6 to the bottom of column 0.
		assertEquals(1, game.mBoard[9][0]);
		assertEquals(NULL_BUBBLE, game.mBoard[8][0]);
		assertEquals(NULL_BUBBLE, game.mBoard[6][0]);
		assertEquals(RUNNING, game.mState);

		// frames from the timer play the fade-outs to their end, while another timer exists too
		new MyTimer(50, null);
		idle(2);
		// Drawn frames play each fade-out to its end, and onDraw then removes it.
		assertEquals(0, game.mDisBubbles.size());

		// A lone bubble at column 2 cannot be popped: no points, the cell is restored and the
		// press sound plays.
		tapCell(game, 2, 9);
		assertEquals(9, game.mScore);
		assertEquals(2, game.mBoard[9][2]);
		assertTrue(played(game, R.raw.press));

		// Popping the two colour-3 bubbles leaves five singles, which is within MAX_LEFT, so the
		// level is cleared.
		tapCell(game, 6, 9);
		assertEquals(UPGRADE, game.mState);
		assertTrue(played(game, R.raw.well_done));
		// The tap on a cleared level deals the next one and changes the music.
		tap(game, 5, 5);
		assertEquals(3, game.mLevel);
		assertEquals(READY, game.mState);
		assertEquals(R.raw.bg_g2, shadowOf(music()).getSourceResId());
	}

	@Test
	public void lastMoveWithManyLeftEndsTheGameAndScoreBoardListsIt() {
		openMenu();
		mCfg.edit().putBoolean(KEY_CFG_VIBRATE, false).commit();
		// A bottom row of alternating colours 0 and 1 ends with two colour-2 bubbles; popping them
		// leaves six singles, more than MAX_LEFT.
		saveGame(10, PAUSE, "12121233");
		ActivityController<Bubble> first = resumeGame();
		tap(first.get(), 5, 5);
		tapCell(first.get(), 7, 9);
		// Vibration was turned off in the settings, so the pop must not vibrate.
		assertFalse(shadowOf(first.get().getSystemService(android.os.Vibrator.class)).isVibrating());
		assertEquals(EXIT, first.get().mState);
		assertTrue(played(first.get(), R.raw.game_over));
		tap(first.get(), 5, 5);
		assertTrue(first.get().isFinishing());
		first.pause();
		// Pausing after game over removes the save rather than storing the finished board.
		assertFalse(mCfg.contains(KEY_SAVE_BOARD));

		saveGame(500, PAUSE, "12121233");
		Bubble second = resumeGame().get();
		tap(second, 5, 5);
		// The second game ends on 500 + 4 = 504, while the first ended on 10 + 4 = 14.
		tapCell(second, 6, 9);
		assertEquals(EXIT, second.mState);

		Activity board = open(R.id.score_board, HighscoresActivity.class).get();
		String list = ((TextView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString();
		// The list must start with its title and show 504 above 14, highest first.
		int high = list.indexOf("\n504\n");
		assertTrue(list, list.startsWith("High scores\n") && high >= 0 && high < list.indexOf("\n14"));
	}

	@Test
	public void moreGamesOpensTheAdAddress() {
		openMenu();
		mMenu.findViewById(R.id.more_game).performClick();
		Intent it = shadowOf(mMenu).getNextStartedActivity();
		// The address is opened with a view intent rather than an activity of this app.
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertTrue(it.getDataString().contains("2014"));
	}

	@Test
	public void exitShowsAdSplashAndFreesSounds() {
		openMenu();
		MediaPlayer menuMusic = music();
		mMenu.findViewById(R.id.exit).performClick();
		assertTrue(mMenu.isFinishing());
		// Exit releases the menu's sound pool and its music player before closing.
		assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(mMenu, "mSoundEffect"), "mSoundPool"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuMusic).getState());

		Activity splash = startNext(mMenu, AdSplash.class).get();
		idle(1);
		// AdSplash closes itself after two seconds, so it must still be open after one second and
		// finishing after two.
		assertFalse(splash.isFinishing());
		idle(1);
		assertTrue(splash.isFinishing());
	}
}
