package com.bf.game;

import com.bf.common.GameConstants;

import javax.microedition.lcdui.Image;

/**
 * 更多游戏弹窗
 */
public final class Popup {
	// 空白占位图
	public static Image image = Image.createImage(GameConstants.screenWidth, GameConstants.screenHeight);
}
