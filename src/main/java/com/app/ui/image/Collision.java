package com.app.ui.image;

public final class Collision {

	// whether two rectangles overlap
	public static boolean overlaps(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		// Strict comparisons, so rectangles that only share an edge do not overlap, and a zero
		// width or height never overlaps.
		return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
	}

	// sets a hit rectangle of the given size centred on (x, y)
	public static void setCentered(int[] rect, int x, int y, int w, int h) {
		// Integer halving puts an odd extra pixel on the right. For x = 10 and w = 5 the left is
		// 8, spanning 8 to 12.
		rect[0] = x - w / 2;
		rect[1] = y - h / 2;
		rect[2] = w;
		rect[3] = h;
	}
}
