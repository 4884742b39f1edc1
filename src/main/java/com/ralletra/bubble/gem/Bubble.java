/*
 * Runs a bubble-popping game on a ROWS x COLS grid of colour indices, with NULL_BUBBLE for an
 * empty cell, plus a score, a level and a state that decides what a tap does. A tap goes through
 * onTap to popGroup, which flood-fills the same-colour group, scores it, queues fade-out and score
 * animations, lets the columns fall and then checks whether any move is left. A MyTimer callback
 * invalidates BoardView every FRAME_INTERVAL, and onDraw paints the board and advances the
 * animations. onPause saves board, score, level and state to the shared preferences, and onCreate
 * reads them back when the intent carries the "resume" extra as true.
 */
package com.ralletra.bubble.gem;

import static com.ralletra.bubble.gem.BBConstants.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.scoreloop.android.coreui.ScoreloopManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The game: a board of COLS x ROWS bubbles below a line with the score and the level. A tap pops
 * the group of joined bubbles of one colour, and the bubbles above fall into the holes.
 */
public class Bubble extends Activity implements MyTimer.CallBack {

	static final int COLS = 8;
	static final int ROWS = 10;
	private static final int FRAME_INTERVAL = 50;
	/**
	 * Milliseconds handed to Vibrator.vibrate on each successful pop.
	 */
	private static final int VIBRATE_TIME = 50;
	// A level is cleared when no more than this many bubbles are left.
	private static final int MAX_LEFT = 5;
	private static final int BACKGROUND = Color.rgb(16, 32, 64);
	/**
	 * Indexed by the colour values stored in mBoard; onCreate decodes the first BUBBLE_COLOR_COUNT
	 * of them into mImages in this order.
	 */
	private static final int[] BUBBLE_RID = {
			R.drawable.bubble_blue, R.drawable.bubble_cyan, R.drawable.bubble_green,
			R.drawable.bubble_magenta, R.drawable.bubble_red, R.drawable.bubble_orange,
			R.drawable.bubble_white
	};

	/**
	 * Indexed [row][col], with row 0 at the top; onDraw puts row r at y = (r + 1) *
	 * BUBBLE_DIAMETER, leaving the top strip for the score line.
	 */
	int[][] mBoard = new int[ROWS][COLS];
	int mScore;
	int mLevel;
	/**
	 * One of READY, RUNNING, PAUSE, UPGRADE or EXIT; it also indexes mStateLines for the status
	 * text.
	 */
	int mState;
	List<DisBubble> mDisBubbles = new ArrayList<DisBubble>();
	/**
	 * Created in onSizeChanged, so it exists only once the view has been laid out, before any
	 * touch can reach popGroup.
	 */
	ScoreBubble mScoreBubble;

	private Bitmap[] mImages = new Bitmap[BUBBLE_COLOR_COUNT];
	private Random mRand = new Random();
	/**
	 * One preferences file holds both the sound and vibrate settings and the saved game.
	 */
	private SharedPreferences mCfgInfo;
	private boolean mIsVibrateOn;
	private SoundEffect mSoundEffect;
	private MyTimer mTimer;
	private BoardView mBoardView;
	private String[] mStateLines;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		for (int i = 0; i < BUBBLE_COLOR_COUNT; i++)
			mImages[i] = BitmapFactory.decodeResource(getResources(), BUBBLE_RID[i]);

		mCfgInfo = getSharedPreferences(KEY_CFG_BASE, Context.MODE_PRIVATE);
		mIsVibrateOn = mCfgInfo.getBoolean(KEY_CFG_VIBRATE, true);
		mSoundEffect = new SoundEffect(this);
		mSoundEffect.setSoundOn(mCfgInfo.getBoolean(KEY_CFG_SOUND, true));
		mSoundEffect.playMusic(MUSIC_ID_GAME);

		// "resume" is set by the menu; with no saved game a fresh one starts.
		if (!getIntent().getBooleanExtra("resume", false) || !loadGame())
			dealLevel(1);

		mStateLines = getResources().getStringArray(R.array.state_lines);
		mBoardView = new BoardView(this);
		setContentView(mBoardView);
		// Only created here; onResume, which always follows onCreate, starts it.
		mTimer = new MyTimer(FRAME_INTERVAL, this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// A running game is saved as PAUSE, so coming back needs a tap before bubbles can be
		// popped.
		if (mState == RUNNING)
			mState = PAUSE;
		mSoundEffect.pauseMusic();
		mTimer.stopTimer();
		// Runs after the state change so the paused state is what gets stored; in EXIT it clears
		// the save instead.
		saveGame();
	}

