/*
 * Boots the application on a MIDP device and switches between its loading, menu and game screens.
 * The constructor sets canvas scaling, the sprite tables and a 15 fps frame rate, then stores
 * itself as the static instance before building the four screens. Each screen switch sets
 * LoadingScreen.mode, resets the loading screen and starts a worker thread that calls runStateTask
 * and then clears busy. The exit path opens a web page on one thread and force-exits on another
 * after a delay.
 */
package com.bf.midlet;

import com.bf.common.GameConstants;
import com.bf.common.RuntimeFlags;
import com.bf.game.GameMenu;
import com.bf.game.GameScreen;
import com.bf.game.LoadingScreen;
import com.bf.game.OverlayScreen;
import com.app.core.engine.Engine;
import com.app.core.engine.resource.BundleManager;
import com.app.core.engine.screen.CanvasManager;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public class BF_MIDlet extends javax.microedition.midlet.MIDlet {

	/**
	 * Set by the constructor; the task classes and static helpers reach the running MIDlet only
	 * through this field.
	 */
	public static BF_MIDlet instance;
	/**
	 * True from the start of a screen switch until its worker thread has finished runStateTask.
	 */
	public boolean busy;
	public int gameState;
	private boolean paused;
	public GameMenu menuScreen;
	public GameScreen gameScreen;
	public OverlayScreen overlayScreen;
	private LoadingScreen loadingScreen;
	public boolean ready;
	private Runnable startGameTask;
	private Runnable continueGameTask;
	private Runnable moreGamesTask;
	private Runnable loadingTask;
	private static Thread urlThread;
	private static Thread exitThread;

	public BF_MIDlet() {
		this.busy = false;
		this.startGameTask = new StartGameTask(this);
		this.continueGameTask = new ContinueGameTask(this);
		this.moreGamesTask = new MoreGamesTask(this);
		this.loadingTask = new LoadingTask(this);
		this.paused = false;
		this.ready = false;
		// A value of 1 means no override; any other value replaces GameConstants.scaleStep.
		if (RuntimeFlags.scaleStepOverride != 1) {
			GameConstants.scaleStep = RuntimeFlags.scaleStepOverride;
		}
		// A scale step of -1 leaves CanvasManager's own value in place.
		if (GameConstants.scaleStep != -1) {
			CanvasManager.scaleStep = GameConstants.scaleStep;
		}
		Engine.debugEnabled = false;
		BundleManager.images = new Image[78];
		BundleManager.imageIds = GameConstants.spriteIds;
		Engine.sprites.setTable(2, GameConstants.resourceTable);
		GameConstants.showFps = false;
		CanvasManager.configure(GameConstants.screenWidth, GameConstants.defaultScale, GameConstants.scaleStep, GameConstants.showFps);
		CanvasManager.init();
		CanvasManager.attach(this);
		CanvasManager.setFrameRate(15);
		// Set before the screens are built, because they are stored through the static instance
		// rather than this.
		BF_MIDlet.instance = this;
		if (this.loadingScreen == null) {
			BF_MIDlet.instance.loadingScreen = new LoadingScreen();
		}
		if (BF_MIDlet.instance.overlayScreen == null) {
			BF_MIDlet.instance.overlayScreen = new OverlayScreen();
		}
		if (BF_MIDlet.instance.menuScreen == null) {
			BF_MIDlet.instance.menuScreen = new GameMenu();
		}
		if (BF_MIDlet.instance.gameScreen == null) {
			BF_MIDlet.instance.gameScreen = new GameScreen();
		}
	}

	/**
	 * Mode 2 makes runStateTask keep the menu, drop the game images and prepare the overlay and
	 * menu off the UI thread.
	 */
	public final void showMainMenu() {
		this.busy = true;
		LoadingScreen.mode = 2;
		this.showLoadingScreen();
		new Thread(BF_MIDlet.instance.continueGameTask).start();
	}

	/**
	 * Mode 3 makes runStateTask drop the overlay and menu images and load the game images.
	 */
	public final void showGame() {
		this.busy = true;
		LoadingScreen.mode = 3;
		this.showLoadingScreen();
		new Thread(BF_MIDlet.instance.moreGamesTask).start();
	}

	private static void showLoadingScreen() {
		BF_MIDlet.instance.loadingScreen.reset();
	}

	public static void exitApp() {
		try {
			BF_MIDlet.instance.destroyApp(true);
		} catch (MIDletStateChangeException t) {
			t.printStackTrace();
		}
	}

	/**
	 * The flag is ignored: the display is cleared and destruction is reported in every case.
	 */
	protected void destroyApp(final boolean b) throws MIDletStateChangeException {
		Display.getDisplay(BF_MIDlet.instance).setCurrent(null);
		this.notifyDestroyed();
	}

	/**
	 * The paused flag stays set here, so later startApp calls skip the loading sequence.
	 */
	protected void pauseApp() {
		this.paused = true;
		BF_MIDlet.instance.gameScreen.returnToMenu();
	}

	/**
	 * Mode 1 only unloads the images of all three screens, while a second thread runs the engine
	 * loop.
	 */
	protected void startApp() {
		if (!this.paused) {
			this.busy = true;
			LoadingScreen.mode = 1;
			showLoadingScreen();
			new Thread(BF_MIDlet.instance.startGameTask).start();
			new Thread(BF_MIDlet.instance.loadingTask).start();
		}
	}

	/**
	 * Each call starts a new URL thread, but the static exitThread check starts the delayed exit
	 * only once.
	 */
	public final void startExitSequence() {
		this.gameState = 1;
		 (urlThread = new Thread(new OpenUrlTask(this))).start();
		if (BF_MIDlet.exitThread == null) {
			(BF_MIDlet.exitThread = new Thread(new ExitDelayTask(this))).start();
		}
	}

	// Unloads and reloads screens according to the mode set in LoadingScreen.mode.
	static void runStateTask(final BF_MIDlet midlet) {
		// Example: mode 2 skips the overlay and menu unload, unloads game images, then prepares
		// the overlay and menu.
		final int currentState = LoadingScreen.mode;
		Engine.loop.reset();
		if (currentState != 2) {
			OverlayScreen.unload();
			BF_MIDlet.instance.menuScreen.unloadImages();
		}
		if (currentState != 3) {
			BF_MIDlet.instance.gameScreen.unloadImages();
		}
		switch (currentState) {
		case 1: {
			return;
		}
		case 2: {
			BF_MIDlet.instance.overlayScreen.prepare();
			BF_MIDlet.instance.menuScreen.init();
			return;
		}
		// Loads the game images, then falls through to the default return.
		case 3: {
			BF_MIDlet.instance.gameScreen.loadImages();
		}
		default: {
			return;
		}
		}
	}
}
