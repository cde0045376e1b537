/*
 * Plays background music and sound effects from a generated expansion zip under Robolectric. zip
 * writes stored entries under assets/ and points JNIActivity's asset file names at the zip. The
 * music test reads each player's data source as the bytes at its offset, so the source names the
 * entry that was opened, and it moves time forward with elapse. The effects test checks the
 * returned stream ids and SoundPool's record of plays.
 */
package com.welronia.nativemodule.gl2;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

public class AudioTest extends AppTest {
	// Writes the expansion zip with stored entries whose bytes are their names, and uses it.
	void zip(String... names) throws IOException {
		File f = new File(activity.getFilesDir(), "main.obb");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (String n : names) {
				CRC32 c = new CRC32();
				c.update(n.getBytes());
				ZipEntry e = new ZipEntry("assets/" + n);
				// STORED keeps each entry's bytes uncompressed at a fixed offset, which an offset
				// and length descriptor can read. STORED entries need their size and CRC set
				// before putNextEntry.
				e.setMethod(ZipEntry.STORED);
				e.setSize(n.length());
				e.setCrc(c.getValue());
				z.putNextEntry(e);
				z.write(n.getBytes());
			}
		}
		JNIActivity.assetFileName = JNIActivity.debugAssetFileName = f.getPath();
	}

	void elapse(int ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void trackFromZipPlaysPausesResumesRewindsStopsAndLoops() throws Exception {
		start();
		zip("b.ogg", "music/a.ogg");
		// Gives every track a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A player's data source reads as the 11 bytes at its offset in the file.
		DataSource.setFileDescriptorTransform((fd, at) -> {
			// 11 is the length of "music/a.ogg", the entry under test.
			ByteBuffer b = ByteBuffer.allocate(11);
			try {
				new FileInputStream(fd).getChannel().read(b, at);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return new String(b.array());
		});
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every created player, so the test can inspect the one opened for the track.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		JNIActivity.playBackgroundMusic("a.ogg", false);
		MediaPlayer p = players.get(0);
		assertEquals(DataSource.toDataSource("music/a.ogg"), shadowOf(p).getDataSource());
		assertTrue(JNIActivity.isBackgroundMusicPlaying());
		assertFalse(p.isLooping());
		elapse(300);
		JNIActivity.pauseBackgroundMusic();
		elapse(300);
		assertFalse(JNIActivity.isBackgroundMusicPlaying());
		// Paused at 300 ms, so the next 300 ms do not move the position.
		assertEquals(300, p.getCurrentPosition());
		JNIActivity.resumeBackgroundMusic();
		elapse(100);
		assertTrue(JNIActivity.isBackgroundMusicPlaying());
		// 300 ms before the pause plus 100 ms after the resume gives 400.
		assertEquals(400, p.getCurrentPosition());
		JNIActivity.rewindBackgroundMusic();
		// Idling lets the rewind's seek to 0 complete.
		idle();
		assertTrue(JNIActivity.isBackgroundMusicPlaying());
		assertEquals(0, p.getCurrentPosition());
		JNIActivity.stopBackgroundMusic();
		assertFalse(JNIActivity.isBackgroundMusicPlaying());
		// The same path reuses player p, now restarted with looping on.
		JNIActivity.playBackgroundMusic("a.ogg", true);
		assertTrue(JNIActivity.isBackgroundMusicPlaying());
		assertTrue(p.isLooping());
		// 2 clamps to 1 and -1 clamps to 0, both in the stored value and on the player's channels.
		JNIActivity.setBackgroundMusicVolume(2);
		assertEquals(1, JNIActivity.getBackgroundMusicVolume(), 0);
		assertEquals(1, shadowOf(p).getLeftVolume(), 0);
		JNIActivity.setBackgroundMusicVolume(-1);
		assertEquals(0, JNIActivity.getBackgroundMusicVolume(), 0);
		assertEquals(0, shadowOf(p).getRightVolume(), 0);
		// An unknown track ends the current one and opens nothing, so nothing plays.
		JNIActivity.playBackgroundMusic("none.ogg", true);
		assertFalse(JNIActivity.isBackgroundMusicPlaying());
	}

	// Robolectric's SoundPool gives sound id 0 to every descriptor load and stream id 1 to every play.
	@Test
	public void effectsFromZipPlayWithClampedVolumeAndUnload() throws Exception {
		start();
		zip("b.ogg", "c.ogg");
		JNIActivity.setEffectsVolume(2);
		assertEquals(1, JNIActivity.getEffectsVolume(), 0);
		// Only b.ogg and c.ogg are in the zip. The test expects b.wav to play and none.ogg to give
		// -1.
		JNIActivity.preloadEffect("b.wav");
		JNIActivity.preloadEffect("c.ogg");
		JNIActivity.preloadEffect("none.ogg");
		int b = JNIActivity.playEffect("b.wav", false, 0.5f);
		assertNotEquals(-1, b);
		assertNotEquals(-1, JNIActivity.playEffect("c.ogg", true, 1));
		assertEquals(-1, JNIActivity.playEffect("none.ogg", false, 1));
		JNIActivity.setEffectsVolume(-1);
		assertEquals(0, JNIActivity.getEffectsVolume(), 0);
		JNIActivity.playEffect("c.ogg", false, 1);
		JNIActivity.stopEffect(b);
		JNIActivity.unloadEffect("b.wav");
		// Unloading a name that was never loaded must not fail, and after the unload b.wav gives
		// -1.
		JNIActivity.unloadEffect("never.ogg");
		assertEquals(-1, JNIActivity.playEffect("b.wav", false, 1));
		List<?> played = getField(shadowOf((SoundPool) getField(JNIActivity.soundPlayer, "mSoundPool")), "playedSounds");
		// Three plays are recorded: 0.5 with effects volume 1, a looping play (-1) at 1, and 0
		// once the effects volume is 0. Failed plays record nothing.
		assertEquals("[[0, 0.5, 0.5, 1, 0, 1.0], [0, 1.0, 1.0, 1, -1, 1.0], [0, 0.0, 0.0, 1, 0, 1.0]]", played.toString());
	}
}