	@Override
	public void onResume() {
		super.onResume();

		mSoundEffect.resumeMusic(MUSIC_ID_GAME);
		mTimer.startTimer();
	}

	@Override
	public void finish() {
		// Sound resources are released here because finish is reached both from the EXIT tap and
		// from the system.
		mSoundEffect.free();

		super.finish();
	}

	public void timerCallBack() {
		mBoardView.invalidate();
	}

	private void dealLevel(int level) {
		mLevel = level;
		// Level 1 deals colours 0 to 2, level 2 adds a fourth, and the count stops at
		// BUBBLE_COLOR_COUNT; the score is not reset, so it carries across levels.
		int colors = Math.min(level + 2, BUBBLE_COLOR_COUNT);
		for (int[] row : mBoard)
			for (int c = 0; c < COLS; c++)
				row[c] = mRand.nextInt(colors);
		mState = READY;
	}

	private void onTap(float x, float y) {
		switch (mState) {
		case READY:
		case PAUSE:
			mState = RUNNING;
			break;
		case RUNNING:
			// The -1 undoes the one-row offset used by onDraw: a tap at y = 1.5 * BUBBLE_DIAMETER
			// lands in row 0, while a tap on the score line gives row -1, which cellAt treats as
			// outside.
			popGroup((int) x / BUBBLE_DIAMETER, (int) y / BUBBLE_DIAMETER - 1);
			break;
		case UPGRADE:
			// The score stays, so a cleared level only deals a new board with one more colour.
			dealLevel(mLevel + 1);
			mSoundEffect.playMusic(MUSIC_ID_GAME);
			break;
		case EXIT:
			// A tap after game over closes the game; the following onPause then deletes the save.
			finish();
			break;
		}
	}

	/** NULL_BUBBLE outside the board. */
	private int cellAt(int col, int row) {
		// Lets takeGroup and checkGameEnd probe neighbours beyond the edges without an index
		// error.
		if (col < 0 || col >= COLS || row < 0 || row >= ROWS)
			return NULL_BUBBLE;
		return mBoard[row][col];
	}

	private void popGroup(int col, int row) {
		int color = cellAt(col, row);
		if (color == NULL_BUBBLE)
			return;

		List<Point> group = new ArrayList<Point>();
		takeGroup(col, row, color, group);
		int count = group.size();
		if (count < 2) {
			// takeGroup has already emptied the tapped cell, so a lone bubble is put back and only
			// the press sound plays.
			mBoard[row][col] = color;
			mSoundEffect.play(SOUND_ID_PRESS_BALL);
			return;
		}

		// Squaring rewards larger groups: 2 bubbles give 4 points, 3 give 9, 5 give 25.
		int points = count * count;
		mScore += points;
		Bitmap image = mImages[color];
		// Each fade-out starts at the popped cell's pixel position, shifted down one row exactly
		// as onDraw draws the board.
		for (Point p : group)
			mDisBubbles.add(new DisBubble(image, image.getWidth(), image.getHeight(), 1,
					p.x * BUBBLE_DIAMETER, (p.y + 1) * BUBBLE_DIAMETER, mRand.nextInt(8)));
		mScoreBubble.Add(col * BUBBLE_DIAMETER, (row + 1) * BUBBLE_DIAMETER, count, points);
		mSoundEffect.play(SOUND_ID_DRIP1);
		if (mIsVibrateOn)
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VIBRATE_TIME);

