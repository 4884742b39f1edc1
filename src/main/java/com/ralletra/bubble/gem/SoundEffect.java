/*
 * Plays short effects through a SoundPool and background music through a single looping
 * MediaPlayer. The constructor loads effect ids 1 to 10 and maps each constant to its pool id.
 * play ignores ids out of range, and all sounds while sound is off, and replaces any drip id with
 * a random drip. Music is either the menu track or the next of five game tracks in rotation.
 * pauseMusic keeps the player so resumeMusic can continue it. free releases the pool and the
 * music.
 */
package com.ralletra.bubble.gem;

import static com.ralletra.bubble.gem.BBConstants.MUSIC_ID_MENU;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_BASE;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_DRIP1;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_DRIP2;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_DRIP3;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_DRIP4;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_DRIP5;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_DRIP6;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_GAMEOVER;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_MAX;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_PRESS_BALL;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_PRESS_BTN;
import static com.ralletra.bubble.gem.BBConstants.SOUND_ID_WELLDONE;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Random;

class SoundEffect {
	
	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundMap;
	private Random mRand;
	private boolean mSoundOn;
	
	private MediaPlayer mMusicMP;
	/**
	 * Game tracks used in turn; mCurMusicIdx points at the next one to play.
	 */
	private int[] MUSIC_RID = {
			R.raw.bg_g1,R.raw.bg_g2, R.raw.bg_g3,R.raw.bg_g4,R.raw.bg_g5
	};
	private int mCurMusicIdx;
	
	
	public SoundEffect(Context c) {
		mRand = new Random();
		mSoundOn = false;
		mContext = c;
		mCurMusicIdx = 0;
		
		init();
	}

	
	private void init() {
		mSoundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);
		mSoundMap = new HashMap<Integer, Integer>();
		
		int sId = 0;
		int i; 
		// The pool ids are stored under the BBConstants sound ids, so play can look them up by
		// constant.
		for (i = SOUND_ID_BASE + 1;i < SOUND_ID_MAX;i++) {
			sId = mSoundPool.load(mContext, getSoundResIdByType(i), 0);
			mSoundMap.put(i, sId);
		}		
	}
	
	public void play(int soundId) {
		if (soundId <= SOUND_ID_BASE || soundId >= SOUND_ID_MAX)
			return;
		
		if (!mSoundOn)
			return;
		
		int resId = 0;
		int drip_tmp;
		
		// nextInt(6) + 1 yields 1 to 6, so any drip request plays one of the six drips at random.
		if (soundId <= SOUND_ID_DRIP6) {
			drip_tmp = mRand.nextInt(6)+1;
			resId = mSoundMap.get(drip_tmp);
		} else
			resId = mSoundMap.get(soundId);
			
		
		mSoundPool.play(resId, 1, 1, 0, 0, 1); 
	}
	
	public void free() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
				
		if (mSoundMap != null) {
			mSoundMap.clear();
			mSoundMap = null;
		}
		
		musicStop();
		
	}
	
	/**
	 * Returns -1 for SOUND_ID_BASE or any id without a case.
	 */
	private int getSoundResIdByType(int soundType) {
		int resId = -1;
		
		switch (soundType) {
		case SOUND_ID_BASE:			
			break;
		case SOUND_ID_DRIP1:
			resId = R.raw.drip1;
			break;
		case SOUND_ID_DRIP2:
			resId = R.raw.drip2;
			break;			
		case SOUND_ID_DRIP3:
			resId = R.raw.drip3;
			break;			
		case SOUND_ID_DRIP4:
			resId = R.raw.drip4;
			break;
		case SOUND_ID_DRIP5:
			resId = R.raw.drip5;
			break;			
		case SOUND_ID_DRIP6:
			resId = R.raw.drip6;
			break;			
		case SOUND_ID_GAMEOVER:
			resId = R.raw.game_over;
			break;
		case SOUND_ID_WELLDONE:
			resId = R.raw.well_done;
			break;
		case SOUND_ID_PRESS_BALL:
			resId = R.raw.press;
			break;
		case SOUND_ID_PRESS_BTN:
			resId = R.raw.press_btn;
			break;
		}
		return resId;
	}


	public void setSoundOn(boolean on) {
		mSoundOn = on;
	}
	
	public void playMusic(int musicId) {
		if (mSoundOn) 
			musicPlay(musicId);
	}
	
	public void pauseMusic() {
		if (mMusicMP != null)
			mMusicMP.pause();
	}
	
	/**
	 * An existing player continues from where pauseMusic left it; a new track is chosen only when
	 * no player exists.
	 */
	public void resumeMusic(int musicId) {		
		if (!mSoundOn) {
			Log.v("SoundEffect","resumeMusic(), mSoundOn = false");
			musicStop();
		} else {
			Log.v("SoundEffect","resumeMusic(), mSoundOn = true");
			if (mMusicMP != null)
				mMusicMP.start();
			else
				musicPlay(musicId);
		}
	}
	
	/**
	 * musicStop leaves mMusicMP null, so the check below always creates a fresh player for the
	 * chosen track.
	 */
	private void musicPlay(int musicId) {
		musicStop();
		
		int resId;
		if (musicId == MUSIC_ID_MENU)
			resId = R.raw.bg_menu;
		else {
			// Wraps after the fifth track: the sixth game-music start plays bg_g1 again.
			if (mCurMusicIdx >= MUSIC_RID.length)
				mCurMusicIdx = 0;
			resId = MUSIC_RID[mCurMusicIdx];
			mCurMusicIdx++;
		}
		
		if (mMusicMP == null)		
			mMusicMP = MediaPlayer.create(mContext, resId);
		mMusicMP.start();		
		
		mMusicMP.setLooping(true);		
	}
	
	/**
	 * Releases the player completely, so the next musicPlay must create a new one and resumeMusic
	 * cannot continue the old track.
	 */
	public void musicStop() {
		if (mMusicMP != null) {
			if (mMusicMP.isPlaying()) {
				mMusicMP.stop();
			}

			mMusicMP.release();
			mMusicMP = null;
		}
	}
}
