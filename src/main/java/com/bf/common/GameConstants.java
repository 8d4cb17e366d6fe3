/*
 * Holds shared game-wide values: a fixed list of sprite IDs for batch loading, a tile resource
 * table laid out as alternating file-name and numeric-string pairs (even index a name, the next
 * index its number), and mutable static settings for sound, screen size, scale and FPS display.
 */
package com.bf.common;

/**
 * 游戏常量类
 */
public final class GameConstants {
	// 批量加载图元的ID表
	public static final int[] spriteIds = new int[] { 2, 10, 11, 12, 13,
        17, 18, 19, 50 };
	
	// 图块的资源表
	public static final String[] resourceTable = new String[] {
		"0.png","10248","1.png","5303","10.png","1355","11.png","6564","12.png","2762",
		"13.png","2011","14.png","3119","15.png","3654","16.png","266","17.png","32991","18.png",
		"1855","19.png","1102","2.png","1322","20.png","2046","21.png","1012","22.png","974","23.png",
		"9405","24.png","2588","25.png","2505","26.png","2375","27.png","2602","28.png","4101","29.png","4278",
		"3.png","1208","30.png","1184","31.png","2723","32.png","169","34.png","1008","35.png","1252",
		"36.png","1217","37.png","1316","38.png","701","39.png","1462","4.png","826","5.png","851",
		"6.png","21354","7.png","226","8.png","585","9.png","8962"
    };
    
    public static boolean soundEnabled = false;
    public static int screenWidth = 240;
    /**
     * The dialog bottom below copies this value once, at class load, so later changes to
     * screenHeight do not move it.
     */
    public static int screenHeight = 320;
    // 弹窗底边
    public static int menuDialogHeight = screenHeight;
    /**
     * Copied from RuntimeFlags.scale when this class initialises; later changes to that flag are
     * not seen here.
     */
    public static int defaultScale = RuntimeFlags.scale;
    public static int scaleStep = 1;
    public static boolean showFps = false;
}
