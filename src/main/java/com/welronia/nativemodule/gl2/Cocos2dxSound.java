/*
 * Plays short sound effects through an Android SoundPool, keyed by path. Each path first passes
 * through TranslatePath. preloadEffect loads a path once and caches its sound id. playEffect
 * starts streams only for ids already cached and files each stream id under its path, so
 * stopEffect, unloadEffect, stopAllEffects and setEffectsVolume can find it. end releases the pool
 * and initData builds a fresh one, so the object stays usable afterwards.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Cocos2dxSound implements SoundPlayer {


	// /////////////////////////////////////////////////////////////////////////////////////
	// Constants
	// /////////////////////////////////////////////////////////////////////////////////////

	private static final int INVALID_SOUND_ID = -1;
	private static final int INVALID_STREAM_ID = -1;
	
	// Experimental Values
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 32;
	private static final int SOUND_QUALITY = 5;
	private static final float SOUND_RATE = 1.0f;
	private static final int SOUND_PRIORITY = 1;
	
	private static final String TAG = "Cocos2dxSound";

	// /////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// /////////////////////////////////////////////////////////////////////////////////////

	private SoundPool mSoundPool;
	/**
	 * Translated path to the stream ids started for it and not yet removed; looping and one-shot
	 * streams both land here.
	 */
	private HashMap<String, ArrayList<Integer>> mPathStreamIDsMap;
	/**
	 * Translated path to its SoundPool sound id, or INVALID_SOUND_ID when loading failed; the
	 * failed id stays cached, so a path is loaded at most once until it is unloaded.
	 */
	private HashMap<String, Integer> mPathSoundIDMap;
	private Context mContext;
	/**
	 * Stream ids of non-looping plays in start order; playEffect stops the oldest ones from the
	 * front.
	 */
	private Vector<Integer> mKillSoundQueue;
	private float mLeftVolume;
	private float mRightVolume;
	private Handler mHandler;



	/**
	 * Replaces everything from the first ".wav" onward with ".ogg": "sfx/hit.wav" becomes
	 * "sfx/hit.ogg", and any text after ".wav" is dropped. Paths without ".wav" pass through
	 * unchanged, and null stays null.
	 */
	private static String TranslatePath(String path) {

		if (path == null) {
			return null;
		}

	    int idx = path.indexOf(".wav");
	    if (idx != -1){
	        path = path.substring(0, idx) + ".ogg";
	    }

		return path;
	}

	

	// /////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 * 
	 * @param context
	 *            and application context
	 */
	public Cocos2dxSound(final Context context) {
		this.mContext = context;
		this.mKillSoundQueue = new Vector<Integer>();
		// The no-argument Handler binds to the calling thread's Looper, so the constructor must
		// run on a thread that has one.
		mHandler = new Handler();
		this.initData();
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// Implementation of SoundPlayer
	// /////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int preloadEffect(String path) {
		path = TranslatePath(path);
		Integer soundID = this.mPathSoundIDMap.get(path);
		if (soundID == null) {
			soundID = this.createSoundIdFromAsset(path);
			this.mPathSoundIDMap.put(path, soundID);
		}
		return soundID;
	}

	@Override
	public void unloadEffect(String path) {
		
		path = TranslatePath(path);
		ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(path);

		if (streamIDs != null) {
			for (final Integer streamID : streamIDs) {
				this.mSoundPool.stop(streamID.intValue());
			}
		}
		
		this.mPathStreamIDsMap.remove(path);

		Integer soundID = this.mPathSoundIDMap.get(path);
		if (soundID != null) {
			this.mSoundPool.unload(soundID.intValue());
		}
		this.mPathSoundIDMap.remove(path);
		
		return;
	}

	@Override
	public int playEffect(String path, boolean loop, float volume) {
		path = TranslatePath(path);
		int streamID = INVALID_STREAM_ID;

		Integer soundID = this.mPathSoundIDMap.get(path);

		// A path that was never preloaded, or whose load failed, plays nothing and returns
		// INVALID_STREAM_ID.
		if (soundID != null && soundID != INVALID_SOUND_ID) {
			
			// Manage Queue
			while(mKillSoundQueue.size() > 10)
			{
				// Trims the queue to ten before the new play: with eleven queued, the oldest
				// stream is stopped and dropped, and the new one-shot brings the count back to
				// eleven.
				this.stopEffect(mKillSoundQueue.firstElement());
				mKillSoundQueue.remove(0);
			}

			// Let that SoundPool does his work (and magic
			streamID = this.mSoundPool.play(soundID, mLeftVolume * volume, mRightVolume * volume,
					Cocos2dxSound.SOUND_PRIORITY, loop ? -1 : 0,
					Cocos2dxSound.SOUND_RATE);

			ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(path);
			if (streamIDs == null) {
				streamIDs = new ArrayList<Integer>();
				this.mPathStreamIDsMap.put(path, streamIDs);
			}
			streamIDs.add(streamID);
			// Looping streams stay out of the kill queue, so only stopEffect, unloadEffect or
			// stopAllEffects end them.
			if(!loop) {
				this.mKillSoundQueue.add(streamID);
			}			
		}

		return streamID;
	}

	@Override
	public void stopEffect(int streamID) {
		
		this.mSoundPool.stop(streamID);

		// Removes the id from the first path list that holds it; only that list changes, not the
		// key set, and break stops after one match.
		for (String path: this.mPathStreamIDsMap.keySet()) {
			if (this.mPathStreamIDsMap.get(path).contains(streamID)) {
				// indexOf yields an int position, so remove(int) drops that position rather than
				// treating the stream id itself as an index.
				this.mPathStreamIDsMap.get(path).remove(this.mPathStreamIDsMap.get(path).indexOf(streamID));
				break;
			}
		}
		
	}

	@Override
	public void pauseEffect(int streamID) {
		this.mSoundPool.pause(streamID);
	}

	@Override
	public void resumeEffect(int streamID) {
		this.mSoundPool.resume(streamID);
	}

	@Override
	public void pauseAllEffects() {
	}

	@Override
	public void resumeAllEffects() {
	}

	@Override
	public void stopAllEffects() {
		if (!this.mPathStreamIDsMap.isEmpty()) {
			Iterator<?> iter = this.mPathStreamIDsMap.entrySet().iterator();

			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) iter
						.next();

				for (int streamID : entry.getValue()) {
					this.mSoundPool.stop(streamID);
				}
			}
			
			
		}
		// Stops every stream, then clears the queue and the stream lists; cached sound ids stay
		// loaded for later plays.
		mKillSoundQueue.clear();
		mPathStreamIDsMap.clear();
	}

	@Override
	public float getEffectsVolume() {
		// Both channels are always set together, so this average equals the last value set, or 0.5
		// by default.
		return (this.mLeftVolume + this.mRightVolume) / 2;
	}

	@Override
	public void setEffectsVolume(float volume) {
		// Clamps into 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
		if (volume < 0.0f)
			volume = 0.0f;
		if (volume > 1.0f)
			volume = 1.0f;

		this.mLeftVolume = this.mRightVolume = volume;

		// Apply volume on currently playing effects
		if (!this.mPathStreamIDsMap.isEmpty()) {
			Iterator<?> iter = this.mPathStreamIDsMap.entrySet().iterator();

			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) iter
						.next();

				// Each tracked stream gets the master level itself, not the master level times the
				// volume factor passed to playEffect.
				for (int streamID : entry.getValue()) {
					this.mSoundPool
							.setVolume(streamID, this.mLeftVolume, this.mRightVolume);
				}
			}
			
		}
	}
	@Override
	public void end() {		
        // The old pool is released first; initData then installs new maps and a new pool, with
        // volume back at 0.5.
        this.mSoundPool.release();
		this.mPathStreamIDsMap.clear();
		this.mPathSoundIDMap.clear();
		this.initData();
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// File helper
	// /////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Loads a sound file into the sound pool. Used by
	 * preloadEffect(String path).
	 * 
	 * @param path
	 *            to the sound file
	 * @return the id of the sound file
	 */
	public int createSoundIdFromAsset(String path) {
		// Returns INVALID_SOUND_ID on every failure path, including a null path, whose
		// NullPointerException the catch absorbs.
		int soundId = INVALID_SOUND_ID;

		try {
			// A leading slash marks a file-system path that is loaded directly; any other path is
			// resolved as an asset through JNIActivity.GetAssetFile.
			if (path.startsWith("/")) {
				soundId = this.mSoundPool.load(path, 0);
			} else {
				final AssetFileDescriptor assetFileDescriptor = JNIActivity.GetAssetFile(path);
				if (assetFileDescriptor == null) {
					soundId = INVALID_SOUND_ID;
				} else {
					soundId = this.mSoundPool.load(assetFileDescriptor, 0);
				}
			}
		} catch (Exception ex) {
			soundId = INVALID_SOUND_ID;
		}

		return soundId;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// Privates
	// /////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Here we initialize all the data and instantiate the sound pool
	 */
	private void initData() {

		this.mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
		this.mPathSoundIDMap = new HashMap<String, Integer>();

		/* Reinitialize instance */
		this.mSoundPool = new SoundPool(Cocos2dxSound.MAX_SIMULTANEOUS_STREAMS_DEFAULT,
				AudioManager.STREAM_MUSIC, Cocos2dxSound.SOUND_QUALITY);

		// The pool allows 32 simultaneous streams on the music audio stream, and volume starts at
		// half on both channels.
		this.mLeftVolume = 0.5f;
		this.mRightVolume = 0.5f;
	}

}
