package com.app.core.engine;

import com.app.core.engine.screen.CanvasManager;
import com.app.ui.image.ImageLoader;
import com.app.ui.image.PagedTextBox;

import java.util.Random;

/**
 * The engine's shared parts: the frame clock, the text box, the image loader,
 * the soft keys and the frame loop.
 */
public final class Engine {
	public static boolean debugEnabled;
	// the clock of the frame being run
	public static long frameTime;
	public static final PagedTextBox textBox = new PagedTextBox();
	public static final ImageLoader sprites = new ImageLoader();
	public static final SoftKeys softKeys = new SoftKeys();
	public static CanvasManager loop;
	private static final Random random = new Random();

	// a number from 0 to n - 1
	public static int random(int n) {
		return random.nextInt(n);
	}
}
