/*
 * Runs the mode-driven screen switch off the UI thread, then resets busy to false.
 */
package com.bf.midlet;

final class StartGameTask implements Runnable
{
    private final BF_MIDlet game;
    
    StartGameTask(final BF_MIDlet game) {
        this.game = game;
    }
    
    public final void run() {
    	BF_MIDlet.runStateTask(game);
        game.busy = false;
    }
}
