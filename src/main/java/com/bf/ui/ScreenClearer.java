/*
 * Clears the whole screen area to black, through a shared static instance that each new
 * construction replaces.
 */
package com.bf.ui;

import com.app.core.engine.screen.Menu;

import javax.microedition.lcdui.Graphics;

public final class ScreenClearer {
    public static ScreenClearer instance = new ScreenClearer();

    public ScreenClearer() {
        final int[] signs = {1, -1, 1};
        final int[][] m = new int[][]{
            {50, 10},
            {30, 6},
            {10, 2},
            {0, 0}
        };
        instance = this;
    }

    public static void clearScreen(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        // Covers from the origin to Menu.screenWidth by Menu.screenHeight, so the size comes from
        // the menu, not the graphics clip.
        graphics.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
    }
}
