/*
 * A lazily created singleton that starts two SoundTask threads and exposes one of them through
 * getInitialTask.
 */
package com.bf.sound;

/**
 * 声音线程管理器类
 */
public final class SoundThreadManager {
	private SoundTask soundTask;
	private Thread soundThread;
	/**
	 * Field initialisers run before the constructor body, so this task exists before initialThread
	 * starts.
	 */
	private SoundTask initialTask = new SoundTask();
	private Thread initialThread = new Thread(initialTask);
	private static SoundThreadManager instance = null;

	private SoundThreadManager() {
		initialThread.start();
		soundTask = new SoundTask();
		soundThread = new Thread(soundTask);
		soundThread.start();
	}

	public static SoundThreadManager getInstance() {
		if (instance == null) {
			instance = new SoundThreadManager();
		}
		return instance;
	}

	public final SoundTask getInitialTask() {
		return initialTask;
	}
}
