/*
 * load reads "/icons/N.png" through Engine.sprites into images[N] for each listed id N, skipping
 * slots already filled; unload empties listed slots whose id is not in imageIds. Both lock the
 * class, and images must be long enough for every listed id.
 */
package com.app.core.engine.resource;

import com.app.core.engine.Engine;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The loaded images, by id ("N.png" is image N).
 */
public final class BundleManager {
	public static Image[] images;
	// the ids that unload keeps
	public static int[] imageIds;

	public static synchronized void load(Vector ids) {
		for (int i = 0; i < ids.size(); ++i) {
			int id = ((Integer) ids.elementAt(i)).intValue();
			if (images[id] == null) {
				images[id] = Engine.sprites.loadImage("/icons/", id + ".png");
			}
		}
	}

	public static synchronized void unload(Vector ids) {
		for (int i = 0; i < ids.size(); ++i) {
			int id = ((Integer) ids.elementAt(i)).intValue();
			boolean kept = false;
			for (int j = 0; j < imageIds.length; ++j) {
				kept |= imageIds[j] == id;
			}
			if (!kept) {
				images[id] = null;
			}
		}
	}
}
