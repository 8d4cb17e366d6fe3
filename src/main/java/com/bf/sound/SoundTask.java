/*
 * Polls every 50 ms on its own thread. When schedule has set the pending flag, the loop plays a
 * sound once on a private AudioPlayer and then clears the flag.
 */
package com.bf.sound;

/**
 * 声音任务类
 */
public final class SoundTask
implements Runnable
{
	private boolean running;
	private boolean pending;
	private int soundId;
	private AudioPlayer player;
	private int volume;

	public SoundTask() {
		running = false;
		pending = false;
		volume = 0;
		player = new AudioPlayer();
		running = true;
	}
	
	public final synchronized void stop() {
		pending = false;
		player.stopAll();
	}

	public final synchronized void schedule(int soundId, int volume) {
		// Always queues sound 0 at volume 100 for the run loop.
		this.volume = 100;
		this.soundId = 0;
		pending = true;
	}

	public final void run() {
		while (running) {
			long lastTime = System.currentTimeMillis();
			if (pending) {
				try {
					player.playSound(soundId, volume);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pending = false;
			}
			// Sleeps the rest of a 50 ms period. For example, a 20 ms play leads to a 30 ms sleep.
			long currentTime = System.currentTimeMillis() - lastTime;
			try {
				if (currentTime < 50L) {
					Thread.sleep(50L - currentTime);
				}
			} catch (InterruptedException e) {
			}
		}
	}
	
	public final int getState() {
		return AudioPlayer.getPlayerState(soundId);
	}
}
