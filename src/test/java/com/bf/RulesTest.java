/*
 * Tests parts of the game outside the screen flow by calling them through the MIDlet's class
 * loader: the image loader's size check, the paged text box's page wrapping, and the config
 * record's layout and reload.
 */
package com.bf;

import static com.bf.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest {

	@Test
	public void aPackedImageOfTheWrongSizeFailsAndSoDoEveryLaterLoad() throws Exception {
		Phone phone = Phone.start();
		Object loader = phone.type("com.app.ui.image.ImageLoader").newInstance();
		// setTable takes name and size pairs; 0.png loads, 2.png fails, and 4.png, loaded after
		// that failure, fails as well.
		phone.call(loader, "setTable", 2, new String[] { "0.png", "10248", "2.png", "1321", "4.png", "826" });
		assertNotNull(phone.call(loader, "loadImage", "/icons/", "0.png"));
		assertNull(phone.call(loader, "loadImage", "/icons/", "2.png"));
		assertNull(phone.call(loader, "loadImage", "/icons/", "4.png"));
	}

	@Test
	public void theTextBoxTurnsPagesAndWrapsAtEitherEnd() throws Exception {
		Phone phone = Phone.start();
		Object box = phone.type("com.app.ui.image.PagedTextBox").newInstance();
		Graphics g = Image.createImage(240, 320).getGraphics();
		String text = "1*2*3*4*5*6*7*8*9*10*11*12*13*14*15*16*17*18*19*20*21*22*23*24*25*26*27*28*29*30";
		// The last argument picks slot 2, so the page arrays are read at index 2.
		phone.call(box, "drawText", g, text, 0, 0, 160, 160, new int[3], new int[3], 0, 2);
		int[] page = (int[]) get(box, "pageIndex");
		int count = ((int[]) get(box, "pageCount"))[2];
		assertTrue(count > 1);
		for (int turned = 1; turned < count; turned++) {
			// scrollBy returns false for each turn inside the text and true when stepping past the
			// last page wraps to page 0. Stepping back from 0 wraps to the last page and returns
			// false.
			assertEquals(Boolean.FALSE, phone.call(box, "scrollBy", 2, 1));
			assertEquals(turned, page[2]);
		}
		assertEquals(Boolean.TRUE, phone.call(box, "scrollBy", 2, 1));
		assertEquals(0, page[2]);
		assertEquals(Boolean.FALSE, phone.call(box, "scrollBy", 2, -1));
		assertEquals(count - 1, page[2]);
	}

	@Test
	public void theConfigRecordIsWrittenAndReadBack() throws Exception {
		Phone phone = Phone.start();
		Class<?> type = phone.type("com.bf.config.GameConfig");
		phone.call(phone.call(type, "getInstance"), "setProgress", 7);
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(
				RecordStore.openRecordStore("ZHIHERENGAMECONFIG", false).getRecord(1)));
		// The record is seven ints with progress first; the 7 written just above is the only value
		// this test sets.
		int[] expected = { 7, 0, 0, 1, 1, 5, 3 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], record.readInt());
		}
		// Clearing the singleton field makes getInstance build a new object, which reads progress
		// back from the store.
		phone.set("com.bf.config.GameConfig", "instance", null);
		Object config = phone.call(type, "getInstance");
		assertEquals(7, phone.progress());
		// After resetDefaults hasProgress is false, and a fresh instance also reads no progress
		// above 0.
		phone.call(config, "resetDefaults");
		assertEquals(Boolean.FALSE, phone.call(config, "hasProgress"));
		phone.set("com.bf.config.GameConfig", "instance", null);
		assertFalse(phone.progress() > 0);
	}
}
