/*
 * Draws strings in the font already set on the Graphics, with an optional outline under the main
 * text. Every drawString and drawStringAlt overload hands its work to the seven-argument
 * drawString with int[] colours, passing null for any colour it lacks.
 */
package com.app.core.main;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the graphics' font, filled and outlined in the given RGB colours.
 */
public final class TextRenderer {

	public final int stringWidth(Graphics g, String s) {
		return g.getFont().stringWidth(s);
	}

	public final int lineHeight(Graphics g) {
		return g.getFont().getHeight();
	}

	/**
	 * The outline is the text drawn four times, one pixel left, right, up and down, so the text
	 * drawn last at (x, y) sits on top of it. Each colour array is read as red, green and blue at
	 * indexes 0 to 2.
	 */
	public final void drawString(Graphics g, String s, int x, int y, int anchor, int[] fill, int[] outline) {
		if (outline != null) {
			g.setColor(outline[0], outline[1], outline[2]);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x, y - 1, anchor);
			g.drawString(s, x, y + 1, anchor);
		}
		// With fill null the text keeps the current colour, which is the outline colour when an
		// outline was just drawn.
		if (fill != null) {
			g.setColor(fill[0], fill[1], fill[2]);
		}
		g.drawString(s, x, y, anchor);
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		// The (int[]) cast picks the int[] overload, since a bare null would fit the int[][] one
		// as well.
		this.drawString(g, s, x, y, anchor, (int[]) null, null);
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor, int[] fill) {
		this.drawString(g, s, x, y, anchor, fill, null);
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor, int[][] fills, int[] outline) {
		this.drawString(g, s, x, y, anchor, (int[]) null, outline);
	}

	public final void drawStringAlt(Graphics g, String s, int x, int y, int anchor, int[] fill) {
		this.drawString(g, s, x, y, anchor, fill, null);
	}

	public final void drawStringAlt(Graphics g, String s, int x, int y, int anchor, int[] fill, int[] outline) {
		this.drawString(g, s, x, y, anchor, fill, outline);
	}
}
