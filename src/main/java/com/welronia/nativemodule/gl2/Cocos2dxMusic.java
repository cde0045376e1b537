/*
 * Keeps at most one background track as a prepared MediaPlayer, and plays, pauses, resumes,
 * rewinds, stops and sets the volume of that track. preloadBackgroundMusic opens a new player only
 * when the path differs from mCurrentPath, so asking for the same path again reuses the player it
 * already has. playBackgroundMusic preloads the track and then restarts it from the beginning.
 * mPaused records that pauseBackgroundMusic stopped a playing track, and resumeBackgroundMusic
 * starts only a player in that state. The volume lives in mVolume and is applied to each new
 * player. end releases the player and clears the path.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

public class Cocos2dxMusic {
	private static final String TAG = "Cocos2dxMusic";

	private Context mContext;
	private MediaPlayer mBackgroundMediaPlayer;
	private String mCurrentPath;
	private float mVolume = 0.5f;
	private boolean mPaused;

	public Cocos2dxMusic(Context context) {
		mContext = context;
	}

	public void preloadBackgroundMusic(String path) {
		// A null path means nothing is loaded, or end has run, so a player is always opened. The
		// same path keeps the existing player even after a stop.
		if (mCurrentPath == null || !mCurrentPath.equals(path)) {
			// Another track replaces the current one.
			end();
			mBackgroundMediaPlayer = createMediaPlayer(path);
			// The path is recorded only when opening succeeds. After a failure no track is loaded,
			// and a later call with the same path tries to open it again.
			if (mBackgroundMediaPlayer != null)
				mCurrentPath = path;
		}
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		preloadBackgroundMusic(path);
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setLooping(isLoop);
			// restart re-prepares the player after stopping it, so replaying a track that was
			// stopped also works.
			restart();
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			// Clearing mPaused keeps resumeBackgroundMusic from starting a stopped player. Only
			// play or rewind starts it again.
			mPaused = false;
		}
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mPaused) {
			mBackgroundMediaPlayer.start();
			mPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (mBackgroundMediaPlayer != null)
			restart();
	}

	public boolean isBackgroundMusicPlaying() {
		return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	public void setBackgroundVolume(float volume) {
		// The volume is clamped to 0..1, so 2 gives 1 and -1 gives 0. New players also take this
		// clamped value.
		mVolume = Math.max(0.0f, Math.min(1.0f, volume));
		if (mBackgroundMediaPlayer != null)
			mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
	}

	public void end() {
		if (mBackgroundMediaPlayer != null)
			mBackgroundMediaPlayer.release();
		mBackgroundMediaPlayer = null;
		mCurrentPath = null;
		mPaused = false;
	}

	// Plays the current track from its start.
	private void restart() {
		try {
			// Calling stop and then prepare brings a playing, paused or stopped player back to the
			// prepared state, where seekTo and start are allowed. Any failure is only logged.
			mBackgroundMediaPlayer.stop();
			mBackgroundMediaPlayer.prepare();
			mBackgroundMediaPlayer.seekTo(0);
			mBackgroundMediaPlayer.start();
			mPaused = false;
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + mCurrentPath, e);
		}
	}

	private MediaPlayer createMediaPlayer(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			// A path starting with a slash is opened as a file. Any other path is looked up
			// through JNIActivity.GetAssetFile, and a null descriptor there means the asset does
			// not exist.
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor assetFileDescriptor = JNIActivity.GetAssetFile(path);
				if (assetFileDescriptor == null) {
					player.release();
					return null;
				}
				player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
				assetFileDescriptor.close();
			}
			player.prepare();
			player.setVolume(mVolume, mVolume);
			return player;
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + path, e);
			// Every failure releases the player, and the caller gets null instead of a half-opened
			// player.
			player.release();
			return null;
		}
	}
}
