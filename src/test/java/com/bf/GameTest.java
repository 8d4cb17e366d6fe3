/*
 * Plays whole games through the emulator and reads the game screen's fields by reflection. newGame
 * presses FIRE on the main menu and waits for the instructions (phase 3), and play then skips them
 * with the right soft key and waits for mode 8, in which the later arrow presses move the worker.
 * Worker and box positions come from per-level arrays indexed by LevelData.level, so they follow
 * the level as it advances.
 */
package com.bf;

import static com.bf.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
	// a way through each level, in U, D, L and R moves
	private static final String[] SOLUTIONS = {
		"DULRULURRD", "DDDRRULRUL", "UDDRRURRRDL", "RLDRDRDDUL", "DLDDRDLDRRR", "LDLDLLLDRD", "LLDLULLDRUU",
		"RDRRUURLLD", "DLLRRDDULD", "UURRDULDUU", "RDUURRRLDRD", "RULUURLLLDDR", "RRULULLURLL",
		"UURUULDDRRULLLLDL", "RUULLULRRUULLDRDDDRLL", "ULLURURRDRD", "LLLDLRRDDLDL", "ULULRRRULU",
		"ULDDLDLLURURLDLULLUURRRRLD", "RDDDLLUURDDRRRDDLLLRRUDLLUDRDULDUURDLLDUUDDLDDRRLLUURUUURDLLRRRR"
	};

	/**
	 * Set by newGame or directly by a test; every helper below reads it.
	 */
	private Phone phone;
	private Object game;

	private void newGame() throws Exception {
		this.phone = Phone.start();
		this.game = this.phone.game("gameScreen");
		this.phone.press(FIRE);
		// Checking the screen name as well as the phase makes sure the press reached the game
		// screen.
		this.phone.await("the instructions", () -> this.phone.screen().equals("GameScreen") && getInt(this.game, "phase") == 3);
	}

	private void play() throws Exception {
		newGame();
		this.phone.press(RIGHT_SOFT);
		awaitMode(8);
	}

	private void awaitMode(int mode) throws Exception {
		this.phone.await("mode " + mode, () -> getInt(this.game, "mode") == mode);
	}

	private int level() throws Exception {
		return ((Integer) this.phone.get("com.bf.ui.LevelData", "level")).intValue();
	}

	/**
	 * The worker's (x, y) on the current level, with y growing downwards: UP takes (6, 8) to (6,
	 * 7). The level is read anew on each call.
	 */
	private int[] worker() throws Exception {
		return ((int[][]) get(this.game, "playerPos"))[level()];
	}

	private int[] box(int index) throws Exception {
		return ((int[][][]) get(this.game, "tilePos"))[level()][index];
	}

	@Test
	public void newGameShowsTheInstructionsThenTheBannerThenLevelOne() throws Exception {
		newGame();
		assertEquals(0, level());
		// pageCount holds one count per text-box slot, and slot 1 holds the instructions here.
		int pages = ((int[]) get(this.phone.get("com.app.core.engine.Engine", "textBox"), "pageCount"))[1];
		for (int page = 1; page < pages; page++) {
			this.phone.press(DOWN);
			assertEquals(3, getInt(this.game, "phase"));
		}
		// The DOWN on the last page ends the instructions: phase goes to 0 and mode to 9, and mode
		// 8 follows.
		this.phone.press(DOWN);
		assertEquals(0, getInt(this.game, "phase"));
		assertEquals(9, getInt(this.game, "mode"));
		awaitMode(8);
		assertArrayEquals(new int[] { 6, 8 }, worker());
	}

	@Test
	public void savedProgressAsksBeforeANewGameYesClearsItNoReturns() throws Exception {
		this.phone = Phone.start();
		this.game = this.phone.game("gameScreen");
		Object menu = this.phone.game("menuScreen");
		// Progress is set before FIRE, so New Game raises the confirm dialog (state 0) instead of
		// starting at once.
		this.phone.call(this.phone.call(this.phone.type("com.bf.config.GameConfig"), "getInstance"), "setProgress", 3);
		this.phone.press(FIRE);
		this.phone.await("the confirm dialog", () -> getInt(menu, "state") == 0);
		// The right soft key backs out to state -1 and keeps progress 3; the left one clears it to
		// 0 and starts level 0.
		this.phone.press(RIGHT_SOFT);
		assertEquals(-1, getInt(menu, "state"));
		assertEquals(3, this.phone.progress());
		this.phone.press(FIRE);
		this.phone.await("the confirm dialog", () -> getInt(menu, "state") == 0);
		this.phone.press(LEFT_SOFT);
		assertEquals(0, this.phone.progress());
		this.phone.await("the instructions", () -> this.phone.screen().equals("GameScreen") && getInt(this.game, "phase") == 3);
		this.phone.press(RIGHT_SOFT);
		awaitMode(8);
		assertEquals(0, level());
	}

	@Test
	public void theWorkerMovesPushesOneBoxAndIsStoppedByWallsAndSecondBoxes() throws Exception {
		play();
		this.phone.press(UP);
		assertArrayEquals(new int[] { 6, 7 }, worker());
		// Box 3 starts at (7, 7): the first RIGHT pushes it to (8, 7) and the second to (9, 7),
		// where the third RIGHT cannot move it.
		this.phone.press(RIGHT, RIGHT);
		assertArrayEquals(new int[] { 8, 7 }, worker());
		assertArrayEquals(new int[] { 9, 7 }, box(3));
		this.phone.press(RIGHT);
		assertArrayEquals(new int[] { 8, 7 }, worker());
		assertArrayEquals(new int[] { 9, 7 }, box(3));
		// LLUL goes (8, 7), (7, 7), (6, 7), (6, 6), (5, 6); DOWN then meets box 0 with box 2
		// behind it, so nothing moves.
		this.phone.walk("LLUL");
		assertArrayEquals(new int[] { 5, 6 }, worker());
		this.phone.press(DOWN);
		assertArrayEquals(new int[] { 5, 6 }, worker());
		assertArrayEquals(new int[] { 5, 7 }, box(0));
		assertArrayEquals(new int[] { 5, 8 }, box(2));
		// The left soft key puts the worker and box 3 back on their starting squares.
		this.phone.press(LEFT_SOFT);
		assertArrayEquals(new int[] { 6, 8 }, worker());
		assertArrayEquals(new int[] { 7, 7 }, box(3));
	}

	@Test
	public void everyLevelCanBeCompletedEachSavesTheNextAndTheLastEndsOnTheAllClearScreen() throws Exception {
		play();
		// Each press waits for two frames, so the frame rate sets how long the walk through every
		// solution takes.
		this.phone.call(this.phone.type("com.app.core.engine.screen.CanvasManager"), "setFrameRate", 100);
		for (int level = 0; level < SOLUTIONS.length - 1; level++) {
			this.phone.walk(SOLUTIONS[level]);
			// Each cleared level reaches mode 6, and its left soft key loads the next level and
			// saves it as progress; the last level instead reaches mode 7, whose right soft key
			// leaves to the main menu.
			awaitMode(6);
			this.phone.press(LEFT_SOFT);
			assertEquals(level + 1, level());
			assertEquals(level + 1, this.phone.progress());
			awaitMode(8);
		}
		this.phone.walk(SOLUTIONS[SOLUTIONS.length - 1]);
		awaitMode(7);
		this.phone.press(RIGHT_SOFT);
		this.phone.await("the main menu", () -> this.phone.screen().equals("GameMenu"));
	}

	@Test
	public void theInGameMenuGoesBackSetsSoundShowsHelpAndLeavesAfterItsConfirm() throws Exception {
		play();
		this.phone.press(RIGHT_SOFT);
		assertEquals(5, getInt(this.game, "mode"));
		this.phone.press(FIRE);
		awaitMode(8);
		// These keys reach the in-game menu's sound entry and turn sound on with the left soft
		// key; FIRE and the right soft key then turn it off.
		this.phone.press(RIGHT_SOFT, DOWN, FIRE, LEFT_SOFT);
		assertEquals(Boolean.TRUE, this.phone.get("com.bf.common.GameConstants", "soundEnabled"));
		this.phone.press(FIRE, RIGHT_SOFT);
		assertEquals(Boolean.FALSE, this.phone.get("com.bf.common.GameConstants", "soundEnabled"));
		this.phone.press(DOWN, FIRE);
		assertEquals(3, getInt(this.game, "pendingCursor"));
		this.phone.press(RIGHT_SOFT);
		assertEquals(0, getInt(this.game, "pendingCursor"));
		// Entry 4 leaves the game only after its confirm: the right soft key cancels it, then FIRE
		// and the left soft key go to the main menu.
		this.phone.press(DOWN, FIRE, RIGHT_SOFT);
		assertEquals(0, getInt(this.game, "pendingCursor"));
		assertEquals(4, getInt(this.game, "cursor"));
		this.phone.press(FIRE, LEFT_SOFT);
		this.phone.await("the main menu", () -> this.phone.screen().equals("GameMenu"));
		assertEquals(-1, getInt(this.phone.game("menuScreen"), "subState"));
	}

	@Test
	public void tapsOnTheButtonsAndMenuEntriesActAsTheirKeys() throws Exception {
		newGame();
		// On the 240 by 320 screen, (190, 285) and (205, 300) act as the right soft key and (45,
		// 300) as the left one.
		this.phone.tap(190, 285);
		awaitMode(8);
		this.phone.press(UP);
		this.phone.tap(45, 300);
		assertArrayEquals(new int[] { 6, 8 }, worker());
		this.phone.tap(205, 300);
		assertEquals(5, getInt(this.game, "mode"));
		this.phone.tap(120, 205);
		assertEquals(4, getInt(this.game, "pendingCursor"));
		this.phone.tap(210, 240);
		assertEquals(0, getInt(this.game, "pendingCursor"));
		this.phone.tap(120, 180);
		assertEquals(3, getInt(this.game, "pendingCursor"));
		this.phone.tap(190, 285);
		assertEquals(0, getInt(this.game, "pendingCursor"));
		this.phone.tap(120, 130);
		awaitMode(8);
		this.phone.walk(SOLUTIONS[0]);
		awaitMode(6);
		// Waits for tickCount to pass 1 so the level-clear screen takes the tap that loads level
		// 1.
		this.phone.await("the level-clear screen, a second later", () -> getInt(this.game, "tickCount") > 1);
		this.phone.tap(50, 240);
		assertEquals(1, level());
	}

	@Test
	public void soundOnStartsTheMusicInPlayAndOffStopsIt() throws Exception {
		this.phone = Phone.start();
		this.game = this.phone.game("gameScreen");
		// From the main menu this turns sound on in the settings, then goes back up to New Game.
		this.phone.press(DOWN, DOWN, FIRE, LEFT_SOFT, UP, UP, FIRE);
		this.phone.await("the instructions", () -> this.phone.screen().equals("GameScreen"));
		this.phone.press(RIGHT_SOFT);
		awaitMode(8);
		// 400 is the MMAPI Player.STARTED state.
		this.phone.await("the music", () -> musicState() == 400);
		this.phone.press(RIGHT_SOFT, DOWN, FIRE, RIGHT_SOFT, UP, FIRE);
		awaitMode(8);
		this.phone.await("the music to stop", () -> musicState() == -1);
		// Moving after sound is off must not start the music again.
		this.phone.press(LEFT, RIGHT);
		assertEquals(-1, musicState());
	}

	private int musicState() throws Exception {
		return ((Integer) this.phone.call(this.phone.type("com.bf.sound.AudioPlayer"), "getPlayerState", 0)).intValue();
	}

	@Test
	public void pausingDuringPlayShowsTheInGameMenu() throws Exception {
		play();
		// Pausing the MIDlet during play switches to the in-game menu (mode 5) with the cursor on
		// 1.
		MIDletBridge.getMIDletAccess(this.phone.midlet).pauseApp();
		assertEquals(5, getInt(this.game, "mode"));
		assertTrue(getInt(this.game, "cursor") == 1);
	}
}
