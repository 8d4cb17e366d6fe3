/*
 * Runs the main menu as a two-level state machine: state holds an open dialog (-1 for none, 0, 1
 * or 2), and subState holds the opened page (-1 for the item list). update reads key presses and
 * moves between these states, or hands control to the game screen through BF_MIDlet.instance.
 * paint draws the matching layers and, while drawing, fills the four-int hit rectangles.
 * pointerPressed then tests taps against those rectangles and turns them into synthetic key codes,
 * so touch and keys share one path through update. paint reads the images that init asks
 * BundleManager to load.
 */
package com.bf.game;

import com.app.core.engine.Engine;
import com.app.core.engine.resource.BundleManager;
import com.app.core.engine.screen.Menu;
import com.app.core.engine.screen.input.Keys;
import com.app.ui.image.Collision;
import com.app.ui.image.ImageLoader;
import com.bf.config.GameConfig;
import com.bf.ui.LevelData;
import com.bf.ui.ScreenClearer;
import com.bf.ui.UiConstants;
import com.bf.midlet.BF_MIDlet;
import com.bf.common.GameConstants;
import com.bf.common.RuntimeFlags;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameMenu extends Menu {
    /**
     * Boxed copies of menuItemIds, the form BundleManager.load and unload take. init rebuilds it
     * only when its size differs, so repeated init calls add no duplicates.
     */
    private Vector menuItems = new Vector();
    /**
     * Bundle image indexes this screen uses; paint reads BundleManager.images at these indexes.
     */
    private int[] menuItemIds = new int[]{0, 6, 7, 9, 17, 22, 24, 26, 30, 31, 35};
    /**
     * Ranges over 0..6, one value per frame of the seven-frame strip at image 9; moveCursor wraps
     * it and steps past entries that are unavailable.
     */
    private int cursor;    // 指示当前项指针
    /**
     * Set from cursor when an item is chosen; -1 means the item list is showing.
     */
    private int subState;  // 当前子状态
    /**
     * -1 means no dialog; 0, 1 and 2 are dialogs drawn over the page, and update and
     * pointerPressed check them before subState.
     */
    private int state;     // 当前状态
    /**
     * Hit rectangles filled by Collision.setCentered during paint; what each one covers depends on
     * the layout painted last.
     */
    private int[] startRect = new int[4];
    private int[] exitRect = new int[4];
    private int[] upRect = new int[4];
    private int[] downRect = new int[4];
    private int[] sideRect = new int[4];

    /**
     * Starts the cursor at 1 when GameConfig reports progress, else at 0, and clears both states
     * so the menu reopens on the item list with no dialog.
     */
    public final void init() {
        int i;
        if(this.menuItems.size() != this.menuItemIds.length) {
            this.menuItems.removeAllElements();
            for (i = 0; i < this.menuItemIds.length; ++i) {
                this.menuItems.addElement(new Integer(this.menuItemIds[i]));
            }
        }
        BundleManager.load(this.menuItems);
        
        if(!GameConfig.getInstance().hasProgress()) {
            this.cursor = 0;
        }else {
            this.cursor = 1;
        }
        
        this.subState = -1;
        this.state = -1;
    }
    
    public final void updateLogic() {
    }

    public final void onHide() {
    }
    
    public final void unloadImages() {
        BundleManager.unload(this.menuItems);
    }

    /**
     * Handles one frame of key input. While a dialog is open it takes all keys, so subState is
     * only read when state is -1.
     */
    public final void update() {
        switch (this.state) {
            case 1:
                // In dialog 1, key 32768 opens dialog 2 when RuntimeFlags.exitSequenceEnabled is
                // set and otherwise exits at once; key 65536 closes the dialog.
                if (Keys.isPressed(32768)) {
                    if (RuntimeFlags.exitSequenceEnabled) {
                        this.state = 2;
                    } else {
                        BF_MIDlet.exitApp();
                    }
                } else if (Keys.isPressed(65536)) {
                    this.state = -1;
                }
                break;
            case 2:
                // Dialog 2 reads keys through Menu.keyPressed: 32768 starts the exit sequence,
                // 65536 quits directly.
                if (Menu.keyPressed(32768)) {
                    BF_MIDlet.instance.startExitSequence();
                } else if (Menu.keyPressed(65536)) {
                    BF_MIDlet.exitApp();
                }
                break;
            case 0:
                // GameConfig defaults are restored before LevelData.level is read, so the level
                // comes from the reset progress; the game screen is then reset and shown.
                if (Keys.isPressed(32768)) {
                    GameConfig.getInstance().resetDefaults();
                    LevelData.level = GameConfig.getInstance().getProgress();
                    BF_MIDlet.instance.gameScreen.resetCursor();
                    BF_MIDlet.instance.gameScreen.resetSlide();
                    BF_MIDlet.instance.gameScreen.showInstructions();
                    BF_MIDlet.instance.gameScreen.resetLevel();
                    BF_MIDlet.instance.showGame();
                }else if (Keys.isPressed(65536)) {
                    this.state = -1;
                }
                break;
            default:
                switch (this.subState) {
                    // Pages 4 and 5 scroll the shared Engine.textBox one step per key press: 1024
                    // or 4 scroll by -1, 2048 or 256 by +1, and 65536 returns to the list.
                    case 4:
                        if (Keys.isPressed(65536)) {
                            this.subState = -1;
                        } else if (Keys.isPressed(1024) || Keys.isPressed(4)) {
                            Engine.textBox.scrollBy(0, -1);
                        } else if (Keys.isPressed(2048) || Keys.isPressed(256)) {
                            Engine.textBox.scrollBy(0, 1);
                        }
                        break;
                    case 5:
                        if (Keys.isPressed(65536)) {
                            this.subState = -1;
                        } else if (Keys.isPressed(1024) || Keys.isPressed(4)) {
                            Engine.textBox.scrollBy(0, -1);
                        } else if (Keys.isPressed(2048) || Keys.isPressed(256)) {
                            Engine.textBox.scrollBy(0, 1);
                        }
                        break;
                    // With saved progress, choosing item 0 clears subState and opens dialog 0, so
                    // the reset there needs a second key; without progress the game starts at
                    // once.
                    case 0:
                        if(GameConfig.getInstance().hasProgress()) {
                            this.subState = -1;
                            this.state = 0;
                        }else {
                            BF_MIDlet.instance.gameScreen.resetSlide();
                            BF_MIDlet.instance.gameScreen.showInstructions();
                            BF_MIDlet.instance.gameScreen.resetLevel();
                            BF_MIDlet.instance.showGame();
                        }
                        break;
                    // Item 1 starts the game without resetting GameConfig, unlike the path through
                    // dialog 0.
                    case 1:
                        BF_MIDlet.instance.gameScreen.resetSlide();
                        BF_MIDlet.instance.gameScreen.startFade();
                        BF_MIDlet.instance.showGame();
                        break;
                    case 2:
                        break;
                    case 6:
                        break;
                    // Page 3 sets GameConstants.soundEnabled to true on 32768 or to false on
                    // 65536, then returns to the list.
                    case 3:
                        if(Menu.keyPressed(32768)) {
                            GameConstants.soundEnabled = true;
                            this.subState = -1;
                        }else if(Menu.keyPressed(65536)) {
                            GameConstants.soundEnabled = false;
                            this.subState = -1;
                        }
                        break;
                    default:
                        // On the list, four key codes step the cursor back and four others step it
                        // forward; 16384 or 32 choose the item under the cursor.
                        if(Keys.isPressed(4096)
                                || Keys.isPressed(1024)
                                || Keys.isPressed(4)
                                || Keys.isPressed(16)) {
                            this.moveCursor(-1);
                        }else if(Keys.isPressed(8192)
                                || Keys.isPressed(2048)
                                || Keys.isPressed(256)
                                || Keys.isPressed(64)) {
                            this.moveCursor(1);
                        }else if(Keys.isPressed(16384)
                                || Keys.isPressed(32)) {
                            switch (this.cursor) {
                                // Item 2 starts the exit sequence directly instead of opening a
                                // page.
                                case 2:
                                    BF_MIDlet.instance.startExitSequence();
                                    break;
                                default:
                                    // Any other item becomes the page. Item 6 becomes dialog 1
                                    // instead, with subState put back to -1 so that cancelling
                                    // lands on the list.
                                    this.subState = this.cursor;
                                    if (this.subState == 6) {
                                        this.subState = -1;
                                        this.state = 1;
                                    }
                                    break;
                            }
                        }
                        
                        break;
                }
        }
    }

    /**
     * Draws in layers: the page for subState, the text for pages 4 and 5, their header and back
     * button, the soft keys, then any dialog. Dialog layers run last, so their setCentered calls
     * overwrite the startRect and exitRect set by the page, which is what pointerPressed tests
     * while a dialog is open.
     */
    public final void paint(Graphics g) {
        ScreenClearer.clearScreen(g);
        
        switch (this.subState) {
        case 0:
            break;
        case 1:
            break;
        case 2:
            break;
        case 6:
            break;
        // Page 3 draws both frames of the two-frame strip at image 30, 180 pixels apart; each hit
        // box is the strip's width by half its height. Example: a 60 by 80 strip gives two 60 by
        // 40 boxes centred 90 left and right of centre, 80 below it.
        case 3:
            ImageLoader.drawImage(g, 
                                  BundleManager.images[17], 
                                  Menu.screenWidth / 2, 
                                  Menu.screenHeight / 2, 
                                  Graphics.HCENTER | Graphics.VCENTER);
            ImageLoader.drawImage(g, 
                                  BundleManager.images[24], 
                                  Menu.screenWidth / 2, 
                                  Menu.screenHeight / 2 - 20, 
                                  Graphics.HCENTER | Graphics.VCENTER);
        
            Engine.sprites.drawRow(g, BundleManager.images[30], Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, 0, 2, Graphics.HCENTER | Graphics.VCENTER);
            Engine.sprites.drawRow(g, BundleManager.images[30], Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, 1, 2, Graphics.HCENTER | Graphics.VCENTER);
            Collision.setCentered(this.startRect, Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
            Collision.setCentered(this.exitRect, Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
            break;
        // Pages 4 and 5 share a background, image 31 above centre and a drawRegion of it below
        // with transform argument 1. upRect and sideRect cover these two images, and
        // pointerPressed maps them to the scroll keys.
        case 4:
        case 5:
            ImageLoader.drawImage(g, 
                    BundleManager.images[0], 
                    Menu.screenWidth / 2, 
                    Menu.screenHeight / 2, 
                    Graphics.HCENTER | Graphics.VCENTER);
        
            ImageLoader.drawImage(g, 
                    BundleManager.images[31], 
                    Menu.screenWidth / 2, 
                    Menu.screenHeight / 2 - 150, 
                    Graphics.HCENTER | Graphics.VCENTER);
            ImageLoader.drawRegion(g, 
                    BundleManager.images[31], 
                    Menu.screenWidth / 2, 
                    Menu.screenHeight / 2 + 150, 
                    Graphics.HCENTER | Graphics.VCENTER,
                    1);
            Collision.setCentered(this.upRect, Menu.screenWidth / 2, Menu.screenHeight / 2 - 150, BundleManager.images[31].getWidth(), BundleManager.images[31].getHeight());
            Collision.setCentered(this.sideRect, Menu.screenWidth / 2, Menu.screenHeight / 2 + 150, BundleManager.images[31].getWidth(), BundleManager.images[31].getHeight());
            
            // Draws a 180 by 190 outline whose corner is 85 left of and 90 above the screen
            // centre.
            g.setColor(0xff7d37);
            g.drawRect(Menu.screenWidth / 2 - 85, Menu.screenHeight / 2 - 90, 180, 190);
        
            break;
        // The item list shows frame cursor of the seven-frame strip at image 9, top-anchored 106
        // pixels below centre.
        default:
            ImageLoader.drawImage(g, 
                    BundleManager.images[6], 
                    Menu.screenWidth / 2, 
                    Menu.screenHeight / 2, 
                    Graphics.HCENTER | Graphics.VCENTER);
        
            Engine.sprites.drawRow(g, 
                    BundleManager.images[9], 
                    Menu.screenWidth / 2, 
                    Menu.screenHeight / 2 + 106, 
                    this.cursor, 
                    7, 
                    Graphics.HCENTER | Graphics.TOP);
            // One frame's size: the strip holds seven frames, so its height is divided by 7.
            int itemWidth = BundleManager.images[9].getWidth();
            int itemHeight = BundleManager.images[9].getHeight() / 7;
            // Three one-frame boxes sit side by side, centred one frame width left of, on and
            // right of the screen centre; y adds half a frame because the frame is top-anchored.
            // Example: screenWidth 240 and a 100-wide frame give centres at 20, 120 and 220.
            // pointerPressed maps left to step back, middle to choose and right to step forward.
            Collision.setCentered(this.startRect, Menu.screenWidth / 2 - itemWidth, Menu.screenHeight / 2 + 106 + itemHeight / 2, itemWidth, itemHeight);
            Collision.setCentered(this.downRect, Menu.screenWidth / 2, Menu.screenHeight / 2 + 106 + itemHeight / 2, itemWidth, itemHeight);
            Collision.setCentered(this.exitRect, Menu.screenWidth / 2 + itemWidth, Menu.screenHeight / 2 + 106 + itemHeight / 2, itemWidth, itemHeight);
            break;
        }

        // Pages 4 and 5 draw their text through Engine.textBox in a 160 by 160 area placed 80 left
        // of and 70 above centre; the scroll calls in update move within it.
        switch (this.subState) {
            case 4:
                Engine.textBox.drawText(g, 
                        "\u6e38\u620f\u4e2d:\u6570\u5b57\u952e2/\u5bfc\u822a\u952e\u4e0a\u4e3a\u65b9\u5411\u4e0a;\u6570\u5b57\u952e4/\u5bfc\u822a\u952e\u5de6\u4e3a\u65b9\u5411\u5de6;\u6570\u5b57\u952e6/\u5bfc\u822a\u952e\u53f3\u4e3a\u65b9\u5411\u53f3;\u6570\u5b57\u952e8/\u5bfc\u822a\u952e\u4e0b\u4e3a\u65b9\u5411\u4e0b;\u5de6\u8f6f\u952e\u4e3a\u91cd\u73a9,\u53f3\u8f6f\u952e\u4e3a\u83dc\u5355.", 
                        Menu.screenWidth / 2 - 80, 
                        Menu.screenHeight / 2 - 70, 
                        160, 
                        160, 
                        UiConstants.grayRgb, 
                        UiConstants.blueRgb, 
                        Graphics.HCENTER | Graphics.VCENTER, 
                        0);
                break;
            case 5:
                Engine.textBox.drawText(g, 
                        "\u5f00\u53d1\u5546:\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4*\u5ba2\u670d\u7535\u8bdd:0123456789*\u5ba2\u670d\u90ae\u7bb1:support@studio.example**\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4\u4e3a\u300a\u7eb8\u76d2\u4eba\u300b\u6e38\u620f\u7684\u8f6f\u4ef6\u8457\u4f5c\u6743\u4eba.\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4\u5728\u4e2d\u56fd\u5927\u9646\u4ece\u4e8b\u672c\u6e38\u620f\u7684\u5546\u4e1a\u8fd0\u8425.\u540c\u65f6\u8d1f\u8d23\u5904\u7406\u672c\u6e38\u620f\u8fd0\u8425\u7684\u76f8\u5173\u5ba2\u6237\u670d\u52a1\u53ca\u6280\u672f\u652f\u6301.", 
                        Menu.screenWidth / 2 - 80, 
                        Menu.screenHeight / 2 - 70, 
                        160, 
                        160, 
                        UiConstants.grayRgb, 
                        UiConstants.blueRgb, 
                        Graphics.HCENTER | Graphics.VCENTER, 
                        0);
                break;    
            default:
                break;
        }

        // Pages 4 and 5 repeat the chosen item's frame as a header near the top and draw image 22
        // as a back button; its box replaces exitRect and maps to key 65536.
        switch (this.subState) {
            case 4:
            case 5:
                Engine.sprites.drawRow(g, 
                        BundleManager.images[9], 
                        Menu.screenWidth / 2, 
                        Menu.screenHeight / 2 - 140, 
                        this.cursor, 
                        7, 
                        Graphics.HCENTER | Graphics.TOP);
                
                ImageLoader.drawImage(g, 
                        BundleManager.images[22], 
                        Menu.screenWidth / 2 + 70, 
                        Menu.screenHeight / 2 + 125, 
                        Graphics.HCENTER | Graphics.VCENTER);
                Collision.setCentered(this.exitRect, Menu.screenWidth / 2 + 70, Menu.screenHeight / 2 + 125, BundleManager.images[22].getWidth(), BundleManager.images[22].getHeight());
                
                break;
            default:
                break;
        }

        // Soft keys are painted before the dialogs, so an open dialog is drawn over them.
        Engine.softKeys.paint(g);
        // Dialogs 0 and 1 differ only in the image at 35 or 26, and they reuse page 3's button
        // layout and hit boxes.
        switch (this.state) {
            case 0:
                ImageLoader.drawImage(g, 
                        BundleManager.images[17], 
                        Menu.screenWidth / 2, 
                        Menu.screenHeight / 2, 
                        Graphics.HCENTER | Graphics.VCENTER);
                ImageLoader.drawImage(g, 
                    BundleManager.images[35], 
                    Menu.screenWidth / 2, 
                    Menu.screenHeight / 2 - 20, 
                    Graphics.HCENTER | Graphics.VCENTER);

                Engine.sprites.drawRow(g, BundleManager.images[30], Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, 0, 2, Graphics.HCENTER | Graphics.VCENTER);
                Engine.sprites.drawRow(g, BundleManager.images[30], Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, 1, 2, Graphics.HCENTER | Graphics.VCENTER);
                Collision.setCentered(this.startRect, Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
                Collision.setCentered(this.exitRect, Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);

                break;
            case 1:
                ImageLoader.drawImage(g, 
                        BundleManager.images[17], 
                        Menu.screenWidth / 2, 
                        Menu.screenHeight / 2, 
                        Graphics.HCENTER | Graphics.VCENTER);
                ImageLoader.drawImage(g, 
                    BundleManager.images[26], 
                    Menu.screenWidth / 2, 
                    Menu.screenHeight / 2 - 20, 
                    Graphics.HCENTER | Graphics.VCENTER);

                Engine.sprites.drawRow(g, BundleManager.images[30], Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, 0, 2, Graphics.HCENTER | Graphics.VCENTER);
                Engine.sprites.drawRow(g, BundleManager.images[30], Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, 1, 2, Graphics.HCENTER | Graphics.VCENTER);
                Collision.setCentered(this.startRect, Menu.screenWidth / 2 - 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
                Collision.setCentered(this.exitRect, Menu.screenWidth / 2 + 90, Menu.screenHeight / 2 + 80, BundleManager.images[30].getWidth(), BundleManager.images[30].getHeight() / 2);
                break;
            // Dialog 2 clears the screen again, so only the popup image and its two text labels
            // show.
            case 2:
                ScreenClearer.clearScreen(g);
                ImageLoader.drawImage(g, Popup.image, Menu.screenWidth / 2, Menu.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                Engine.softKeys.drawLabel(g, "\u786e\u5b9a", Menu.viewX + 10, Menu.viewY + GameConstants.menuDialogHeight - 10, Graphics.BOTTOM | Graphics.LEFT, LevelData.labelColor, LevelData.labelShadowColor);
                Engine.softKeys.drawLabel(g, "\u9000\u51fa", Menu.viewX + Menu.viewWidth - 10, Menu.viewY + Menu.viewHeight - 10, Graphics.BOTTOM | Graphics.RIGHT, LevelData.labelColor, LevelData.labelShadowColor);
                // Labels are anchored at a bottom corner, so each box centre is moved by half the
                // string width and half the font height. Example: a 24-wide, 16-high label drawn
                // 10 past viewX gives a box centred 22 past viewX and 8 above the anchor y.
                Collision.setCentered(this.startRect, Menu.viewX + 10 + g.getFont().stringWidth("\u786e\u5b9a") / 2, Menu.viewY + GameConstants.menuDialogHeight - 10 - g.getFont().getHeight() / 2, g.getFont().stringWidth("\u786e\u5b9a"), g.getFont().getHeight());
                Collision.setCentered(this.exitRect, Menu.viewX + Menu.viewWidth - 10 - g.getFont().stringWidth("\u9000\u51fa") / 2, Menu.viewY + Menu.viewHeight - 10 - g.getFont().getHeight() / 2, g.getFont().stringWidth("\u9000\u51fa"), g.getFont().getHeight());
                break;
            default:
                break;
        }
    }

    /**
     * Turns a tap into the key code update expects by testing a one-pixel point against the boxes
     * from the last paint; dialogs are tested first, in the same order update uses.
     */
    protected final void pointerPressed(int x, int y) {
        switch(this.state) {
            case 0:
                if(Collision.overlaps(this.startRect[0], this.startRect[1], this.startRect[2], this.startRect[3], x, y, 1, 1)) {
                    Menu.pressKey(32768);
                }else if(Collision.overlaps(this.exitRect[0], this.exitRect[1], this.exitRect[2], this.exitRect[3], x, y, 1, 1)) {
                    Menu.pressKey(65536);
                }
                break;
            case 1:
                if(Collision.overlaps(this.startRect[0], this.startRect[1], this.startRect[2], this.startRect[3], x, y, 1, 1)) {
                    Menu.pressKey(32768);
                }else if(Collision.overlaps(this.exitRect[0], this.exitRect[1], this.exitRect[2], this.exitRect[3], x, y, 1, 1)) {
                    Menu.pressKey(65536);
                }
                break;
            case 2:
                if(Collision.overlaps(this.startRect[0], this.startRect[1], this.startRect[2], this.startRect[3], x, y, 1, 1)) {
                    Menu.pressKey(32768);
                }else if(Collision.overlaps(this.exitRect[0], this.exitRect[1], this.exitRect[2], this.exitRect[3], x, y, 1, 1)) {
                    Menu.pressKey(65536);
                }
                break;
            default:
                switch (this.subState) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        if(Collision.overlaps(this.startRect[0], this.startRect[1], this.startRect[2], this.startRect[3], x, y, 1, 1)) {
                            Menu.pressKey(32768);
                        }else if(Collision.overlaps(this.exitRect[0], this.exitRect[1], this.exitRect[2], this.exitRect[3], x, y, 1, 1)) {
                            Menu.pressKey(65536);
                        }
                        break;
                    // On pages 4 and 5 the back box is tested before the two scroll boxes, so a
                    // tap where they overlap goes back.
                    case 4:
                    case 5:
                        if(Collision.overlaps(this.exitRect[0], this.exitRect[1], this.exitRect[2], this.exitRect[3], x, y, 1, 1)) {
                            Menu.pressKey(65536);
                        }else if(Collision.overlaps(this.upRect[0], this.upRect[1], this.upRect[2], this.upRect[3], x, y, 1, 1)) {
                            Menu.pressKey(1024);
                        }else if(Collision.overlaps(this.sideRect[0], this.sideRect[1], this.sideRect[2], this.sideRect[3], x, y, 1, 1)) {
                            Menu.pressKey(2048);
                        }
                        break;
                    case 6:
                        break;
                    // On the list, the left box sends 4096, the right box 8192 and the middle box
                    // 16384, all keys that update's list branch reads.
                    default:
                        if(Collision.overlaps(this.startRect[0], this.startRect[1], this.startRect[2], this.startRect[3], x, y, 1, 1)) {
                            Menu.pressKey(4096);
                        }else if(Collision.overlaps(this.exitRect[0], this.exitRect[1], this.exitRect[2], this.exitRect[3], x, y, 1, 1)) {
                            Menu.pressKey(8192);
                        }else if(Collision.overlaps(this.downRect[0], this.downRect[1], this.downRect[2], this.downRect[3], x, y, 1, 1)) {
                            Menu.pressKey(16384);
                        }
                        break;
                }
        }
    }

    public final void release() {
        super.release();
    }

    // 移动光标并跳过当前不可用的菜单项
    private void moveCursor(int step) {
        // Steps with wrap-around over 0..6, recursing to skip item 1 when there is no saved
        // progress and item 3 when RuntimeFlags.settingsEnabled is false. The loop repeats while
        // it lands on item 2 and the exit sequence is off. Example: from 0, stepping +1 with no
        // progress, item 1 recurses to 2, which loops on to 3 when exit is off.
        do {
            this.cursor += step;
            if (this.cursor > 6) {
                this.cursor = 0;
            } else if (this.cursor < 0) {
                this.cursor = 6;
            }
            
            if(this.cursor == 1 && ! GameConfig.getInstance().hasProgress()) {
                this.moveCursor(step);
            }
            
            if(RuntimeFlags.settingsEnabled == false) {
                if(this.cursor == 3) {
                    this.moveCursor(step);
                }
            }
            
        } while (!RuntimeFlags.exitSequenceEnabled && this.cursor == 2);

    }
}
