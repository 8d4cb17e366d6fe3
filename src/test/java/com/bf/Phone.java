package com.bf;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * The game started in MicroEmulator, headless and in-process. Its classes live in
 * the MIDlet's class loader, so their state is read by name.
 */
public final class Phone {
	/**
	 * Key codes as the emulator delivers them: negative for arrows, FIRE and soft keys. Digits are
	 * passed as their char codes.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public final MIDlet midlet;
	private final ClassLoader loader;
	// what the MIDlet asked of the host: "url ..." and "destroyed"
	public final List<String> requests = new Vector<String>();

	private Phone(String rms) throws Exception {
		// The 240 x 320 screen size is what every tap coordinate in the tests assumes.
		Headless.main(new String[] { "--rms", rms, "--resizableDevice", "240", "320", "com.bf.midlet.BF_MIDlet" });
		this.midlet = MIDletBridge.getCurrentMIDlet();
		// The game's classes are looked up through this loader, so names resolve to the copies the
		// running MIDlet uses.
		this.loader = this.midlet.getClass().getClassLoader();
		final MicroEmulator host = MIDletBridge.getMicroEmulator();
		// Every call still reaches the real host. The proxy only records platformRequest and
		// notifyDestroyed on the way.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requests.add("url " + args[0]);
					} else if (method.getName().equals("notifyDestroyed")) {
						requests.add("destroyed");
					}
					return method.invoke(host, args);
				}));
	}

	/** Starts the game with its records in memory and waits for the main menu. */
	public static Phone start() throws Exception {
		return start("memory");
	}

	/** Starts the game with the given record store ("memory" or "file", kept under user.home). */
	public static Phone start(String rms) throws Exception {
		Phone phone = new Phone(rms);
		phone.await("main menu", () -> phone.screen().equals("GameMenu"));
		return phone;
	}

	/** Presses and releases each key, and waits until the frame that acts on it has run. */
	public void press(int... keys) throws Exception {
		for (int key : keys) {
			// Sampled before the key is sent, so the wait can tell apart a frame that started
			// afterwards.
			long pressedAt = frameTime();
			DisplayAccess display = MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
			display.keyPressed(key);
			display.keyReleased(key);
			awaitActed(pressedAt);
		}
	}

	/** Taps the screen at (x, y) once a frame has painted it, and waits until the frame that acts on it has run. */
	public void tap(int x, int y) throws Exception {
		long shownAt = frameTime();
		// Waits for a fresh frame, so the tap lands on what the current screen has painted.
		await("a frame", () -> frameTime() > shownAt);
		long tappedAt = frameTime();
		DisplayAccess display = MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		awaitActed(tappedAt);
	}

	/**
	 * The first frame seen after the input may have begun before the input arrived. Waiting for
	 * one more frame to finish makes sure one that read the input has run.
	 */
	private void awaitActed(long inputAt) throws Exception {
		await("a frame", () -> frameTime() > inputAt);
		long actedAt = frameTime();
		await("the next frame", () -> frameTime() > actedAt);
	}

	/** Presses the keys that a string of U, D, L and R names. */
	public void walk(String moves) throws Exception {
		for (char move : moves.toCharArray()) {
			// Only uppercase U, D, L and R are allowed. Any other character gives index -1 and
			// throws.
			press(new int[] { UP, DOWN, LEFT, RIGHT }["UDLR".indexOf(move)]);
		}
	}

	private long frameTime() throws Exception {
		return ((Long) get("com.app.core.engine.Engine", "frameTime")).longValue();
	}

	/** The simple class name of the screen being run. */
	public String screen() throws Exception {
		Object current = get("com.app.core.engine.screen.Menu", "current");
		// An empty name while no screen runs keeps equals checks from throwing.
		return current == null ? "" : current.getClass().getSimpleName();
	}

	/**
	 * Polls every 10 ms and fails after 30 seconds. Exceptions from the condition pass straight
	 * out.
	 */
	public void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call().booleanValue()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	public Class<?> type(String className) throws Exception {
		return this.loader.loadClass(className);
	}

	/** A static field of one of the game's classes. */
	public Object get(String className, String name) throws Exception {
		return field(type(className), name).get(null);
	}

	public void set(String className, String name, Object value) throws Exception {
		field(type(className), name).set(null, value);
	}

	/** A field of one of the game's objects. */
	public static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	public static int getInt(Object target, String name) throws Exception {
		return ((Integer) get(target, name)).intValue();
	}

	/** The field of the running MIDlet's screen, e.g. game("gameScreen"). */
	public Object game(String screenField) throws Exception {
		return get(this.midlet, screenField);
	}

	/**
	 * Takes the first declared method with that name and argument count, so overloads are told
	 * apart only by count. A Class target calls a static method.
	 */
	public Object call(Object target, String name, Object... args) throws Exception {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.setAccessible(true);
				return method.invoke(target instanceof Class ? null : target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The saved progress, as GameConfig reads it. */
	public int progress() throws Exception {
		return ((Integer) call(call(type("com.bf.config.GameConfig"), "getInstance"), "getProgress")).intValue();
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// Searches superclasses too, and opens private fields.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
