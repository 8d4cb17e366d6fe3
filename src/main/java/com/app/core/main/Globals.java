package com.app.core.main;

import com.app.core.engine.Engine;

/**
 * Settings and services shared by the ui classes.
 */
public final class Globals {
	// copy loaded images into RGB images with alpha
	public static boolean useRgbImage = false;
	public static final TextRenderer textRenderer = new TextRenderer();

	public static void log(String message) {
		if (Engine.debugEnabled) {
			System.out.println(message);
		}
	}
}
