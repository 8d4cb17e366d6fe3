package com.app.core.engine;

import javax.microedition.lcdui.Graphics;

/**
 * Labels of the soft keys.
 */
public final class SoftKeys {

	// the screens draw their soft keys' art themselves, so no label is set here
	public final void paint(Graphics g) {
	}

	public final void drawLabel(Graphics g, String text, int x, int y, int anchor, int color, int shadowColor) {
		g.setColor(shadowColor);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
