package moving;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the ad stand-in and the real MIDlet once per JVM (MicroEmulator headless, 240x320, the
 * shipped JAD) and records what the tests observe of the host.
 */
final class Host {
	/** URLs the MIDlet handed to the device, in order. */
	static final List<String> urls = new Vector<>();
	/** Screens shown since start, in order, each once per change. */
	static final List<Displayable> screens = new Vector<>();
	/** Exceptions that escaped any thread. */
	static final List<Throwable> escaped = new Vector<>();
	static int adPort;
	private static boolean started;

	static synchronized void start() throws Exception {
		// Guards so a second @BeforeClass in the same JVM does not start a second ad server and
		// emulator.
		if (started) {
			return;
		}
		started = true;
		// Catches exceptions from every thread that has no handler of its own; job07 expects none.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> escaped.add(e));
		adPort = freePort();
		// The ad server runs in its own JVM from source, logging to target/ad-server.log.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", "" + adPort)
				.redirectErrorStream(true).redirectOutput(new File("target/ad-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls until the ad server accepts connections, so the first ad request does not fail.
		waitFor("the ad stand-in", () -> {
			try (Socket s = new Socket("127.0.0.1", adPort)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 30000);
		// The MIDlet's HTTP goes through this proxy; job07 points the port elsewhere to make
		// requests fail.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + adPort);
		// Only messages with this prefix carry a URL handed to the device.
		Message.addListener((level, title, text, t) -> {
			String prefix = "MIDlet requests that the device handle the following URL: ";
			if (text != null && text.startsWith(prefix)) {
				urls.add(text.substring(prefix.length()));
			}
		});
		Thread watcher = new Thread(() -> {
			while (true) {
				Displayable d = Midlet.Jigsaw == null ? null : Display.getDisplay(Midlet.Jigsaw).getCurrent();
				// Polled every 10 ms, so a screen replaced within one poll may be missed.
				if (d != null && (screens.isEmpty() || screens.get(screens.size() - 1) != d)) {
					screens.add(d);
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		// The system class loader makes the MIDlet share the static fields the tests read and set.
		Headless.main(new String[] { "-d", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320",
				"--appclassloader", "system", "moving.Midlet", "--propertiesjad", new File("game.jad").getAbsolutePath() });
	}

	static MainMenuCanvas menu() throws Exception {
		MainMenuCanvas.currentMode = MainMenuCanvas.MODE_MENU;
		Midlet.Jigsaw.StartMenuScreen();
		waitFor("the main menu", () -> current() instanceof MainMenuCanvas, 5000);
		return (MainMenuCanvas) current();
	}

	/** Opens the shop through the main menu's Start item. */
	static GameCanvas shop() throws Exception {
		MainMenuCanvas menu = menu();
		MainMenuCanvas.selectedMenu = 1;
		menu.keyPressed(-5);
		waitFor("the shop", () -> current() instanceof GameCanvas && GameCanvas.gameState == GameCanvas.STATE_SHOP, 5000);
		Thread.sleep(100);
		return Midlet.Jigsaw.gameScreen;
	}

	/** Buys the shown character, taps past the two help pictures and waits for the ready sign to clear. */
	static GameCanvas play() throws Exception {
		GameCanvas game = shop();
		tap(game, 120, 255);
		tap(game, 120, 160);
		tap(game, 120, 160);
		assertTrue("the ready sign shows", GameCanvas.showReady);
		waitFor("ready to clear", () -> !GameCanvas.showReady && GameCanvas.touchActive, 10000);
		return game;
	}

	static void tap(MainMenuCanvas canvas, int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	static void tap(GameCanvas canvas, int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** Waits until the MIDlet hands this URL to the device. */
	static void waitForUrl(String url) throws Exception {
		// remove takes the first match, so each hand-off satisfies one wait only.
		waitFor(url + " among " + urls, () -> urls.remove(url), 5000);
	}

	static int countColour(Image image, int x, int y, int width, int height, int rgb) {
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, x, y, width, height);
		int count = 0;
		for (int pixel : pixels) {
			if ((pixel & 0xffffff) == rgb) {
				count++;
			}
		}
		return count;
	}

	static int pixel(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** Puts a recording player in place of the engine loop; the list gets "start" and "stop". */
	static List<String> recordLoopPlayer(GameCanvas game) throws Exception {
		List<String> calls = new Vector<>();
		// Every call returns null, so a Player method with a primitive result would throw
		// NullPointerException.
		Player player = (Player) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Player.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		Field field = SoundManager.class.getDeclaredField("loopPlayer");
		field.setAccessible(true);
		field.set(game.soundManager, player);
		return calls;
	}

	static boolean destroyed() {
		return !(MIDletBridge.getCurrentMIDlet() instanceof Midlet);
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick; the socket closes on return, so the port is free but not
		// held.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static Displayable current() {
		return Display.getDisplay(Midlet.Jigsaw).getCurrent();
	}

	/** Waits until the condition holds, failing the test with its description after the time. */
	static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}
}
