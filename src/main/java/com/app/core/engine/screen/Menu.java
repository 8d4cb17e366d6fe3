/*
 * Screens share the static sizes set by CanvasManager; the loop runs and paints whichever screen
 * reset last made current.
 */
package com.app.core.engine.screen;

import com.app.core.engine.Engine;
import com.app.core.engine.screen.input.Keys;

import javax.microedition.lcdui.Graphics;

/**
 * A screen; the current one is run and painted each frame.
 */
public abstract class Menu {
	public static int screenWidth;
	public static int screenHeight;
	public static int viewX;
	public static int viewY;
	public static int viewWidth;
	public static int viewHeight;
	static Menu current;

	/**
	 * true only for keys latched when this frame started, not ones pressed during it.
	 */
	public static boolean keyPressed(int key) {
		return Keys.isPressed(key);
	}

	public static void pressKey(int key) {
		Keys.press(key);
	}

	// makes this screen the current one
	public void reset() {
		// init runs before the swap, so the screen is set up before it becomes current.
		this.init();
		current = this;
	}

	public void init() {
	}

	public void release() {
	}

	public final void repaintScreen() {
		Engine.loop.repaint();
	}

	public abstract void update();

	public abstract void updateLogic();

	public abstract void paint(Graphics g);

	public abstract void onHide();

	protected void pointerPressed(int x, int y) {
	}
}
