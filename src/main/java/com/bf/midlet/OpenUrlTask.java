/*
 * Asks the platform to open a fixed web page and then exits; if no handler exists, only the stack
 * trace is printed.
 */
package com.bf.midlet;

import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlTask implements Runnable
{

    OpenUrlTask(final BF_MIDlet game) {
    }
    
    public final void run() {
        try {
            BF_MIDlet.instance.platformRequest("http://portal.example/more/games");
            BF_MIDlet.exitApp();
        }
        catch (ConnectionNotFoundException t) {
            t.printStackTrace();
        }
    }
}
