/*
 * Main menu screen, shown full-screen without a title bar. It wires six buttons to onClick, plays
 * the menu music when the stored sound setting allows it, and animates the logo. onClick starts a
 * new game through TipsActivity, resumes a game through Bubble (both pass a "resume" flag), or
 * opens the settings screen, the high-score screen, or a more-games URL in a browser. Exit shows
 * AdSplash and finishes this activity. Because onResume reads the sound setting again, a change
 * made in Prefs takes effect when the user returns here.
 */
package com.ralletra.bubble.gem;

import static com.ralletra.bubble.gem.BBConstants.KEY_CFG_BASE;
import static com.ralletra.bubble.gem.BBConstants.KEY_CFG_SOUND;
import static com.ralletra.bubble.gem.BBConstants.MUSIC_ID_MENU;
import static com.ralletra.bubble.gem.BBConstants.SL_GAME_ID;
import static com.ralletra.bubble.gem.BBConstants.SL_GAME_SECRET;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_PRESS_BTN;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.droidlib.net.GameAd;
import com.scoreloop.android.coreui.HighscoresActivity;
import com.scoreloop.android.coreui.ScoreloopManager;

public class MenuActivity extends Activity implements OnClickListener {

	private Window window;

	private SoundEffect mSoundEffect;
	private boolean mIsSoundOn;

	private ImageView mImgGameLogo = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		Button startGameBtn = (Button) findViewById(R.id.start_game);
		startGameBtn.setOnClickListener(this);

		Button scoreBoardBtn = (Button) findViewById(R.id.score_board);
		scoreBoardBtn.setOnClickListener(this);

		Button resumeBtn = (Button) findViewById(R.id.resume);
		resumeBtn.setOnClickListener(this);

		Button settingBtn = (Button) findViewById(R.id.setting);
		settingBtn.setOnClickListener(this);

		Button exitBtn = (Button) findViewById(R.id.exit);
		exitBtn.setOnClickListener(this);

		Button moreGameBtn = (Button) findViewById(R.id.more_game);
		moreGameBtn.setOnClickListener(this);

		// Initialises ScoreloopManager here so that the high-score screen opened from onClick has
		// it ready.
		initScoreLoop();
		// The setting must be loaded before the SoundEffect is created, so setSoundOn gets the
		// stored value; playMusic does nothing while sound is off.
		loadGameSetting();
		mSoundEffect = new SoundEffect(getBaseContext());
		mSoundEffect.setSoundOn(mIsSoundOn);
		mSoundEffect.playMusic(MUSIC_ID_MENU);

		// start logo move
		mImgGameLogo = (ImageView) findViewById(R.id.game_logo);
		startGameLogoMove();
		
		// Initialises GameAd before showMore asks it for the more-games URL.
		GameAd.init(2014);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only pauses the player, so resumeMusic can continue from the same point.
		mSoundEffect.pauseMusic();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reads the sound flag again so a change made in Prefs applies here. resumeMusic then
		// stops the music if sound is off, or restarts the paused player, or starts the menu track
		// if there is none.
		loadGameSetting();
		mSoundEffect.setSoundOn(mIsSoundOn);
		mSoundEffect.resumeMusic(MUSIC_ID_MENU);
	}

	// //////////////////////////////////////////////////////////////////// logo
	// move
	private void startGameLogoMove() {
		if (mImgGameLogo != null) {
			Animation logoAnim = AnimationUtils.loadAnimation(this,
					R.anim.logo_move);
			mImgGameLogo.startAnimation(logoAnim);
		}
	}

	public void goUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void showMore() {
		Uri uri = Uri.parse(GameAd.getMoreGameUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key, so the menu can be left only through the exit button or by
		// opening another screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Stays null for more_game and exit, which start their own activities; the check at the
		// end then skips the second startActivity.
		Intent it = null;

		int btnId = v.getId();
		switch (btnId) {
		case R.id.start_game:
			mSoundEffect.play(SOUND_ID_PRESS_BTN);
			it = new Intent(this, TipsActivity.class);
			it.putExtra("resume", false);
			break;
		case R.id.resume:
			mSoundEffect.play(SOUND_ID_PRESS_BTN);
			it = new Intent(this, Bubble.class);
			it.putExtra("resume", true);			
			break;
		case R.id.setting:
			mSoundEffect.play(SOUND_ID_PRESS_BTN);
			it = new Intent(this, Prefs.class);			
			break;
		case R.id.score_board:
			mSoundEffect.play(SOUND_ID_PRESS_BTN);
			it = new Intent(this, HighscoresActivity.class);			
			break;
		case R.id.more_game:
			showMore();
			break;			
		case R.id.exit:
			mSoundEffect.play(SOUND_ID_PRESS_BTN);
			// finish() below also frees every sound and music resource.
			startActivity(new Intent(this, AdSplash.class));
			finish();
			break;
		}

		if (it != null)
			startActivity(it);

	};

	private void initScoreLoop() {
		// SCORELOOP
		ScoreloopManager.init(this, SL_GAME_ID,
				SL_GAME_SECRET);
		ScoreloopManager.setNumberOfModes(1);
	}

	private void loadGameSetting() {
		SharedPreferences cfgInfo = this.getSharedPreferences(KEY_CFG_BASE,
				Context.MODE_PRIVATE);
		// Defaults to true, so sound is on when no setting has been saved yet.
		mIsSoundOn = cfgInfo.getBoolean(KEY_CFG_SOUND, true);
	}

	@Override
	public void finish() {
		mSoundEffect.free();

		super.finish();
	}

}
