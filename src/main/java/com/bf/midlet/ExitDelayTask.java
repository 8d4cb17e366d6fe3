/*
 * Waits three seconds on its own thread, then exits the MIDlet; an interrupt only prints its trace
 * and the exit still happens.
 */
package com.bf.midlet;

final class ExitDelayTask implements Runnable
{
    private final BF_MIDlet game;
    
    ExitDelayTask(final BF_MIDlet game) {
        this.game = game;
    }
    
    public final void run() {
        try {
            Thread.sleep(3000L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        BF_MIDlet.exitApp();
    }
}
