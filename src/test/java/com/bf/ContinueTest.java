/*
 * Checks that progress saved to file-backed records outlives a restart. One emulator run stores
 * level 4, a second run reads the same files, and the first menu choice then resumes play on level
 * 4.
 */
package com.bf;

import static com.bf.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ContinueTest {

	/**
	 * Deletes children first, so each directory is empty when its own delete runs; listFiles gives
	 * null for a plain file and the loop is skipped.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	@Test
	public void afterARestartContinueResumesTheSavedLevel() throws Exception {
		// the records are kept in files under user.home, as in the emulator's window
		File home = new File("target/home");
		delete(home);
		System.setProperty("user.home", home.getAbsolutePath());
		Phone first = Phone.start("file");
		first.call(first.call(first.type("com.bf.config.GameConfig"), "getInstance"), "setProgress", 4);

		Phone phone = Phone.start("file");
		Object game = phone.game("gameScreen");
		// With progress saved the menu opens on entry 1, so FIRE picks it.
		assertEquals(1, getInt(phone.game("menuScreen"), "cursor"));
		phone.press(FIRE);
		phone.await("play", () -> phone.screen().equals("GameScreen") && getInt(game, "mode") == 8);
		assertEquals(4, ((Integer) phone.get("com.bf.ui.LevelData", "level")).intValue());
		assertArrayEquals(new int[] { 5, 5 }, ((int[][]) get(game, "playerPos"))[4]);
	}
}
