/*
 * Sound effect playback contract: preloading and unloading by path, and playing that returns a
 * stream id, which stop, pause and resume then take. It also covers actions on all streams at
 * once, a shared effects volume, and end.
 */
package com.welronia.nativemodule.gl2;

public interface SoundPlayer {
	public int preloadEffect(String path);

	public void unloadEffect(String path);

	public int playEffect(String path, boolean loop, float volume);

	public void stopEffect(int streamID);

	public void pauseEffect(int streamID);

	public void resumeEffect(int streamID);

	public void pauseAllEffects();

	public void resumeAllEffects();

	public void stopAllEffects();

	public float getEffectsVolume();

	public void setEffectsVolume(float volume);

	public void end();
}
