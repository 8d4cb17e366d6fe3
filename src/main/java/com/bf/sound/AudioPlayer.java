/*
 * Plays resources under /sound/ through MMAPI Players, one slot per entry in soundNames. Parallel
 * arrays hold each sound's player, volume and loop count, indexed by sound ID. A player is created
 * lazily on first play, then realized, prefetched and given its loop count and volume before it
 * starts. releaseAll stops and deallocates every player. All these arrays are static and shared by
 * every instance, while the synchronized methods lock each instance separately.
 */
package com.bf.sound;

import com.bf.common.RuntimeFlags;
import com.app.core.main.Globals;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 声音播放器类
 */
public final class AudioPlayer {
	private static String[] soundNames;
	
	static {
		soundNames = new String[] { "bg.mid" };
	}
	
	/**
	 * Static initialisers run in text order, so the block above must set soundNames before this
	 * length is read.
	 */
	private static Player[] players = new Player[soundNames.length];
	private static int[] volumes = { 60 };
	/**
	 * A loop count of -1 repeats playback indefinitely.
	 */
	private static int[] loopCounts = { -1 };
	
	private synchronized InputStream openStream(int soundId) {
		String soundName = "/sound/" + soundNames[soundId];
		// Example: ID 0 gives "/sound/bg.mid", an absolute resource path.
		return Thread.currentThread().getClass().getResourceAsStream(soundName);
	}

	/**
	 * 加载声音资源文件
	 */
	private synchronized void loadSound(int i) {
		Globals.log("AudioPlay.java createSound()");
		String contentType = "audio/midi";
		switch (i) {
		case 0:
			contentType = "audio/midi";
			break;
		default:
			contentType = "audio/midi";
			break;
		}
		try {
			InputStream is = openStream(i);
			if (is != null) {
				players[i] = Manager.createPlayer(is, contentType);
				players[i].realize();
				players[i].prefetch();
				players[i].setLoopCount(loopCounts[i]);
				// The level is on MMAPI's 0–100 scale and is applied only if the player offers a
				// VolumeControl.
				VolumeControl vc = (VolumeControl) ((Controllable) players[i]).getControl("VolumeControl");
				if (vc != null) {
					vc.setLevel(volumes[i]);
				}
			} else {
				Globals.log("AudioPlay.java createSound() [ Error ] : music " + i + " is NULL");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}

	}

	private synchronized void releaseAll() {
		try {
			for (int i = 0; i < players.length; i++) {
				if (players[i] != null) {
					players[i].stop();
					players[i].deallocate();

					// When the flag is off, deallocated players are kept and restarted later
					// instead of being rebuilt.
					if (RuntimeFlags.releasePlayers) {
						players[i] = null;
					}
				}
			}
		} catch (MediaException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	public final synchronized void stopAll() {
		releaseAll();
	}

	public final synchronized void playSound(int soundId, int volume) {
		Globals.log("AudioPlay.java playSound(" + soundId + "," + volume + ")");
		// A zero or negative volume returns without playing or stopping anything.
		if (volume <= 0) {
			return;
		}
		// Clamped, e.g. 150 becomes 100, before it is stored for this sound.
		if (volume >= 100) {
			volume = 100;
		}
		volumes[soundId] = volume;

		try {
			if (players[soundId] == null) {
				loadSound(soundId);
			}
			if (RuntimeFlags.rewindOnPlay) {
				players[soundId].setMediaTime(0L);
			}
			players[soundId].start();
		} catch (MediaException e) {
			Globals.log("AudioPlay.java playSound() [ Error ] : " + e.getMessage());
		}
	}

	public static int getPlayerState(int index) {
		if (players[index] != null) {
			return players[index].getState();
		}
		// -1 means no player exists yet; otherwise the value is the Player state constant.
		return -1;
	}
}
