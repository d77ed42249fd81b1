/*
 * Wraps a SoundPool of SOUND_COUNT clips, each loaded from a raw resource in load, which must run
 * before any play or stop call. Each clip's length is measured once with a temporary MediaPlayer.
 * playSound records a start time and raises a playing flag; update clears that flag once the
 * length has passed, so update must be called regularly or the clip cannot start again. Play, stop
 * and pause do nothing while Settings.mSound is false.
 */
package com.cysavan.rain;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class Sound {
	
	static final int SOUND_COUNT = 1;
	private Context mContext;
	
	// Music and Sound
	private SoundPool mSoundPool;
	/**
	 * Every array is indexed by sound id, 0 to SOUND_COUNT-1. mSounds holds SoundPool sample ids,
	 * with -1 meaning not loaded, and mPlayingSoundID holds the stream id returned by play.
	 */
	private int[] mSounds = new int[SOUND_COUNT];
	private int[] mPlayingSoundID = new int[SOUND_COUNT];
	private int[] mRawID = new int[SOUND_COUNT];
	private int[] mSoundsDuration = new int[SOUND_COUNT];
	private boolean[] mSoundIsPlaying = new boolean[SOUND_COUNT];
	private long[] mSoundTimer = new long[SOUND_COUNT];
	
	public void load(final Context pContext) {
		this.mContext = pContext; 				
		mRawID[0] = R.raw.lock;
		
		this.mSoundPool = new SoundPool(SOUND_COUNT, AudioManager.STREAM_MUSIC, 0);	
		for(int i=0; i<SOUND_COUNT; i++) {					
			mSounds[i] = -1;
			// SoundPool.load returns the sample id right away while decoding continues in the
			// background.
			mSounds[i] = mSoundPool.load(pContext, mRawID[i], 1);
			
			mSoundsDuration[i] = (int) getSoundDuration(mRawID[i]);
			Log.i(">>>>>>>>>>>>>>>>>>", "mSoundsDuration = " + mSoundsDuration[i]);
		}
	}
	
	public void release() {
		if(this.mSoundPool != null) {
			this.mSoundPool.release(); 
			this.mSoundPool = null;
		}
	}
	
	public void playSound(final int pSoundID ) {
		// While the flag is still set, a repeated request is ignored, so the clip never overlaps
		// itself.
		if(Settings.mSound && mSounds[pSoundID] != -1 && !mSoundIsPlaying[pSoundID]) {
			mSoundIsPlaying[pSoundID] = true;
			mSoundTimer[pSoundID] = System.currentTimeMillis(); 
			// Full left and right volume, priority 0, loop 0 (play once) and normal rate 1.
			mPlayingSoundID[pSoundID] = mSoundPool.play(mSounds[pSoundID], 1, 1, 0, 0, 1);			
			Log.i(">>>>>>>>>>>>>>>>>>", "play sound " + pSoundID);
			
		} 
	}
	
	public void stopSound(final int pSoundID ) {
		if(Settings.mSound && mSounds[pSoundID] != -1) {
			mSoundIsPlaying[pSoundID] = false;
			mSoundPool.stop(mPlayingSoundID[pSoundID]);	
			Log.i(">>>>>>>>>>>>>>>>>>", "sound stoped " + pSoundID);
		}
	}
	
	public void pauseSounds() {
		Log.i(">>>>>>>>>>>>>>>>>>", "stop all sounds");
		for(int i=0; i<SOUND_COUNT; i++) { 
			if(Settings.mSound) {
			mSoundIsPlaying[i] = false;
			mSoundPool.stop(mPlayingSoundID[i]);			
			}
		}
	}
	
	public void update() {
		for(int i=0; i<SOUND_COUNT; i++) {
			// With a duration of 800 ms and a start at 1000 ms, the flag clears on the first
			// update after 1800 ms.
			if(mSoundIsPlaying[i] && (System.currentTimeMillis() - mSoundTimer[i]) > mSoundsDuration[i]) {
				
				mSoundIsPlaying[i] = false;
				Log.i(">>>>>>>>>>>>>>>>>>", "mSoundIsPlaying false " + i);
			}
		}
	}
	
	// get the sound's duration in ms
	private long getSoundDuration(final int pRawID){
		// The MediaPlayer exists only to read the duration in milliseconds and is released
		// straight away.
		final MediaPlayer mAudioPlayer = MediaPlayer.create(mContext, pRawID);
		int duration = mAudioPlayer.getDuration();				
		ReleaseMediaPlayer(mAudioPlayer);
		return duration;
	}
	
	// release a MediaPlayer Object
    private void ReleaseMediaPlayer(MediaPlayer pSound){ 
    	if (pSound != null) {
    		if(!pSound.isPlaying()) pSound.stop();
    		
    		pSound.release();
    	}
    }
}
