/*
 * Shows a loading bar while BF_MIDlet.instance.busy is set, then resets the screen picked by the
 * static mode once loading has ended and the bar is full. updateLogic moves the target value
 * progress: while busy it creeps up in timed steps and stalls above 90, and when not busy it jumps
 * to maxProgress. paint moves the drawn value toward progress, reveals the bar through a clip, and
 * animates a row of up to three small images.
 */
package com.bf.game;

import com.app.core.engine.Engine;
import com.app.core.engine.resource.BundleManager;
import com.app.core.engine.screen.Menu;
import com.app.ui.image.ImageLoader;
import com.bf.midlet.BF_MIDlet;
import com.bf.ui.ScreenClearer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Menu {
    /**
     * Gap in ms of Engine.frameTime that must pass before paint advances the animation frame.
     */
    private long frameInterval = 200L;
    private long lastTick = 0L;
    private long now;
    private int progress = 0;
    /**
     * Value the bar shows. It starts at 0 and rises by 2 only in paint, so it can equal the even
     * maxProgress that updateLogic waits for.
     */
    private int drawnProgress = 0;
    private int maxProgress = 100;
    private int frame = 3;
    /**
     * Minimum gap in ms between progress steps while busy.
     */
    private int stepDelay = 500;
    private long lastStep;
    private long stepTime;
    private Vector frameIds = new Vector();
    /**
     * Static, so any caller can choose whose reset runs when loading ends: 1 menu, 2 overlay, 3
     * game, any other value none. The constructor sets it to 0.
     */
    public static int mode;
    private int[] frameSprites = {11, 12, 13, 16, 17};
    private int tick = 0;
    
    public LoadingScreen() {
        this.initFrames();
        mode = 0;
    }
    
    private void initFrames() {
        if(this.frameIds.size() != this.frameSprites.length) {
            this.frameIds.removeAllElements();
            for (int i = 0; i < this.frameSprites.length ; ++i) {
                this.frameIds.addElement(new Integer(this.frameSprites[i]));
            }
        }

        BundleManager.load(this.frameIds);
    }

    public final void updateLogic() {
        // The chosen reset runs on every call while loading is over and the bar is full.
        if (!BF_MIDlet.instance.busy && this.drawnProgress == this.maxProgress) {
            switch (mode) {
                case 1:
                    BF_MIDlet.instance.menuScreen.reset();
                    break;
                case 2:
                    BF_MIDlet.instance.overlayScreen.reset();
                    break;
                case 3:
                    BF_MIDlet.instance.gameScreen.reset();
                    break;
                default:
                    break;
            }
        }

        if (!BF_MIDlet.instance.busy) {
            this.progress = this.maxProgress;
        } else if (this.progress > this.maxProgress - 10) {
            return;
        } else {
            this.stepTime = System.currentTimeMillis();
            if (this.stepTime - this.lastStep >= this.stepDelay) {
                this.lastStep = this.stepTime;
                // Each step, at most once per stepDelay, adds Engine.random(2) plus 9. Example:
                // nine steps of 10 reach 90, which is not above 90, so one more step is taken
                // before the hold.
                this.progress += Engine.random(2) + 9;
            }
        }
    }

    public final void paint(Graphics g) {
        ScreenClearer.clearScreen(g);
        // drawnProgress follows progress by 2 on every tenth paint while progress is below
        // maxProgress, and on every paint once progress equals maxProgress, so the bar finishes
        // quickly.
        if (this.drawnProgress < this.progress) {
            ++this.tick;
            if (this.progress == this.maxProgress || this.tick >= 10) {
                this.tick = 0;
                this.drawnProgress += 2;
            }
        }
        
        ImageLoader.drawImage(g, 
                              BundleManager.images[17], 
                              Menu.screenWidth / 2, 
                              Menu.screenHeight / 2, 
                              Graphics.HCENTER | Graphics.VCENTER);
        ImageLoader.drawImage(g, 
                              BundleManager.images[12], 
                              Menu.screenWidth / 2, 
                              Menu.screenHeight / 2, 
                              Graphics.HCENTER | Graphics.VCENTER);
        
        // The clip starts 100 left of centre and is drawnProgress*2+10 wide, so image 11 shows in
        // proportion; at 100 the width is 210. The full-screen clip is restored right after.
        g.setClip(Menu.screenWidth / 2 - 100, Menu.screenHeight / 2 - 20, (this.drawnProgress<<1)+10, Menu.screenHeight / 2 + 15);
        ImageLoader.drawImage(g, 
                BundleManager.images[11], 
                Menu.screenWidth / 2, 
                Menu.screenHeight / 2, 
                Graphics.HCENTER | Graphics.VCENTER);
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        
        
        ImageLoader.drawImage(g, 
                BundleManager.images[13], 
                Menu.screenWidth / 2 + 37, 
                Menu.screenHeight / 2 + 47, 
                Graphics.HCENTER | Graphics.VCENTER);

        // The cases fall through: frame%3 of 2 draws three copies of image 16, 1 draws two and 0
        // draws one. Every path reaches the timer that advances frame once more than frameInterval
        // has passed.
        switch (this.frame % 3) {
        case 2:
            ImageLoader.drawImage(g, 
                    BundleManager.images[16], 
                    Menu.screenWidth / 2 + 100, 
                    Menu.screenHeight / 2 + 80, 
                    Graphics.HCENTER | Graphics.VCENTER);

        case 1:
            ImageLoader.drawImage(g, 
                    BundleManager.images[16], 
                    Menu.screenWidth / 2 + 80, 
                    Menu.screenHeight / 2 + 80, 
                    Graphics.HCENTER | Graphics.VCENTER);

        case 0:
            ImageLoader.drawImage(g, 
                    BundleManager.images[16], 
                    Menu.screenWidth / 2 + 60, 
                    Menu.screenHeight / 2 + 80, 
                    Graphics.HCENTER | Graphics.VCENTER);

            this.now = Engine.frameTime;
            if (this.now - this.lastTick > this.frameInterval) {
                this.lastTick = this.now;
                ++this.frame;
            }
            break;
        default:
            break;
    }
    }

    /**
     * Clears both bar values so the next load starts empty; mode is left unchanged.
     */
    public final void reset() {
        this.progress = 0;
        this.drawnProgress = 0;
        super.reset();
    }
    
    public final void update() {}
    public final void onHide() {}
}
