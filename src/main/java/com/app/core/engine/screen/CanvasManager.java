/*
 * Builds the one canvas into Engine.loop; configure and init set Menu's sizes, and attach shows
 * it. run loops forever: it stamps Engine.frameTime, latches keys, runs the current screen's
 * update and updateLogic, paints it, then sleeps out the frame delay. Key events become Keys bits,
 * and a screen must be current before run starts.
 */
package com.app.core.engine.screen;

import com.app.core.engine.Engine;
import com.app.core.engine.screen.input.Keys;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas and its frame loop: each frame runs the current
 * screen's update() and updateLogic(), then paints it. Drawn 1:1.
 */
public final class CanvasManager extends Canvas implements Runnable {
	public static int scaleStep;
	private static long frameDelay;

	private CanvasManager() {
		this.setFullScreenMode(true);
	}

	public static void configure(int width, int scale, int scaleStep, boolean showFps) {
		Menu.screenWidth = width;
		Menu.viewWidth = width;
	}

	public static void init() {
		Engine.loop = new CanvasManager();
		Menu.screenHeight = Engine.loop.getHeight();
		Menu.viewHeight = Menu.screenHeight;
	}

	public static void attach(MIDlet midlet) {
		Display.getDisplay(midlet).setCurrent(Engine.loop);
	}

	public static void setFrameRate(int fps) {
		// integer milliseconds per frame, e.g. 30 fps gives 33; until this is called the delay is
		// 0 and frames run back to back.
		frameDelay = 1000 / fps;
	}

	public final void run() {
		while (true) {
			Engine.frameTime = System.currentTimeMillis();
			Keys.nextFrame();
			// read once, so if update switches screens, updateLogic still runs on the old screen
			// this frame.
			Menu screen = Menu.current;
			screen.update();
			screen.updateLogic();
			this.repaint();
			this.serviceRepaints();
			// e.g. a 33 ms delay with 20 ms of work sleeps 13 ms; frames that run over the delay
			// skip the sleep.
			long rest = frameDelay - (System.currentTimeMillis() - Engine.frameTime);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	// keys pressed while the screens are swapped do not reach the next one
	public final void reset() {
		Keys.clear();
	}

	protected final void paint(Graphics g) {
		if (Menu.current != null) {
			Menu.current.paint(g);
		}
	}

	protected final void keyPressed(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// digit keys give 1 << n, so 5 becomes 32.
			Keys.press(1 << (keyCode - KEY_NUM0));
		} else if (keyCode == -6) {
			Keys.press(32768);
		} else if (keyCode == -7) {
			Keys.press(65536);
		} else {
			switch (this.getGameAction(keyCode)) {
			case UP:
				Keys.press(1024);
				break;
			case DOWN:
				Keys.press(2048);
				break;
			case LEFT:
				Keys.press(4096);
				break;
			case RIGHT:
				Keys.press(8192);
				break;
			case FIRE:
				Keys.press(16384);
				break;
			default:
				break;
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		Menu.current.pointerPressed(x, y);
	}

	protected final void hideNotify() {
		if (Menu.current != null) {
			Menu.current.onHide();
		}
	}
}
