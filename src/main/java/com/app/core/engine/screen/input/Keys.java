package com.app.core.engine.screen.input;

/**
 * Key bits: digit n is 1 << n, 1024 up, 2048 down, 4096 left, 8192 right,
 * 16384 fire, 32768 left soft key, 65536 right soft key.
 * A key pressed between two frames acts once, in the frame that follows.
 */
public final class Keys {
	private static int pressed;
	private static int frameKeys;

	public static synchronized void press(int key) {
		pressed |= key;
	}

	// starts a frame: it acts on the keys pressed since the last one
	public static synchronized void nextFrame() {
		frameKeys = pressed;
		pressed = 0;
	}

	public static synchronized void clear() {
		pressed = 0;
		frameKeys = 0;
	}

	public static boolean isPressed(int key) {
		return (frameKeys & key) != 0;
	}
}
