/*
 * Checks the main menu in the emulator: the loading bar reaching 100, cursor moves by arrow and
 * digit keys, the help and about pages, the two-step exit, and the same actions done by taps. Menu
 * state is read from the menuScreen fields cursor, subState and state, and what the MIDlet asked
 * of the host from Phone.requests.
 */
package com.bf;

import static com.bf.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

	@Test
	public void startRunsTheLoadingBarToTheEndThenShowsTheMainMenu() throws Exception {
		Phone phone = Phone.start();
		Object loading = get(phone.midlet, "loadingScreen");
		assertEquals(100, getInt(loading, "drawnProgress"));
		assertEquals(0, getInt(phone.game("menuScreen"), "cursor"));
		assertEquals(-1, getInt(phone.game("menuScreen"), "subState"));
	}

	@Test
	public void cursorMovesWithArrowsAndDigitsWrapsAndSkipsContinueWhileNothingIsSaved() throws Exception {
		Phone phone = Phone.start();
		Object menu = phone.game("menuScreen");
		// With nothing saved DOWN goes from 0 to 2, past the entry at 1, and UP from 0 wraps to 6.
		// LEFT and RIGHT act as UP and DOWN, and digits 8, 2, 4 and 6 act as DOWN, UP, LEFT and
		// RIGHT.
		int[][] steps = { { DOWN, 2 }, { UP, 0 }, { UP, 6 }, { DOWN, 0 }, { LEFT, 6 }, { RIGHT, 0 },
				{ '8', 2 }, { '2', 0 }, { '4', 6 }, { '6', 0 } };
		for (int[] step : steps) {
			phone.press(step[0]);
			assertEquals(step[1], getInt(menu, "cursor"));
		}
	}

	@Test
	public void helpAndAboutPagesTurnAndTheRightSoftKeyReturns() throws Exception {
		Phone phone = Phone.start();
		Object menu = phone.game("menuScreen");
		// DOWN three times gives 2, 3 and 4, where FIRE opens help (subState 4); one more DOWN
		// later gives 5, the about page.
		phone.press(DOWN, DOWN, DOWN, FIRE);
		assertEquals(4, getInt(menu, "subState"));
		phone.press(RIGHT_SOFT);
		assertEquals(-1, getInt(menu, "subState"));
		phone.press(DOWN, FIRE);
		assertEquals(5, getInt(menu, "subState"));
		// pageIndex is the live array, so later presses show in it without reading the field
		// again; slot 0 holds the about text.
		int[] pages = (int[]) get(phone.get("com.app.core.engine.Engine", "textBox"), "pageIndex");
		int count = ((int[]) get(phone.get("com.app.core.engine.Engine", "textBox"), "pageCount"))[0];
		assertTrue("the about text must fill more than one page, which needs a Chinese font", count > 1);
		phone.press(DOWN);
		assertEquals(1, pages[0]);
		phone.press(UP);
		assertEquals(0, pages[0]);
		// UP on page 0 wraps to the last page.
		phone.press(UP);
		assertEquals(count - 1, pages[0]);
		phone.press(RIGHT_SOFT);
		assertEquals(-1, getInt(menu, "subState"));
		assertEquals(5, getInt(menu, "cursor"));
	}

	@Test
	public void exitAsksFirstThenItsPopupQuits() throws Exception {
		Phone phone = Phone.start();
		Object menu = phone.game("menuScreen");
		// UP from 0 wraps to entry 6, whose FIRE asks first (state 1). Confirming shows the popup
		// (state 2), and its right soft key ends the MIDlet without asking for a URL.
		phone.press(UP, FIRE);
		assertEquals(1, getInt(menu, "state"));
		phone.press(RIGHT_SOFT);
		assertEquals(-1, getInt(menu, "state"));
		phone.press(FIRE, LEFT_SOFT);
		assertEquals(2, getInt(menu, "state"));
		phone.press(RIGHT_SOFT);
		phone.await("the MIDlet to end", () -> phone.requests.contains("destroyed"));
		assertFalse(phone.requests.toString().contains("url"));
	}

	@Test
	public void tapsBesideTheItemMoveTheCursorOnItChooseAndOnButtonsAndArrowsAct() throws Exception {
		Phone phone = Phone.start();
		Object menu = phone.game("menuScreen");
		// A tap on the right of the row moves the cursor down; three taps on the left go 2, 0, 6,
		// 5.
		phone.tap(216, 278);
		assertEquals(2, getInt(menu, "cursor"));
		phone.tap(24, 278);
		phone.tap(24, 278);
		phone.tap(24, 278);
		assertEquals(5, getInt(menu, "cursor"));
		phone.tap(120, 278);
		assertEquals(5, getInt(menu, "subState"));
		int[] pages = (int[]) get(phone.get("com.app.core.engine.Engine", "textBox"), "pageIndex");
		// A tap low on the page turns it forward, a tap at the top turns it back.
		phone.tap(120, 310);
		assertEquals(1, pages[0]);
		phone.tap(120, 10);
		assertEquals(0, pages[0]);
		phone.tap(190, 285);
		assertEquals(-1, getInt(menu, "subState"));
		phone.tap(216, 278);
		phone.tap(120, 278);
		assertEquals(1, getInt(menu, "state"));
		phone.tap(210, 240);
		assertEquals(-1, getInt(menu, "state"));
		phone.tap(120, 278);
		phone.tap(30, 240);
		assertEquals(2, getInt(menu, "state"));
		phone.tap(222, 303);
		phone.await("the MIDlet to end", () -> phone.requests.contains("destroyed"));
		assertFalse(phone.requests.toString().contains("url"));
	}

	@Test
	public void exitPopupConfirmOpensThePortalThenEnds() throws Exception {
		Phone phone = Phone.start();
		phone.press(UP, FIRE, LEFT_SOFT, LEFT_SOFT);
		assertOpensPortalThenEnds(phone);
	}

	@Test
	public void moreGamesOpensThePortalThenEnds() throws Exception {
		Phone phone = Phone.start();
		phone.press(DOWN, FIRE);
		assertOpensPortalThenEnds(phone);
	}

	/**
	 * The URL request must be the first one, made before the MIDlet asks to end.
	 */
	private static void assertOpensPortalThenEnds(Phone phone) throws Exception {
		phone.await("the MIDlet to end", () -> phone.requests.contains("destroyed"));
		assertEquals("url http://portal.example/more/games", phone.requests.get(0));
	}
}