		// The end check must see the settled board, so the columns fall first.
		dropBubbles();
		checkGameEnd();
	}

	/** Empties the group of joined bubbles of one colour that holds the given cell into group. */
	private void takeGroup(int col, int row, int color, List<Point> group) {
		if (cellAt(col, row) != color)
			return;
		// Emptying the cell before recursing marks it as visited, so each cell joins once and the
		// recursion ends; depth stays within ROWS * COLS.
		mBoard[row][col] = NULL_BUBBLE;
		group.add(new Point(col, row));
		takeGroup(col, row - 1, color, group);
		takeGroup(col, row + 1, color, group);
		takeGroup(col - 1, row, color, group);
		takeGroup(col + 1, row, color, group);
	}

	private void dropBubbles() {
		for (int c = 0; c < COLS; c++) {
			// to is the next free slot counting up from the bottom; it never rises above the row
			// being read, so no unread cell is overwritten. Example: colours at rows 9 and 5 only
			// leave row 9 as it is, move the row 5 colour to row 8 and empty rows 0 to 7.
			int to = ROWS;
			for (int r = ROWS - 1; r >= 0; r--)
				if (mBoard[r][c] != NULL_BUBBLE)
					mBoard[--to][c] = mBoard[r][c];
			while (to > 0)
				mBoard[--to][c] = NULL_BUBBLE;
		}
	}

	/** With no group of two or more left, the level is cleared or the game is over. */
	private void checkGameEnd() {
		int left = 0;
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++) {
				int color = mBoard[r][c];
				if (color == NULL_BUBBLE)
					continue;
				// Checking only the right and lower neighbour is enough, because each adjacent
				// pair is seen from its left or upper member; any pair means a move remains, so
				// left is complete only when the loops finish.
				if (cellAt(c + 1, r) == color || cellAt(c, r + 1) == color)
					return;
				left++;
			}

		// With no move left, 5 remaining bubbles clear the level and 6 end the game; an empty
		// board counts 0 and also clears it.
		if (left <= MAX_LEFT) {
			mState = UPGRADE;
			mSoundEffect.play(SOUND_ID_WELLDONE);
		} else {
			mState = EXIT;
			mSoundEffect.play(SOUND_ID_GAMEOVER);
			ScoreloopManager.submitScore(mScore);
		}
	}

	private boolean loadGame() {
		String board = mCfgInfo.getString(KEY_SAVE_BOARD, null);
		if (board == null)
			return false;

		// The string is row-major from the top, one character per cell holding '1' + colour, the
		// inverse of saveGame.
		for (int i = 0; i < ROWS * COLS; i++)
			mBoard[i / COLS][i % COLS] = board.charAt(i) - '1';
		mScore = mCfgInfo.getInt(KEY_SAVE_SCORE, 0);
		mLevel = mCfgInfo.getInt(KEY_SAVE_LEVEL, 1);
		mState = mCfgInfo.getInt(KEY_SAVE_STATE, READY);
		// Same rule as onPause, for a save written while running.
		if (mState == RUNNING)
			mState = PAUSE;
		return true;
	}

	private void saveGame() {
		SharedPreferences.Editor editor = mCfgInfo.edit();
		// After game over the save is removed, so a later resume finds no board and loadGame makes
		// onCreate deal a fresh level 1.
		if (mState == EXIT) {
			editor.remove(KEY_SAVE_BOARD).remove(KEY_SAVE_SCORE).remove(KEY_SAVE_LEVEL)
					.remove(KEY_SAVE_STATE);
		} else {
			StringBuilder board = new StringBuilder();
			for (int[] row : mBoard)
				for (int color : row)
					board.append((char) ('1' + color));
			editor.putString(KEY_SAVE_BOARD, board.toString()).putInt(KEY_SAVE_SCORE, mScore)
					.putInt(KEY_SAVE_LEVEL, mLevel).putInt(KEY_SAVE_STATE, mState);
		}
		// commit writes synchronously, so the save is on disk before the activity goes on past
		// onPause.
		editor.commit();
	}

	private class BoardView extends View {

		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BoardView(Context context) {
			super(context);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(20);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A new ScoreBubble is built on each size change, dropping any score labels the old
			// one held.
			mScoreBubble = new ScoreBubble(w, h);
			mScoreBubble.setFont(Typeface.DEFAULT_BOLD);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(BACKGROUND);
			// The baseline sits 12 px above the board's top, inside the strip one bubble high.
			canvas.drawText(getString(R.string.score_line, mScore, mLevel), 4,
					BUBBLE_DIAMETER - 12, mPaint);
			for (int r = 0; r < ROWS; r++)
				for (int c = 0; c < COLS; c++)
					if (mBoard[r][c] != NULL_BUBBLE)
						canvas.drawBitmap(mImages[mBoard[r][c]], c * BUBBLE_DIAMETER,
								(r + 1) * BUBBLE_DIAMETER, null);

			// Backwards, so that remove(i) does not shift the ones still to draw.
			for (int i = mDisBubbles.size() - 1; i >= 0; i--) {
				DisBubble dis = mDisBubbles.get(i);
				dis.display(canvas);
				if (dis.getState() == DisBubble.DIS_STATE_OVER)
					mDisBubbles.remove(i);
			}
			mScoreBubble.show(canvas, mPaint);

			canvas.drawText(mStateLines[mState], 4,
					(ROWS + 1) * BUBBLE_DIAMETER + 30, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				onTap(event.getX(), event.getY());
			// Every event is consumed so the view keeps receiving the gesture, but only
			// ACTION_DOWN counts as a tap.
			return true;
		}
	}
}
