/*
 * Runs a screen switch on a worker thread, then clears busy to mark it finished.
 */
package com.bf.midlet;

final class ContinueGameTask implements Runnable
{
    private final BF_MIDlet game;
    
    ContinueGameTask(final BF_MIDlet game) {
        this.game = game;
    }
    
    public final void run() {
    	BF_MIDlet.runStateTask(game);
        game.busy = false;
    }
}
