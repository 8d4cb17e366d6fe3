/*
 * Runs a box-pushing puzzle screen on top of the Menu framework. update() turns key presses into
 * menu cursor moves, player moves and state changes, updateLogic() checks for a solved level and
 * drives the music, and paint() draws the board plus the overlay for the current state.
 * pointerPressed() maps taps onto the hit rectangles that paint() last stored, usually by
 * injecting the matching key code through Menu.pressKey. Two integers steer all of these: phase (3
 * shows the instruction page, 1 and 2 do nothing, any other value is normal play) and mode (5
 * pause menu, 6 level cleared, 7 last level cleared, 8 playing, 9 curtain transition). Player and
 * box positions are kept per level in arrays indexed by the shared LevelData.level, and
 * resetLevel() reloads them from hard-coded start layouts.
 */
package com.bf.game;

import com.bf.ui.LevelData;
import com.bf.ui.ScreenClearer;
import com.bf.ui.UiConstants;
import com.bf.common.GameConstants;
import com.bf.common.RuntimeFlags;
import com.bf.midlet.BF_MIDlet;
import com.bf.config.GameConfig;
import com.bf.sound.SoundThreadManager;
import com.app.core.engine.Engine;
import com.app.core.engine.resource.BundleManager;
import com.app.core.engine.screen.Menu;
import com.app.core.engine.screen.input.Keys;
import com.app.ui.image.Collision;
import com.app.ui.image.ImageLoader;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameScreen extends Menu
{
	/**
	 * Integer-wrapped copy of itemIds, rebuilt by loadImages() and handed to BundleManager.load
	 * and unload as the set of bundle entries this screen needs.
	 */
	private Vector menuItems = new Vector();
	/**
	 * Bundle ids this screen requests through menuItems; paint() reaches the loaded images through
	 * BundleManager.images by index.
	 */
	private int[] itemIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 14, 15, 
		19, 20, 21, 22, 23, 24, 25, 27, 28, 29, 30, 31, 32, 34, 36, 37, 38, 39 };
	/**
	 * Screen state: 5 pause menu, 6 level cleared, 7 final level cleared, 8 playing, 9 curtain;
	 * update, paint, pointerPressed and updateLogic all switch on it.
	 */
	private int mode;
	/**
	 * Highlighted pause-menu entry, 1 to 4; paint() highlights entry index cursor - 1.
	 */
	private int cursor;
	/**
	 * 3 shows the instruction page, 1 and 2 freeze input and overlays, and any other value (0 in
	 * practice) runs the normal mode handling.
	 */
	private int phase;
	/**
	 * 0 while the pause menu is being browsed; otherwise the chosen entry 1 to 4, which selects
	 * the sub-screen (1 resume, 2 sound, 3 help, 4 quit) in update, paint and pointerPressed.
	 */
	private int pendingCursor;
	/**
	 * Milliseconds between tickCount increments in modes 6 and 7.
	 */
	private long frameDelay = 1000L;
	/**
	 * One timestamp shared by the tickCount timer, both lane animations and the curtain; whichever
	 * of them fires writes it, so they pace each other.
	 */
	private long lastTick = 0L;
	private long now;
	/**
	 * Counts frameDelay periods in modes 6 and 7, and resetLevel() puts it back to 0; while it
	 * equals 1 the cleared-level overlay is not drawn.
	 */
	private int tickCount;
	/**
	 * Direction of the move in progress: 0 up (y - 1), 1 down (y + 1), 2 left (x - 1), 3 right (x
	 * + 1); update() sets it just for the movePlayer() call and then puts it back to -1.
	 */
	private int moveDir;
	/**
	 * Last move direction, kept after the move and passed as the player sprite row; resetLevel()
	 * sets it to 1.
	 */
	private int animDir;
	/**
	 * Player cell per level as [x, y], where x is the column and y the row of
	 * LevelData.maps[level]; 20 rows, so LevelData.level must stay within 0 to 19.
	 */
	private int[][] playerPos = new int[20][2];
	/**
	 * Up to 12 boxes per level, each as [x, y]; a slot with -1 in either coordinate is empty, and
	 * every loop over it skips such slots.
	 */
	private int[][][] tilePos = new int[20][12][2];
	/**
	 * Hit area of the left button on the current overlay; taps inside it inject key 32768.
	 */
	private int[] confirmRect = new int[4];
	/**
	 * Hit area reused by several overlays: the first menu entry, the right button of a dialog, or
	 * the back button of the help pages.
	 */
	private int[] firstRect = new int[4];
	/**
	 * Second menu entry, or the top bar that scrolls a help page up.
	 */
	private int[] secondRect = new int[4];
	/**
	 * Third menu entry.
	 */
	private int[] thirdRect = new int[4];
	/**
	 * Fourth menu entry, or the bottom bar that scrolls a help page down.
	 */
	private int[] fourthRect = new int[4];
	private boolean initialized;
	private boolean levelDone;
	/**
	 * Per column index into laneOffsets for the mode 6 animation; the negative starts delay column
	 * i by i steps, and a column is not drawn while its index is negative.
	 */
	private int[] laneIndex = { 0, -1, -2, -3 };
	/**
	 * Vertical pixel offsets for one column: it drops in from -135, overshoots to +20 and settles
	 * at 0; index 12 is the resting value that the animations clamp to.
	 */
	private int[] laneOffsets = {
		-135, -100, -30, -10, 0, 10, 20, 15, 10, 5, 0, -5, 0
	};
	/**
	 * Per column step into laneOffsets for the mode 7 animation, where columns run one after
	 * another.
	 */
	private int[] laneSteps = { 0, 0, 0, 0 };
	/**
	 * Column of the mode 7 animation that is currently advancing, 0 to 3.
	 */
	private int activeLane = 0;
	/**
	 * Curtain countdown: starts at half the screen width and drops 5 per step, and mode 9 ends
	 * once it falls below 0.
	 */
	private int slideX;
	/**
	 * Curtain opening in pixels on each side of the centre line; it grows 5 per step.
	 */
	private int slideOffset;
	/**
	 * Integer ratio screenHeight / screenWidth, used to scale how fast the level banner rises.
	 */
	private int slideScale;

	/**
	 * Loads the start layout of the current level and puts the menu cursor on entry 1;
	 * loadImages() repeats this once on its first call.
	 */
	public GameScreen()
	{
		resetLevel();
		resetCursor();
	}

	/**
	 * Switches update, paint and pointerPressed to the instruction page; the page hands back to
	 * play through startFade().
	 */
	public final void showInstructions()
	{
		phase = 3;
	}
	
	/**
	 * Modes 5 and 8 put the highlight back on entry 1 and clear pendingCursor, so the pause menu
	 * always opens in browsing state; the other modes only store the new value.
	 */
	private void setState(int mode, boolean resetCursor) {
		this.mode = mode;

		switch (this.mode) {
		case 5:
			this.cursor = 1;
			this.pendingCursor = 0;
			break;
		
		case 8:
			this.cursor = 1;
			this.pendingCursor = 0;
			break;
		}
	}
	
	/**
	 * Called once per frame, before updateLogic(); reads key state and moves between sub-screens
	 * by changing phase, mode and pendingCursor.
	 */
	public final void update() {
		switch (phase) {
		case 0:
		default:
			switch (mode) {
			case 5:
				switch (pendingCursor) {
				case 0:
				default:
					// Any of these four codes moves the highlight up one entry, skipping entry 2
					// when sound is unsupported and wrapping below 1 to 4. Example without sound:
					// cursor 3 becomes 2, is skipped to 1; from 1 it becomes 0 and wraps to 4.
					if (Keys.isPressed(4096) || Keys.isPressed(1024) || Keys.isPressed(4) || Keys.isPressed(16)) {
						--cursor;
						if ((!RuntimeFlags.soundSupported) && (cursor == 2)) {
							--cursor;
						}
						if (cursor <= 0) {
							cursor = 4;
						}
					} else if (Keys.isPressed(8192) || Keys.isPressed(2048) || Keys.isPressed(256) || Keys.isPressed(64))
					{
						// Mirror of the upward step: 4 becomes 5 and wraps to 1, and without sound
						// 1 becomes 2 and is skipped to 3.
						++cursor;
						if ((!RuntimeFlags.soundSupported) && (cursor == 2)) {
							++cursor;
						}
						if (cursor > 4) {
							cursor = 1;
						}
					}
					// Storing the highlight in pendingCursor opens that entry's sub-screen from
					// the next frame; the return stops this frame from acting on it.
					if (Menu.keyPressed(16384) || Menu.keyPressed(32)) {
						pendingCursor = cursor;
						return;
					}
					break;
				
				// Resume goes straight back to play without resetting the level, so the board
				// keeps its positions.
				case 1:
					setState(8, true);
					cursor = 1;
					pendingCursor = 0;
					phase = 0;
					return;
					
				// Sound dialog: 32768 turns sound on and 65536 turns it off, and either one closes
				// the dialog with the highlight left on entry 2. updateSound() applies the flag
				// once mode 8 is back.
				case 2:
					if (Menu.keyPressed(32768)) {
						GameConstants.soundEnabled = true;
						cursor = 2;
						pendingCursor = 0;
						phase = 0;
						return;
					} 
					if (Menu.keyPressed(65536)) {
						GameConstants.soundEnabled = false;
						cursor = 2;
						pendingCursor = 0;
						phase = 0;
						return;
					}
					break;
					
				// Help page from the menu: 65536 closes it, and the up and down codes scroll the
				// text box with id 3, the same id that paint() draws into.
				case 3:
					if (Menu.keyPressed(65536)) {
						cursor = 3;
						pendingCursor = 0;
						return;
					}
					if (Keys.isPressed(1024) || Keys.isPressed(4)) {
						Engine.textBox.scrollBy(3, -1);
					} else if (Keys.isPressed(2048) || Keys.isPressed(256)) {
						Engine.textBox.scrollBy(3, 1);
					}
					break;
				
				// Quit confirmation: 32768 resets the level, starts the curtain mode and then
				// hands control to the main menu; 65536 cancels back to the list with the
				// highlight on entry 4.
				case 4:
					if (Menu.keyPressed(32768)) {
						resetLevel();
						startFade();
						phase = 0;
						BF_MIDlet.instance.showMainMenu();
						return;
					}
					if (Menu.keyPressed(65536)) {
						cursor = 4;
						pendingCursor = 0;
						phase = 0;
						return;
					}
					break;
				}
				break;
			// Cleared level: 32768 advances to the next map, reloads its layout, restarts the
			// animations and runs the curtain. The progress saved afterwards is the level index
			// after any advance.
			case 6:
				if (Menu.keyPressed(32768)) {
					resetSlide();
					levelDone = false;
					
					resetLanes();
					
					// Keeps LevelData.level inside LevelData.maps; on the last map only the
					// progress save below runs.
					if (LevelData.level < LevelData.maps.length - 1) {
						LevelData.level += 1;
						for (int i = 0; i < tilePos[LevelData.level].length; i++) {
							for (int j = 0; j < tilePos[LevelData.level][i].length; j++) {
								tilePos[LevelData.level][i][j] = -1;
							}
						}
						resetLevel();
						startFade();
					}
					GameConfig.getInstance().setProgress(LevelData.level);
				}
				break;
			// While playing, 65536 opens the pause menu and 32768 restarts the current level in
			// place, with no curtain.
			case 8:
				if (Keys.isPressed(65536)) {
					resetCursor();
					setState(5, true);
					break;
				} 
				if (Keys.isPressed(32768)) {
					resetLevel();
					resetCursor();
					break;
				}
				// Each direction sets moveDir only for the length of movePlayer() and then clears
				// it, while animDir keeps the value for the player sprite.
				if ((Menu.keyPressed(4096)) || (Menu.keyPressed(16))) {
					moveDir = 2;
					animDir = moveDir;
					movePlayer();
					moveDir = -1;
				} else if ((Menu.keyPressed(8192)) || (Menu.keyPressed(64))) {
					moveDir = 3;
					animDir = moveDir;
					movePlayer();
					moveDir = -1;
				} else if ((Menu.keyPressed(1024)) || (Menu.keyPressed(4))) {
					moveDir = 0;
					animDir = moveDir;
					movePlayer();
					moveDir = -1;
				} else if ((Menu.keyPressed(2048)) || (Menu.keyPressed(256))) {
					moveDir = 1;
					animDir = moveDir;
					movePlayer();
					moveDir = -1;
				}
				break;
			// After the final level, 65536 restores the level from saved progress, resets layout,
			// curtain and animations, and opens the main menu.
			case 7:
				if (Menu.keyPressed(65536)) {
					LevelData.level = GameConfig.getInstance().getProgress();
					resetLevel();
					startFade();
					resetSlide();
					levelDone = false;
					
					resetLanes();
					
					BF_MIDlet.instance.showMainMenu();
				}
				break;
			}
			break;
		
		case 1:
		case 2:
			break;
		// Instruction page: 65536 leaves through the curtain, and scrolling down also leaves once
		// scrollBy(1, 1) returns true. Both paths set phase back to 0.
		case 3:
			if (Keys.isPressed(65536)) {
				startFade();
				phase = 0;
			}
			if ((Keys.isPressed(1024)) || (Keys.isPressed(4))) {
				Engine.textBox.scrollBy(1, -1);
			} else if ((Keys.isPressed(2048)) || (Keys.isPressed(256))) {
				if (Engine.textBox.scrollBy(1, 1)) {
					startFade();
					phase = 0;
				}
			}
		}
	}

	/**
	 * Enters the curtain mode 9. A full curtain needs resetSlide() first; if slideX is already
	 * below 0, the next paint() switches straight to mode 8.
	 */
	public final void startFade()
	{
		setState(9, true);
	}

	/**
	 * Highlights menu entry 1 and sets the menu back to browsing.
	 */
	public final void resetCursor() {
		cursor = 1;
		pendingCursor = 0;
	}
	
	/**
	 * Works in two passes over the current level: first it pushes a box that the player stands
	 * directly behind, then it steps the player into the neighbouring cell if that cell is now
	 * free. Ends with a repaint.
	 */
	private void movePlayer()
	{
		int k;
		int j;
		// push a box that sits right next to the player in the move direction
		switch (moveDir) {
		case 0:
			// Upward push: box i moves to y - 1 when the player is directly below it (same x, y +
			// 1), no other box is in (x, y - 1) and that map cell is not a wall (1). Example:
			// player (6,8), box (6,7), free cell (6,6): the box moves to (6,6), and pass 2 lets
			// the player into (6,7).
			for (int i = 0; i < tilePos[LevelData.level].length; ++i) {
				if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
					continue;
				}
				k = 1;
				// k drops to 0 when any box already occupies the cell the box would enter, so a
				// row of two boxes is never pushed.
				for (j = 0; j < tilePos[LevelData.level].length; ++j)
				{
					if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
						continue;
					}
					if (tilePos[LevelData.level][i][1] - 1 != tilePos[LevelData.level][j][1] || tilePos[LevelData.level][i][0] != tilePos[LevelData.level][j][0])
					{
						continue;
					}
					k = 0;
				}
				// Map cells are read as maps[level][y][x] with no bounds check, so a box on the
				// outer edge of the grid would take this index out of range.
				if ((k == 0) || (tilePos[LevelData.level][i][0] != playerPos[LevelData.level][0]) || (tilePos[LevelData.level][i][1] + 1 != playerPos[LevelData.level][1]) || 
					
					(LevelData.maps[LevelData.level][(tilePos[LevelData.level][i][1] - 1)][tilePos[LevelData.level][i][0]] == 1)) {
					continue;
				}
				tilePos[LevelData.level][i][1] -= 1;
			}
			break;
		// Downward push: same test with y + 1 for the box and the player at y - 1.
		case 1:
			for (int i = 0; i < tilePos[LevelData.level].length; ++i) {
				if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
					continue;
				}
				k = 1;
				for (j = 0; j < tilePos[LevelData.level].length; ++j)
				{
					if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
						continue;
					}
					if (tilePos[LevelData.level][i][1] + 1 != tilePos[LevelData.level][j][1] || tilePos[LevelData.level][i][0] != tilePos[LevelData.level][j][0])
					{
						continue;
					}
					k = 0;
				}
				if ((k == 0) || (tilePos[LevelData.level][i][0] != playerPos[LevelData.level][0]) || (tilePos[LevelData.level][i][1] - 1 != playerPos[LevelData.level][1]) || 
					
					(LevelData.maps[LevelData.level][(tilePos[LevelData.level][i][1] + 1)][tilePos[LevelData.level][i][0]] == 1)) {
					continue;
				}
				tilePos[LevelData.level][i][1] += 1;
			}
			break;
		// Leftward push: the box moves to x - 1 when the player is at x + 1 in the same row.
		case 2:
			for (int i = 0; i < tilePos[LevelData.level].length; ++i) {
				if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
					continue;
				}
				k = 1;
				for (j = 0; j < tilePos[LevelData.level].length; ++j)
				{
					if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
						continue;
					}
					if (tilePos[LevelData.level][i][0] - 1 != tilePos[LevelData.level][j][0] || tilePos[LevelData.level][i][1] != tilePos[LevelData.level][j][1])
					{
						continue;
					}
					k = 0;
				}
				if ((k == 0) || (tilePos[LevelData.level][i][1] != playerPos[LevelData.level][1]) || (tilePos[LevelData.level][i][0] + 1 != playerPos[LevelData.level][0]) || 
					
					(LevelData.maps[LevelData.level][tilePos[LevelData.level][i][1]][(tilePos[LevelData.level][i][0] - 1)] == 1)) {
					continue;
				}
				tilePos[LevelData.level][i][0] -= 1;
			}
			break;
		// Rightward push: the box moves to x + 1 when the player is at x - 1 in the same row.
		case 3:
			for (int i = 0; i < tilePos[LevelData.level].length; ++i) {
				if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
					continue;
				}
				k = 1;
				for (j = 0; j < tilePos[LevelData.level].length; ++j)
				{
					if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1)) {
						continue;
					}
					if (tilePos[LevelData.level][i][0] + 1 != tilePos[LevelData.level][j][0] || tilePos[LevelData.level][i][1] != tilePos[LevelData.level][j][1])
					{
						continue;
					}
					k = 0;
				}
				if ((k == 0) || (tilePos[LevelData.level][i][1] != playerPos[LevelData.level][1]) || (tilePos[LevelData.level][i][0] - 1 != playerPos[LevelData.level][0]) || 
					
					(LevelData.maps[LevelData.level][tilePos[LevelData.level][i][1]][(tilePos[LevelData.level][i][0] + 1)] == 1)) {
					continue;
				}
				tilePos[LevelData.level][i][0] += 1;
			}
		}
		// then move the player if the next cell holds no box and no wall
		int i;
		switch (moveDir) {
		case 0:
			// Pass 2, upward: i becomes 0 at the first box found in the target cell, which only
			// happens when the push above was blocked; otherwise the player moves unless the
			// target cell is a wall.
			i = 1;
			for (k = 0; k < tilePos[LevelData.level].length; ++k) {
				if ((tilePos[LevelData.level][k][0] == -1) || (tilePos[LevelData.level][k][1] == -1) || playerPos[LevelData.level][1] - 1 != tilePos[LevelData.level][k][1] || playerPos[LevelData.level][0] != tilePos[LevelData.level][k][0])
				{
					continue;
				}
				i = 0;
				break;
			}
			if ((i == 0) || (LevelData.maps[LevelData.level][(playerPos[LevelData.level][1] - 1)][playerPos[LevelData.level][0]] == 1)) break;
			playerPos[LevelData.level][1] -= 1; break;
		case 1:
			// Downward step: same rule with y + 1.
			i = 1;
			for (k = 0; k < tilePos[LevelData.level].length; ++k) {
				if ((tilePos[LevelData.level][k][0] == -1) || (tilePos[LevelData.level][k][1] == -1) || (playerPos[LevelData.level][1] + 1 != tilePos[LevelData.level][k][1]) || playerPos[LevelData.level][0] != tilePos[LevelData.level][k][0])
				{
					continue;
				}
				i = 0;
				break;
			}
			if ((i == 0) || (LevelData.maps[LevelData.level][(playerPos[LevelData.level][1] + 1)][playerPos[LevelData.level][0]] == 1)) break;
			playerPos[LevelData.level][1] += 1; break;
		case 2:
			// Leftward step: same rule with x - 1.
			i = 1;
			for (k = 0; k < tilePos[LevelData.level].length; ++k) {
				if ((tilePos[LevelData.level][k][0] == -1) || (tilePos[LevelData.level][k][1] == -1) || (playerPos[LevelData.level][0] - 1 != tilePos[LevelData.level][k][0]) || playerPos[LevelData.level][1] != tilePos[LevelData.level][k][1])
				{
					continue;
				}
				i = 0;
				break;
			}
			if ((i == 0) || (LevelData.maps[LevelData.level][playerPos[LevelData.level][1]][(playerPos[LevelData.level][0] - 1)] == 1)) break;
			playerPos[LevelData.level][0] -= 1; break;
		case 3:
			// Rightward step: same rule with x + 1.
			i = 1;
			for (k = 0; k < tilePos[LevelData.level].length; ++k) {
				if ((tilePos[LevelData.level][k][0] == -1) || (tilePos[LevelData.level][k][1] == -1) || (playerPos[LevelData.level][0] + 1 != tilePos[LevelData.level][k][0]) || playerPos[LevelData.level][1] != tilePos[LevelData.level][k][1])
				{
					continue;
				}
				i = 0;
				break;
			}
			if ((i == 0) || (LevelData.maps[LevelData.level][playerPos[LevelData.level][1]][(playerPos[LevelData.level][0] + 1)] == 1)) break;
			playerPos[LevelData.level][0] += 1;
		}

		repaintScreen();
	}

	/**
	 * Always draws the background, bars, board, boxes, player and the two play buttons, then adds
	 * the overlay for phase and mode. Overlays that call clearScreen again hide the board beneath
	 * them.
	 */
	public final void paint(Graphics paramGraphics)
	{
		ScreenClearer.clearScreen(paramGraphics);

		ImageLoader.drawImage(paramGraphics, BundleManager.images[0], Menu.screenWidth / 2, Menu.screenHeight / 2, 3);

		// The same image serves as the top bar and, drawn through drawRegion, as the bottom bar;
		// the help pages use these two bars as scroll areas.
		ImageLoader.drawImage(paramGraphics, BundleManager.images[31], Menu.screenWidth / 2, Menu.screenHeight / 2 - 150, 3);
		ImageLoader.drawRegion(paramGraphics, BundleManager.images[31], Menu.screenWidth / 2, Menu.screenHeight / 2 + 150, 3, 1);
		
		ImageLoader.drawImage(paramGraphics, BundleManager.images[1], Menu.screenWidth / 2 - 100, Menu.screenHeight / 2 - 140, 3);

		// Grid cell (row k, column j) is drawn at x = w/2 - 110 + j*tileW and y = h/2 - 145 +
		// k*tileH. Map values 1, 2 and 3 pick images 8, 7 and 4, and 0 draws nothing. Example on
		// 240x320 with a 16-pixel tile: cell (2,3) lands at (58, 47).
		for (int k = 0; k < LevelData.maps[LevelData.level].length; k++)
		{
			for (int j = 0; j < LevelData.maps[LevelData.level][k].length; j++)
			{
				switch (LevelData.maps[LevelData.level][k][j])
				{
				case 0:
					break;
				case 1:
					ImageLoader.drawImage(paramGraphics, BundleManager.images[8], Menu.screenWidth / 2 - 110 + j * BundleManager.images[8].getWidth(), Menu.screenHeight / 2 - 145 + k * BundleManager.images[8].getHeight(), 3);
					break;
				case 2:
					ImageLoader.drawImage(paramGraphics, BundleManager.images[7], Menu.screenWidth / 2 - 110 + j * BundleManager.images[7].getWidth(), Menu.screenHeight / 2 - 145 + k * BundleManager.images[7].getHeight(), 3);
					break;
				case 3:
					ImageLoader.drawImage(paramGraphics, BundleManager.images[4], Menu.screenWidth / 2 - 110 + j * BundleManager.images[4].getWidth(), Menu.screenHeight / 2 - 145 + k * BundleManager.images[4].getHeight(), 3);
					break;
				}
			}
		}

		// The two play buttons; mode 8 stores its hit rectangles at these same centres.
		ImageLoader.drawImage(paramGraphics, BundleManager.images[34], Menu.screenWidth / 2 + 85, Menu.screenHeight / 2 + 140, 3);
		ImageLoader.drawImage(paramGraphics, BundleManager.images[36], Menu.screenWidth / 2 - 75,  Menu.screenHeight / 2 + 140, 3);

		for (int i = 0; i < tilePos[LevelData.level].length; i++)
		{
			if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1))
				continue;
			ImageLoader.drawImage(paramGraphics, BundleManager.images[2], Menu.screenWidth / 2 - 110 + tilePos[LevelData.level][i][0] * BundleManager.images[2].getWidth(), Menu.screenHeight / 2 - 145 + tilePos[LevelData.level][i][1] * BundleManager.images[2].getHeight(), 3);
		}

		// The player image holds 4 rows, so one row is a quarter of its height, and animDir is
		// passed as the row to draw. The y step therefore uses height / 4 per grid row.
		Engine.sprites.drawRow(paramGraphics, BundleManager.images[5], Menu.screenWidth / 2 - 110 + playerPos[LevelData.level][0] * BundleManager.images[5].getWidth(), Menu.screenHeight / 2 - 145 + playerPos[LevelData.level][1] * BundleManager.images[5].getHeight() / 4, animDir, 4, 3);

		// Second box pass drawn over the player: a box on a target cell (map value 3) gets image 3
		// and any other box image 2, which is the same test isLevelSolved() applies.
		for (int i = 0; i < tilePos[LevelData.level].length; i++)
		{
			if ((tilePos[LevelData.level][i][0] == -1) || (tilePos[LevelData.level][i][1] == -1))
				continue;
			if (LevelData.maps[LevelData.level][tilePos[LevelData.level][i][1]][tilePos[LevelData.level][i][0]] == 3)
				ImageLoader.drawImage(paramGraphics, BundleManager.images[3], Menu.screenWidth / 2 - 110 + tilePos[LevelData.level][i][0] * BundleManager.images[3].getWidth(), Menu.screenHeight / 2 - 145 + tilePos[LevelData.level][i][1] * BundleManager.images[3].getHeight(), 3);
			else
			{
				ImageLoader.drawImage(paramGraphics, BundleManager.images[2], Menu.screenWidth / 2 - 110 + tilePos[LevelData.level][i][0] * BundleManager.images[2].getWidth(), Menu.screenHeight / 2 - 145 + tilePos[LevelData.level][i][1] * BundleManager.images[2].getHeight(), 3);
			}
		}

		switch (phase)
		{
		default:
			switch (mode)
			{
			case 5:
				switch (pendingCursor)
				{
				// Resume draws nothing extra, because update() switches to mode 8 on the next
				// frame.
				case 1:
					return;
				// Sound dialog: two buttons from rows 0 and 1 of image 30. The left one fills
				// confirmRect (injects 32768, on) and the right one fills firstRect (injects
				// 65536, off).
				case 2:
					ScreenClearer.clearScreen(paramGraphics);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[17], Menu.screenWidth / 2, Menu.screenHeight / 2, 3);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[24], Menu.screenWidth / 2, Menu.screenHeight / 2 - 20, 3);
					Engine.sprites.drawRow(paramGraphics, BundleManager.images[30], Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, 0, 2, 3);
					Engine.sprites.drawRow(paramGraphics, BundleManager.images[30], Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, 1, 2, 3);
					Collision.setCentered(confirmRect, Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
					Collision.setCentered(firstRect, Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
					return;
				// Help page reached from the menu: text box id 3 inside an outlined frame, a back
				// button in firstRect, and the top and bottom bars in secondRect and fourthRect
				// for scroll taps.
				case 3:
					ImageLoader.drawImage(paramGraphics, BundleManager.images[0], Menu.screenWidth / 2, Menu.screenHeight / 2, 3);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[31], Menu.screenWidth / 2, Menu.screenHeight / 2 - 150, 3);
					ImageLoader.drawRegion(paramGraphics, BundleManager.images[31], Menu.screenWidth / 2, Menu.screenHeight / 2 + 150, 3, 1);
					Engine.sprites.drawRow(paramGraphics, BundleManager.images[9], Menu.screenWidth / 2, Menu.screenHeight / 2 - 140, 4, 7, 17);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[22], Menu.screenWidth / 2 + 70, Menu.screenHeight / 2 + 125, 3);
					Collision.setCentered(firstRect, Menu.screenWidth / 2 + 70, Menu.screenHeight / 2 + 125, BundleManager.images[22].getWidth(), BundleManager.images[22].getHeight());
					Collision.setCentered(secondRect, Menu.screenWidth / 2, Menu.screenHeight / 2 - 150, BundleManager.images[31].getWidth(), BundleManager.images[31].getHeight());
					Collision.setCentered(fourthRect, Menu.screenWidth / 2, Menu.screenHeight / 2 + 150, BundleManager.images[31].getWidth(), BundleManager.images[31].getHeight());
					paramGraphics.setColor(255, 125, 55);
					paramGraphics.drawRect(Menu.screenWidth / 2 - 85, Menu.screenHeight / 2 - 90, 180, 190);
					// The text lists the move keys (2, 4, 6, 8 or the navigation keys) and says
					// the left soft key restarts and the right soft key opens the menu.
					Engine.textBox.drawText(paramGraphics, "游戏中:数字键2/导航键上为方向上;数字键4/导航键左为方向左;数字键6/导航键右为方向右;数字键8/导航键下为方向下;左软键为重玩,右软键为菜单.", Menu.screenWidth / 2 - 80, Menu.screenHeight / 2 - 70, 160, 160, UiConstants.grayRgb, UiConstants.blueRgb, 3, 3);
					return;
				// Quit confirmation, with the same two-button layout and hit areas as the sound
				// dialog.
				case 4:
					ScreenClearer.clearScreen(paramGraphics);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[17], Menu.screenWidth / 2, Menu.screenHeight / 2, 3);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[25], Menu.screenWidth / 2, Menu.screenHeight / 2 - 20, 3);
					Engine.sprites.drawRow(paramGraphics, BundleManager.images[30], Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, 0, 2, 3);
					Engine.sprites.drawRow(paramGraphics, BundleManager.images[30], Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, 1, 2, 3);
					Collision.setCentered(confirmRect, Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
					Collision.setCentered(firstRect, Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
					return;
				// Menu list: each entry is one row of image 29, and the highlight image 28 is
				// drawn under the entry whose index equals cursor - 1.
				default:
					ScreenClearer.clearScreen(paramGraphics);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[23], Menu.screenWidth / 2, Menu.screenHeight / 2, 3);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[27], Menu.screenWidth / 2, Menu.screenHeight / 2 - 90, 3);
					int j = Menu.screenWidth / 2;
					int k = 0;
					// Wider spacing when the sound entry is hidden, so three entries span about
					// the same height as four.
					int m = RuntimeFlags.soundSupported ? 25 : 35;
					// the second menu entry is only shown when sound is supported
					for (int i1 = 0; i1 < 4; i1++)
					{
						// k counts only the entries drawn, so hidden entry 1 leaves no gap.
						// Example with sound: rows at h/2 - 30, -5, +20 and +45; without sound:
						// -30, +5 and +40.
						if ((RuntimeFlags.soundSupported) || (i1 != 1))
						{
							int i2 = Menu.screenHeight / 2 + k * m - 30;
							if (i1 == cursor - 1)
							{
								ImageLoader.drawImage(paramGraphics, BundleManager.images[28], j, i2, 3);
							}
							Engine.sprites.drawRow(paramGraphics, BundleManager.images[29], Menu.screenWidth / 2, i2, i1, 4, 3);
							// Entry index 0 to 3 picks firstRect to fourthRect; when sound is
							// hidden, secondRect is not refreshed here.
							Collision.setCentered(i1 == 0 ? firstRect : i1 == 1 ? secondRect : i1 == 2 ? thirdRect : fourthRect, Menu.screenWidth / 2, i2, BundleManager.images[29].getWidth(), BundleManager.images[29].getHeight() / 4);
							k++;
						}
					}
					return;
				}

			case 6:
				// Adds one to tickCount each time more than frameDelay ms have passed since
				// lastTick.
				now = Engine.frameTime; if (now - lastTick > frameDelay) { lastTick = now; tickCount += 1; }

				// The win panel is skipped while tickCount equals 1 and drawn otherwise, including
				// at 0 right after resetLevel().
				if (tickCount != 1) {
					ScreenClearer.clearScreen(paramGraphics);
					ImageLoader.drawRegion(paramGraphics, BundleManager.images[37], Menu.screenWidth / 2, Menu.screenHeight / 2, 6, 2);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[37], Menu.screenWidth / 2, Menu.screenHeight / 2, 10);
					Image image1 = BundleManager.images[14];
					int i2 = 0; int i3 = 15;
					// Draws the columns of image 14 whose index has started; column i5 uses frame
					// i5 and sits (image height - 4) pixels to the right of the previous one.
					for (int i5 = 0; i5 < 4; i5++) {
						if (laneIndex[i5] >= 0) {
							Engine.sprites.drawColumn(paramGraphics, image1, Menu.screenWidth / 2 + i3 + i5 * (image1.getHeight() - 4) - image1.getWidth() / 3 - 15, Menu.screenHeight / 2 + i2 + laneOffsets[laneIndex[i5]], i5, 4, 3);
						}
					}
					// Every 100 ms each column advances one step and clamps at index 12. Example:
					// after 3 steps laneIndex is {3, 2, 1, 0}, so all four columns show; after 15
					// steps every column rests at offset 0.
					if (Engine.frameTime - lastTick >= 100L) {
						lastTick = Engine.frameTime;
						for (int i5 = 0; i5 < laneIndex.length; i5++) {
							laneIndex[i5] += 1;
							if (laneIndex[i5] >= laneOffsets.length) {
								laneIndex[i5] = laneOffsets.length - 1;
							}
						}
					}
					// Continue button, registered in confirmRect so a tap injects 32768, which
					// update() mode 6 reads.
					ImageLoader.drawImage(paramGraphics, BundleManager.images[19], Menu.screenWidth / 2 - 70, Menu.screenHeight / 2 + 80, 3);
					Collision.setCentered(confirmRect, Menu.screenWidth / 2 - 70, Menu.screenHeight / 2 + 80, BundleManager.images[19].getWidth(), BundleManager.images[19].getHeight());
				}
				break;

			case 7:
				// Same one-second tick as mode 6.
				now = Engine.frameTime; if (now - lastTick > frameDelay) { lastTick = now; tickCount += 1; }

				if (tickCount != 1) {
					ScreenClearer.clearScreen(paramGraphics);
					ImageLoader.drawRegion(paramGraphics, BundleManager.images[37], Menu.screenWidth / 2, Menu.screenHeight / 2, 6, 2);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[37], Menu.screenWidth / 2, Menu.screenHeight / 2, 10);
					Image image1 = BundleManager.images[15];	
					int i2 = 0; int i3 = 5;
					// The columns run in sequence: only activeLane advances, one step per 100 ms,
					// and once it reaches index 12 activeLane moves to the next column, up to
					// column 3. Columns 0 to activeLane are drawn at their own steps, so finished
					// columns stay in place.
					if (activeLane < laneSteps.length) {
						for (int i5 = 0; i5 <= activeLane; i5++) {
							if (laneSteps[activeLane] < laneOffsets.length - 1) {
								if (Engine.frameTime - lastTick >= 100L) {
									lastTick = Engine.frameTime;
									laneSteps[activeLane] += 1;
								}
							}
							else if (activeLane < 3)
							{
								activeLane += 1;
							}
							
							// Same column x layout as mode 6 but with a 5-pixel offset and image
							// 15.
							Engine.sprites.drawColumn(paramGraphics, image1, Menu.screenWidth / 2 + i3 + i5 * (image1.getHeight() - 4) - image1.getWidth() / 3 - 15, Menu.screenHeight / 2 + i2 + laneOffsets[laneSteps[i5]], i5, 4, 3);
						}
					}
					// Back button in firstRect; a tap injects 65536, which update() mode 7 reads.
					ImageLoader.drawImage(paramGraphics, BundleManager.images[22], Menu.screenWidth / 2 + 70, Menu.screenHeight / 2 + 80, 3);
					Collision.setCentered(firstRect, Menu.screenWidth / 2 + 70, Menu.screenHeight / 2 + 80, BundleManager.images[22].getWidth(), BundleManager.images[22].getHeight());
				}
				break;

			// While playing, only the hit areas of the two play buttons drawn above are stored.
			case 8:
				Collision.setCentered(confirmRect, Menu.screenWidth / 2 - 75, Menu.screenHeight / 2 + 140, BundleManager.images[36].getWidth(), BundleManager.images[36].getHeight());
				Collision.setCentered(firstRect, Menu.screenWidth / 2 + 85, Menu.screenHeight / 2 + 140, BundleManager.images[34].getWidth(), BundleManager.images[34].getHeight());
				break;
			case 9:
				// Curtain: at most once per 5 ms, slideX shrinks and slideOffset grows by 5. Black
				// bars cover everything outside w/2 plus or minus slideOffset while the banner and
				// the level number (level + 1) rise by slideOffset * slideScale. Example, 240
				// wide: slideX 120 reaches -5 after 25 steps with slideOffset 125.
				if (slideX >= 0) {
					if (Engine.frameTime - lastTick >= 5L) {
						lastTick = Engine.frameTime;
						slideX -= 5;
						slideOffset += 5;
					}
					paramGraphics.setColor(0, 0, 0);
					paramGraphics.fillRect(0, 0, Menu.screenWidth / 2 - slideOffset, Menu.screenHeight);
					paramGraphics.fillRect(Menu.screenWidth / 2 + slideOffset, 0, Menu.screenWidth / 2 - slideOffset, Menu.screenHeight);
					ImageLoader.drawImage(paramGraphics, BundleManager.images[21], Menu.screenWidth / 2 + 20, Menu.screenHeight / 2 - slideOffset * slideScale, 10);
					Engine.sprites.drawNumber(paramGraphics, BundleManager.images[20], LevelData.level + 1, Menu.screenWidth / 2 + 20, Menu.screenHeight / 2 - slideOffset * slideScale, 0, 6);
				}
				else
				{
					ImageLoader.drawImage(paramGraphics, BundleManager.images[21], Menu.screenWidth / 2 + 20, Menu.screenHeight / 2 - slideOffset * slideScale, 10);
					Engine.sprites.drawNumber(paramGraphics, BundleManager.images[20], LevelData.level + 1, Menu.screenWidth / 2 + 20, Menu.screenHeight / 2 - slideOffset * slideScale, 0, 6);
					// Once slideX is below 0 the banner is drawn one last time and play begins in
					// mode 8, which also puts the menu cursor back on entry 1.
					setState(8, true);
				}

				break;
			}
		case 1:
		case 2:
			break;
		// Instruction page for phase 3: same frame as the menu help page but with its own images,
		// and text box id 1, the id update() scrolls in phase 3.
		case 3:
			ImageLoader.drawImage(paramGraphics, BundleManager.images[0], Menu.screenWidth / 2, Menu.screenHeight / 2, 3);

			ImageLoader.drawImage(paramGraphics, BundleManager.images[31], Menu.screenWidth / 2, Menu.screenHeight / 2 - 150, 3);
			ImageLoader.drawRegion(paramGraphics, BundleManager.images[31], Menu.screenWidth / 2, Menu.screenHeight / 2 + 150, 3, 1);

			ImageLoader.drawImage(paramGraphics, BundleManager.images[39], Menu.screenWidth / 2, Menu.screenHeight / 2 - 140, 17);
			
			ImageLoader.drawImage(paramGraphics, BundleManager.images[38], Menu.screenWidth / 2 + 70, Menu.screenHeight / 2 + 125, 3);
			Collision.setCentered(firstRect, Menu.screenWidth / 2 + 70, Menu.screenHeight / 2 + 125, BundleManager.images[38].getWidth(), BundleManager.images[38].getHeight());
			Collision.setCentered(secondRect, Menu.screenWidth / 2, Menu.screenHeight / 2 - 150, BundleManager.images[31].getWidth(), BundleManager.images[31].getHeight());
			Collision.setCentered(fourthRect, Menu.screenWidth / 2, Menu.screenHeight / 2 + 150, BundleManager.images[31].getWidth(), BundleManager.images[31].getHeight());

			paramGraphics.setColor(255, 125, 55);
			paramGraphics.drawRect(Menu.screenWidth / 2 - 85, Menu.screenHeight / 2 - 90, 180, 190);

			Engine.textBox.drawText(paramGraphics, "游戏中:数字键2/导航键上为方向上;数字键4/导航键左为方向左;数字键6/导航键右为方向右;数字键8/导航键下为方向下;左软键为重玩,右软键为菜单.", Menu.screenWidth / 2 - 80, Menu.screenHeight / 2 - 70, 160, 160, UiConstants.grayRgb, UiConstants.blueRgb, 3, 1);
		}
	}

	/**
	 * Resolves a tap against the hit rectangles left by the last paint(), so it needs a paint in
	 * the same state to have run first. Each rectangle is tested against a 1x1 box at the tap
	 * point.
	 */
	protected final void pointerPressed(int x, int y)
	{
		switch (phase)
		{
		default:
			switch (mode)
			{
			case 5:
				switch (pendingCursor)
				{
				case 0:
				default:
					// In the menu list a tap picks the entry and opens it at once by setting
					// pendingCursor, with no separate confirm as the keys need.
					if (Collision.overlaps(firstRect[0], firstRect[1], firstRect[2], firstRect[3], x, y, 1, 1))
					{
						cursor = 1;
						pendingCursor = cursor;
					}
					else if (Collision.overlaps(secondRect[0], secondRect[1], secondRect[2], secondRect[3], x, y, 1, 1))
					{
						cursor = 2;
						pendingCursor = cursor;
					}
					else if (Collision.overlaps(thirdRect[0], thirdRect[1], thirdRect[2], thirdRect[3], x, y, 1, 1))
					{
						cursor = 3;
						pendingCursor = cursor;
					}
					else if (Collision.overlaps(fourthRect[0], fourthRect[1], fourthRect[2], fourthRect[3], x, y, 1, 1))
					{
						cursor = 4;
						pendingCursor = cursor;
					}
					
					break;
				case 1:
					return;
				// Menu help page: taps on the back button and on the top and bottom bars inject
				// the close and scroll codes that update() case 3 reads.
				case 3: if (Collision.overlaps(firstRect[0], firstRect[1], firstRect[2], firstRect[3], x, y, 1, 1))
					{
						Menu.pressKey(65536);
					}
					else if (Collision.overlaps(secondRect[0], secondRect[1], secondRect[2], secondRect[3], x, y, 1, 1))
					{
						Menu.pressKey(1024);
					}
					else if (Collision.overlaps(fourthRect[0], fourthRect[1], fourthRect[2], fourthRect[3], x, y, 1, 1))
					{
						Menu.pressKey(2048);
					}
					break;
				// Sound dialog: left button injects 32768 (on), right button injects 65536 (off).
				case 2: if (Collision.overlaps(confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3], x, y, 1, 1))
					{
						Menu.pressKey(32768);
					}
					else if (Collision.overlaps(firstRect[0], firstRect[1], firstRect[2], firstRect[3], x, y, 1, 1))
					{
						Menu.pressKey(65536);
					}
					break;
				// Quit dialog: left button injects 32768 (quit), right button injects 65536
				// (cancel).
				case 4: if (Collision.overlaps(confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3], x, y, 1, 1))
					{
						Menu.pressKey(32768);
					}
					else if (Collision.overlaps(firstRect[0], firstRect[1], firstRect[2], firstRect[3], x, y, 1, 1))
					{
						Menu.pressKey(65536);
					}
				}
				break;
			
			// Continue button of the cleared-level panel.
			case 6:
				if (Collision.overlaps(confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3], x, y, 1, 1))
				{
					Menu.pressKey(32768);
				}
				break;
			// Back button of the final panel.
			case 7:
				if (Collision.overlaps(firstRect[0], firstRect[1], firstRect[2], firstRect[3], x, y, 1, 1))
				{
					Menu.pressKey(65536);
				}
				break;
			// Play buttons: left restarts the level (32768), right opens the pause menu (65536).
			case 8:
				if (Collision.overlaps(confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3], x, y, 1, 1))
				{
					Menu.pressKey(32768);
				}
				else if (Collision.overlaps(firstRect[0], firstRect[1], firstRect[2], firstRect[3], x, y, 1, 1))
				{
					Menu.pressKey(65536);
				}
				break;
			}
		case 1:
		case 2:
			break;
		// Instruction page: the same three targets as the menu help page, feeding update() phase
		// 3.
		case 3:
			if (Collision.overlaps(firstRect[0], firstRect[1], firstRect[2], firstRect[3], x, y, 1, 1))
			{
				Menu.pressKey(65536);
			}
			else if (Collision.overlaps(secondRect[0], secondRect[1], secondRect[2], secondRect[3], x, y, 1, 1))
			{
				Menu.pressKey(1024);
			}
			else if (Collision.overlaps(fourthRect[0], fourthRect[1], fourthRect[2], fourthRect[3], x, y, 1, 1))
			{
				Menu.pressKey(2048);
			}
		}
	}

	/**
	 * Runs the music check every frame, then in mode 8 moves to mode 6 when the level is solved
	 * before the last map, or to mode 7 when the last map is solved.
	 */
	public final void updateLogic()
	{
		updateSound();
		switch (phase)
		{
		default:
			switch (mode)
			{
			case 8:
				if ((isLevelSolved()) && (LevelData.level < LevelData.maps.length - 1))
				{
					setState(6, true);
				}

				if ((isLevelSolved()) && (LevelData.level == LevelData.maps.length - 1))
				{
					setState(7, true);
				}
				break;
			}
			break;
		case 1:
		case 2:
		case 6:
		case 7:
			break;
		}
	}

	/**
	 * Keeps the music in step with GameConstants.soundEnabled, only while the shared game screen
	 * is in mode 8. midlet.ready records whether the music was started, so the flag is only acted
	 * on when it changes; in any other mode the music is stopped.
	 */
	public final void updateSound()
	{
		BF_MIDlet midlet = BF_MIDlet.instance;
		if (midlet.gameScreen.mode == 8)
		{
			if (midlet.ready != GameConstants.soundEnabled)
			{
				midlet.ready = GameConstants.soundEnabled;
				if (midlet.ready)
					SoundThreadManager.getInstance().getInitialTask().schedule(0, 100);
				else
					SoundThreadManager.getInstance().getInitialTask().stop();
			}
			// Starts the task again whenever its player is back in PREFETCHED state (in MIDP a
			// stopped or finished Player returns to PREFETCHED), so the music keeps looping while
			// sound is on.
			if ((midlet.ready) && (SoundThreadManager.getInstance().getInitialTask().getState() == Player.PREFETCHED)) {
				SoundThreadManager.getInstance().getInitialTask().schedule(0, 100);
			}
		} else if (midlet.ready)
		{
			midlet.ready = false;
			SoundThreadManager.getInstance().getInitialTask().stop();
		}
	}

	public final void loadImages()
	{
		// The list is rebuilt only when its size differs from itemIds, so repeated calls reuse the
		// same Integer objects.
		if (menuItems.size() != itemIds.length)
		{
			menuItems.removeAllElements();
			for (int i = 0; i < itemIds.length; i++)
			{
				menuItems.addElement(new Integer(itemIds[i]));
			}
		}
		// Loads the bundle on every call; the start layout is reset only on the first call, so a
		// later reload keeps the board as it is.
		BundleManager.load(menuItems);

		if (!initialized)
		{
			resetLevel();
			resetCursor();
			initialized = true;
		}
	}

	/**
	 * Releases the same set of entries that loadImages() loaded.
	 */
	public final void unloadImages()
	{
		BundleManager.unload(menuItems);
	}

	/**
	 * Only play (mode 8) is sent back to the pause menu; any other state is left as it is.
	 */
	public final void returnToMenu()
	{
		if (mode == 8)
			setState(5, true); 
	}

	/**
	 * Reloads the start layout of LevelData.level: player cell, empty box slots, then the box
	 * cells, and clears moveDir, animDir and tickCount. A level outside 0 to 19 keeps the previous
	 * player cell and would index past the 20-entry arrays.
	 */
	public final void resetLevel()
	{
		moveDir = -1;
		animDir = 1;
		tickCount = 0;

		switch (LevelData.level)
		{
		case 0:
			playerPos[LevelData.level][0] = 6;
			playerPos[LevelData.level][1] = 8;
			break;
		case 1:
			playerPos[LevelData.level][0] = 3;
			playerPos[LevelData.level][1] = 4;
			break;
		case 2:
			playerPos[LevelData.level][0] = 3;
			playerPos[LevelData.level][1] = 7;
			break;
		case 3:
			playerPos[LevelData.level][0] = 4;
			playerPos[LevelData.level][1] = 6;
			break;
		case 4:
			playerPos[LevelData.level][0] = 5;
			playerPos[LevelData.level][1] = 5;
			break;
		case 5:
			playerPos[LevelData.level][0] = 9;
			playerPos[LevelData.level][1] = 5;
			break;
		case 6:
			playerPos[LevelData.level][0] = 9;
			playerPos[LevelData.level][1] = 8;
			break;
		case 7:
			playerPos[LevelData.level][0] = 3;
			playerPos[LevelData.level][1] = 8;
			break;
		case 8:
			playerPos[LevelData.level][0] = 7;
			playerPos[LevelData.level][1] = 6;
			break;
		case 9:
			playerPos[LevelData.level][0] = 5;
			playerPos[LevelData.level][1] = 10;
			break;
		case 10:
			playerPos[LevelData.level][0] = 3;
			playerPos[LevelData.level][1] = 8;
			break;
		case 11:
			playerPos[LevelData.level][0] = 6;
			playerPos[LevelData.level][1] = 10;
			break;
		case 12:
			playerPos[LevelData.level][0] = 5;
			playerPos[LevelData.level][1] = 10;
			break;
		case 13:
			playerPos[LevelData.level][0] = 6;
			playerPos[LevelData.level][1] = 10;
			break;
		case 14:
			playerPos[LevelData.level][0] = 6;
			playerPos[LevelData.level][1] = 10;
			break;
		case 15:
			playerPos[LevelData.level][0] = 5;
			playerPos[LevelData.level][1] = 10;
			break;
		case 16:
			playerPos[LevelData.level][0] = 8;
			playerPos[LevelData.level][1] = 5;
			break;
		case 17:
			playerPos[LevelData.level][0] = 6;
			playerPos[LevelData.level][1] = 10;
			break;
		case 18:
			playerPos[LevelData.level][0] = 8;
			playerPos[LevelData.level][1] = 8;
			break;
		case 19:
			playerPos[LevelData.level][0] = 5;
			playerPos[LevelData.level][1] = 3;
		}

		// Every slot is set to -1 first, so levels with fewer boxes leave the remaining slots
		// empty.
		for (int i = 0; i < tilePos[LevelData.level].length; i++)
			for (int j = 0; j < tilePos[LevelData.level][i].length; j++) {
				tilePos[LevelData.level][i][j] = -1;
			}
		// Each pass of this loop writes the same cells for the current level, so the result is the
		// same as a single pass.
		for (int i = 0; i < tilePos.length; i++) {
			switch (LevelData.level)
			{
			// Level 0 example: player at (6,8) with boxes at (5,7), (6,9), (5,8) and (7,7); slots
			// 4 to 11 stay -1.
			case 0:
				tilePos[LevelData.level][0][0] = 5;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 6;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 8;
				tilePos[LevelData.level][3][0] = 7;
				tilePos[LevelData.level][3][1] = 7;
				break;
			case 1:
				tilePos[LevelData.level][0][0] = 5;
				tilePos[LevelData.level][0][1] = 5;
				tilePos[LevelData.level][1][0] = 4;
				tilePos[LevelData.level][1][1] = 6;
				tilePos[LevelData.level][2][0] = 4;
				tilePos[LevelData.level][2][1] = 5;
				break;
			case 2:
				tilePos[LevelData.level][0][0] = 3;
				tilePos[LevelData.level][0][1] = 6;
				tilePos[LevelData.level][1][0] = 7;
				tilePos[LevelData.level][1][1] = 8;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 8;
				tilePos[LevelData.level][3][1] = 7;
				break;
			case 3:
				tilePos[LevelData.level][0][0] = 5;
				tilePos[LevelData.level][0][1] = 6;
				tilePos[LevelData.level][1][0] = 5;
				tilePos[LevelData.level][1][1] = 7;
				tilePos[LevelData.level][2][0] = 6;
				tilePos[LevelData.level][2][1] = 8;
				tilePos[LevelData.level][3][0] = 5;
				tilePos[LevelData.level][3][1] = 9;
				tilePos[LevelData.level][4][0] = 6;
				tilePos[LevelData.level][4][1] = 10;
				break;
			case 4:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 9;
				tilePos[LevelData.level][1][0] = 7;
				tilePos[LevelData.level][1][1] = 10;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 6;
				break;
			case 5:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 5;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 8;
				tilePos[LevelData.level][3][0] = 8;
				tilePos[LevelData.level][3][1] = 6;
				tilePos[LevelData.level][4][0] = 7;
				tilePos[LevelData.level][4][1] = 7;
				break;
			case 6:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 8;
				tilePos[LevelData.level][1][0] = 5;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 6;
				tilePos[LevelData.level][3][1] = 8;
				tilePos[LevelData.level][4][0] = 7;
				tilePos[LevelData.level][4][1] = 9;
				break;
			case 7:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 9;
				tilePos[LevelData.level][1][0] = 5;
				tilePos[LevelData.level][1][1] = 8;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 6;
				tilePos[LevelData.level][3][1] = 7;
				tilePos[LevelData.level][4][0] = 7;
				tilePos[LevelData.level][4][1] = 7;
				break;
			case 8:
				tilePos[LevelData.level][0][0] = 6;
				tilePos[LevelData.level][0][1] = 8;
				tilePos[LevelData.level][1][0] = 7;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 6;
				tilePos[LevelData.level][3][1] = 9;
				break;
			case 9:
				tilePos[LevelData.level][0][0] = 6;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 6;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 8;
				tilePos[LevelData.level][3][0] = 7;
				tilePos[LevelData.level][3][1] = 9;
				break;
			case 10:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 4;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 4;
				tilePos[LevelData.level][2][1] = 8;
				tilePos[LevelData.level][3][0] = 7;
				tilePos[LevelData.level][3][1] = 7;
				tilePos[LevelData.level][4][0] = 6;
				tilePos[LevelData.level][4][1] = 8;
				tilePos[LevelData.level][5][0] = 7;
				tilePos[LevelData.level][5][1] = 9;
				break;
			case 11:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 7;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 6;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 7;
				tilePos[LevelData.level][3][1] = 7;
				tilePos[LevelData.level][4][0] = 4;
				tilePos[LevelData.level][4][1] = 9;
				tilePos[LevelData.level][5][0] = 5;
				tilePos[LevelData.level][5][1] = 9;
				break;
			case 12:
				tilePos[LevelData.level][0][0] = 3;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 4;
				tilePos[LevelData.level][1][1] = 7;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 7;
				tilePos[LevelData.level][3][1] = 9;
				break;
			case 13:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 7;
				tilePos[LevelData.level][1][1] = 6;
				tilePos[LevelData.level][2][0] = 6;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 8;
				tilePos[LevelData.level][3][1] = 7;
				tilePos[LevelData.level][4][0] = 8;
				tilePos[LevelData.level][4][1] = 8;
				tilePos[LevelData.level][5][0] = 4;
				tilePos[LevelData.level][5][1] = 8;
				tilePos[LevelData.level][6][0] = 3;
				tilePos[LevelData.level][6][1] = 8;
				break;
			case 14:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 7;
				tilePos[LevelData.level][1][0] = 6;
				tilePos[LevelData.level][1][1] = 7;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 5;
				tilePos[LevelData.level][3][0] = 5;
				tilePos[LevelData.level][3][1] = 7;
				tilePos[LevelData.level][4][0] = 5;
				tilePos[LevelData.level][4][1] = 8;
				tilePos[LevelData.level][5][0] = 5;
				tilePos[LevelData.level][5][1] = 9;
				tilePos[LevelData.level][6][0] = 4;
				tilePos[LevelData.level][6][1] = 9;
				tilePos[LevelData.level][7][0] = 6;
				tilePos[LevelData.level][7][1] = 9;
				break;
			case 15:
				tilePos[LevelData.level][0][0] = 3;
				tilePos[LevelData.level][0][1] = 8;
				tilePos[LevelData.level][1][0] = 3;
				tilePos[LevelData.level][1][1] = 9;
				tilePos[LevelData.level][2][0] = 4;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 5;
				tilePos[LevelData.level][3][1] = 9;
				tilePos[LevelData.level][4][0] = 7;
				tilePos[LevelData.level][4][1] = 9;
				tilePos[LevelData.level][5][0] = 7;
				tilePos[LevelData.level][5][1] = 8;
				break;
			case 16:
				tilePos[LevelData.level][0][0] = 4;
				tilePos[LevelData.level][0][1] = 6;
				tilePos[LevelData.level][1][0] = 5;
				tilePos[LevelData.level][1][1] = 6;
				tilePos[LevelData.level][2][0] = 6;
				tilePos[LevelData.level][2][1] = 6;
				tilePos[LevelData.level][3][0] = 5;
				tilePos[LevelData.level][3][1] = 8;
				tilePos[LevelData.level][4][0] = 4;
				tilePos[LevelData.level][4][1] = 9;
				break;
			case 17:
				tilePos[LevelData.level][0][0] = 6;
				tilePos[LevelData.level][0][1] = 6;
				tilePos[LevelData.level][1][0] = 7;
				tilePos[LevelData.level][1][1] = 7;
				tilePos[LevelData.level][2][0] = 7;
				tilePos[LevelData.level][2][1] = 8;
				tilePos[LevelData.level][3][0] = 4;
				tilePos[LevelData.level][3][1] = 8;
				tilePos[LevelData.level][4][0] = 5;
				tilePos[LevelData.level][4][1] = 9;
				break;
			case 18:
				tilePos[LevelData.level][0][0] = 6;
				tilePos[LevelData.level][0][1] = 6;
				tilePos[LevelData.level][1][0] = 5;
				tilePos[LevelData.level][1][1] = 7;
				tilePos[LevelData.level][2][0] = 7;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 6;
				tilePos[LevelData.level][3][1] = 8;
				tilePos[LevelData.level][4][0] = 4;
				tilePos[LevelData.level][4][1] = 8;
				tilePos[LevelData.level][5][0] = 3;
				tilePos[LevelData.level][5][1] = 8;
				tilePos[LevelData.level][6][0] = 5;
				tilePos[LevelData.level][6][1] = 9;
				tilePos[LevelData.level][7][0] = 6;
				tilePos[LevelData.level][7][1] = 10;
				tilePos[LevelData.level][8][0] = 7;
				tilePos[LevelData.level][8][1] = 9;
				break;
			case 19:
				tilePos[LevelData.level][0][0] = 5;
				tilePos[LevelData.level][0][1] = 4;
				tilePos[LevelData.level][1][0] = 5;
				tilePos[LevelData.level][1][1] = 6;
				tilePos[LevelData.level][2][0] = 5;
				tilePos[LevelData.level][2][1] = 7;
				tilePos[LevelData.level][3][0] = 5;
				tilePos[LevelData.level][3][1] = 8;
				tilePos[LevelData.level][4][0] = 5;
				tilePos[LevelData.level][4][1] = 9;
				tilePos[LevelData.level][5][0] = 5;
				tilePos[LevelData.level][5][1] = 11;
				tilePos[LevelData.level][6][0] = 4;
				tilePos[LevelData.level][6][1] = 9;
				tilePos[LevelData.level][7][0] = 6;
				tilePos[LevelData.level][7][1] = 9;
				tilePos[LevelData.level][8][0] = 3;
				tilePos[LevelData.level][8][1] = 7;
				tilePos[LevelData.level][9][0] = 4;
				tilePos[LevelData.level][9][1] = 7;
				tilePos[LevelData.level][10][0] = 6;
				tilePos[LevelData.level][10][1] = 7;
				tilePos[LevelData.level][11][0] = 7;
				tilePos[LevelData.level][11][1] = 7;
			}
		}
	}

	/**
	 * Must run before startFade() for the curtain to play in full. Example, 240x320: slideX 120,
	 * slideScale 320 / 240 = 1 by integer division, so the banner rises one pixel per pixel of
	 * opening.
	 */
	public final void resetSlide()
	{
		slideX = (Menu.screenWidth / 2);
		slideOffset = 0;
		slideScale = (Menu.screenHeight / Menu.screenWidth);
	}

	/**
	 * Solved when every box with valid coordinates sits on a map cell of value 3; empty slots are
	 * ignored, so a level with no boxes counts as solved, as does a level index past the last map.
	 */
	private boolean isLevelSolved()
	{
		if (LevelData.level <= LevelData.maps.length - 1)
		{
			for (int j = 0; j < tilePos[LevelData.level].length; j++) {
				if ((tilePos[LevelData.level][j][0] == -1) || (tilePos[LevelData.level][j][1] == -1) || (LevelData.maps[LevelData.level][tilePos[LevelData.level][j][1]][tilePos[LevelData.level][j][0]] == 3))
					continue;
				return false;
			}
		}

		return true;
	}

	/**
	 * When RuntimeFlags.backEnabled is set, hiding the screen during play opens the pause menu.
	 */
	public final void onHide()
	{
		if (RuntimeFlags.backEnabled)
			returnToMenu();
	}
	
	/**
	 * New arrays give both cleared-level animations a fresh start: columns staggered by 0 to 3
	 * steps for mode 6, and every column at step 0 with column 0 active for mode 7.
	 */
	private void resetLanes() {
		laneIndex = new int[] { 0, -1, -2, -3 };
		laneOffsets = new int[] {
				-135, -100, -30, -10, 0, 10, 20, 15, 10, 5, 0, -5, 0
		};
		activeLane = 0;
		laneSteps = new int[] { 0, 0, 0, 0 };
	}
}
