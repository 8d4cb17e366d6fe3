/*
 * Runs the engine's main loop; the MIDlet argument is not kept.
 */
package com.bf.midlet;

import com.app.core.engine.Engine;

final class LoadingTask implements Runnable
{

    LoadingTask(final BF_MIDlet game) {
    }
    
    public final void run() {
    	Engine.loop.run();
    }
}
