/*
 * Publishes two RGB colour triples; the other arrays and strings built in the static block are
 * locals and are gone once it finishes.
 */
package com.bf.ui;

public final class UiConstants {
    public static final int[] grayRgb;
    public static final int[] blueRgb;

    static {
        final String[] menu = {"菜单", "确定", "返回"};
        final int[] orangeRgb = {255, 152, 8};
        final int[] menuFontSize = {42, 25, 2};
        // Each triple holds red, green and blue from 0 to 255, so 220 in all three gives a light
        // gray.
        grayRgb = new int[]{220, 220, 220};
        blueRgb = new int[]{0, 0, 255};
        final int[] colorRegion5 = {255, 255, 146};
        final int[] colorRegion4 = {126, 29, 20};
        final String[] menuItems = {"开始游戏", "继续游戏", "更多游戏", "游戏设置", "游戏帮助", "游戏关于", "退出游戏"};
        final String[] txtTable = {"只要没有被压盖,就可以把他消灭掉", "帮助你找寻到一对可以消失的麻将", "增加游戏的可用时", "刷新当前游戏各麻将的顺序"};
    }

}
