/*
 * Its first update makes the main menu current via reset, so that frame's paint already draws the
 * menu instead of this cleared screen.
 */
package com.bf.game;

import com.app.core.engine.screen.Menu;
import com.bf.midlet.BF_MIDlet;
import com.bf.ui.ScreenClearer;

import javax.microedition.lcdui.Graphics;

/**
 * 从游戏返回主菜单时的过渡画面
 */
public final class OverlayScreen extends Menu {

	public final void prepare() {
	}

	public static void unload() {
	}

	public final void update() {
		BF_MIDlet.instance.menuScreen.reset();
	}

	public final void updateLogic() {
	}

	public final void paint(Graphics g) {
		ScreenClearer.clearScreen(g);
	}

	public final void onHide() {
	}
}
