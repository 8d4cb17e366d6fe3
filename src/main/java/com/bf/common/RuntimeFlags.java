/*
 * Compile-time switches for the game. Being static final constants they are inlined where read, so
 * the reading code has to be rebuilt when one changes.
 */
package com.bf.common;

/**
 * 版本开关
 */
public final class RuntimeFlags {
	// 1: 不覆盖缩放步长
	public static final int scaleStepOverride = 1;
	public static final int scale = 1;
	// 更多游戏菜单项及退出时的更多游戏弹窗
	public static final boolean exitSequenceEnabled = true;
	// 游戏设置菜单项
	public static final boolean settingsEnabled = true;
	// 游戏中菜单的声音项
	public static final boolean soundSupported = true;
	// 画布隐藏时回到游戏中菜单
	public static final boolean backEnabled = true;
	// 停止后释放播放器, 再播放时重新创建
	public static final boolean releasePlayers = true;
	public static final boolean rewindOnPlay = false;
}
