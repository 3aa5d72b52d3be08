/*
 * Drives the live MIDlet from outside through Host. Each job reaches a screen with Host's menu,
 * shop or play helpers, then sends key codes, taps or static field changes. It then waits on or
 * asserts what follows: the screens shown, the URLs handed to the device, the stored preferences
 * and the game fields. All jobs share the one MIDlet that Host starts once, so each relies on the
 * state the previous job left. The job99 exit job ends the MIDlet. The private helpers steer the
 * car with keys 52 and 54 toward sprites read by reflection, and count game overs through the
 * rate-me record.
 */
package moving;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AdManager;
import unnamed.Chaser;
import unnamed.PreferenceStore;

/**
 * One test per job, through the MIDlet as the host runs it. They share the one running MIDlet, so
 * they run in name order: launch first, exit last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	private static final String STUDIO = "http://www.studio.example/";

	@BeforeClass
	public static void startHost() throws Exception {
		Host.start();
	}

	@Test
	public void job00_artIsScaledToTheExactSizeKeepingTransparency() {
		// The 2x1 source has an opaque left pixel and a fully transparent right pixel.
		Image source = Image.createRGBImage(new int[] { 0xff00ff00, 0x00000000 }, 2, 1, true);
		Image scaled = ImageScaler.scale(source, 6, 3);
		assertEquals(6, scaled.getWidth());
		assertEquals(3, scaled.getHeight());
		int[] pixels = new int[18];
		scaled.getRGB(pixels, 0, 6, 0, 0, 6, 3);
		// Index 12 is (0, 2), which maps to source x 0*2/6 = 0, the opaque pixel; index 17 is (5,
		// 2), which maps to source x 5*2/6 = 1, the clear one.
		assertEquals(0xff00ff00, pixels[12]);
		assertEquals("the clear half stays clear", 0, pixels[17] >>> 24);
	}

	@Test
	public void job01_launchShowsSplashThenHelpThenMenuOnAKey() throws Exception {
		// The watcher records every screen from start, so screens.get(0) is the launch splash once
		// help is current.
		Host.waitFor("the help screen", () -> Host.current() instanceof ImageScaler, 20000);
		SplashScreen splash = (SplashScreen) Host.screens.get(0);
		Thread.sleep(300);
		// The extra 300 ms sleep would show further frames if the splash timer were still running
		// after help appeared.
		assertEquals("the splash stops after its 30 frames", 30, splash.frameCount);
		((ImageScaler) Host.current()).keyPressed(-5);
		Host.waitFor("the main menu", () -> Host.current() instanceof MainMenuCanvas, 5000);
	}

	@Test
	public void job02_mainMenuWrapsOverItemsAndAdSlotsAndOpensTheSelectedAd() throws Exception {
		MainMenuCanvas menu = Host.menu();
		// From item 1, six presses of -2 visit 2 to 6 and then land on 0, so the menu cycles over
		// seven positions with the ad slots at 0 and 6.
		MainMenuCanvas.selectedMenu = 1;
		for (int i = 0; i < 6; i++) {
			menu.keyPressed(-2);
		}
		assertEquals("down past the bottom ad slot wraps to the top ad slot", 0, MainMenuCanvas.selectedMenu);
		menu.keyPressed(-1);
		assertEquals("up from the top ad slot wraps to the bottom one", 6, MainMenuCanvas.selectedMenu);
		// From slot 6, -5 opens the bottom ad; -2 then wraps to slot 0, where -5 opens the top ad.
		menu.keyPressed(-5);
		Host.waitForUrl(MainMenuCanvas.bottomAdLink);
		menu.keyPressed(-2);
		menu.keyPressed(-5);
		Host.waitForUrl(MainMenuCanvas.topAdLink);
		// waitForUrl removes each URL it matches, so this wait needs a fresh hand-off of the top
		// ad link caused by the tap at y 42.
		Host.tap(menu, 120, 42);
		Host.waitForUrl(MainMenuCanvas.topAdLink);
		assertSame("a tap in the gap above Start starts no game", menu, Host.current());
	}

	@Test
	public void job03_disclaimerHelpAndAboutPagesOpenLayOutAndGoBack() throws Exception {
		MainMenuCanvas menu = Host.menu();
		// Items 2, 3 and 4 pair with the disclaimer, help and about modes. The first is opened by
		// a tap at mid-screen and left with -7; the others are opened with -5 and left by a tap
		// near the bottom-right corner.
		int[] items = { 2, 3, 4 };
		int[] modes = { MainMenuCanvas.MODE_DISCLAIMER, MainMenuCanvas.MODE_HELP, MainMenuCanvas.MODE_ABOUT };
		for (int i = 0; i < items.length; i++) {
			MainMenuCanvas.selectedMenu = items[i];
			if (i == 0) {
				Host.tap(menu, 120, 100);
			} else {
				menu.keyPressed(-5);
			}
			assertEquals(modes[i], MainMenuCanvas.currentMode);
			Image page = Image.createImage(240, 320);
			menu.paint(page.getGraphics());
			// Counts the pixels in rows 55..114 that match the colour at (239, 200), taken as the
			// page background; at least 100 of the 14400 must differ, meaning text was drawn.
			int background = Host.countColour(page, 0, 55, 240, 60, Host.pixel(page, 239, 200));
			assertTrue("page " + items[i] + " draws its text", background < 240 * 60 - 100);
			if (i == 0) {
				menu.keyPressed(-7);
			} else {
				Host.tap(menu, 235, 315);
			}
			assertEquals("back to the menu", MainMenuCanvas.MODE_MENU, MainMenuCanvas.currentMode);
		}
		MainMenuCanvas.selectedMenu = 4;
		menu.keyPressed(-5);
		// On the reopened about page, a tap at (120, 265) must hand AppConfig.privacyPolicyUrl to
		// the device before -7 leaves it.
		Host.tap(menu, 120, 265);
		Host.waitForUrl(AppConfig.privacyPolicyUrl);
		menu.keyPressed(-7);
	}

	@Test
	public void job03b_helpTextBreaksAtTheMarkerAndWrapsAtTheScreenWidth() {
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The '!' forces a line break and is dropped; the rest fits within 240 px.
		assertArrayEquals(new String[] { "one", "two three" }, HelpScreen.wrapText("one !two three", font, 240));
		// Setting the width to exactly the first two words forces the third word onto its own
		// line.
		int width = font.stringWidth("aaaa bbbb");
		assertArrayEquals(new String[] { "aaaa bbbb", "cccc" }, HelpScreen.wrapText("aaaa bbbb cccc", font, width));
		assertArrayEquals("a word wider than the screen stays whole", new String[] { "abcdefgh" },
				HelpScreen.wrapText("abcdefgh", font, 10));
	}

	@Test
	public void job04_shopStepsCharactersBuyStartsPlayBackGoesToMenu() throws Exception {
		GameCanvas game = Host.shop();
		// The first -7 from the shop must return to the main menu; the shop is then reopened so
		// the picker starts at frame 0.
		game.keyPressed(-7);
		Host.waitFor("the main menu", () -> Host.current() instanceof MainMenuCanvas, 5000);
		game = Host.shop();
		assertEquals(0, GameOverMenu.centerSprite.getFrame());
		// Characters step on keyReleased, not keyPressed. With frames 0..2, one -3 from 1 gives 0
		// and a second wraps to 2.
		game.keyReleased(-4);
		assertEquals("right steps on, as the right arrow does", 1, GameOverMenu.centerSprite.getFrame());
		game.keyReleased(-3);
		game.keyReleased(-3);
		assertEquals("left from the first wraps to the last", 2, GameOverMenu.centerSprite.getFrame());
		// A tap at the right edge moves frame 2 to 0, a second moves it to 1, and a tap at the
		// left edge brings it back to 0.
		Host.tap(game, 230, 160);
		assertEquals("right arrow", 0, GameOverMenu.centerSprite.getFrame());
		Host.tap(game, 230, 160);
		Host.tap(game, 10, 160);
		assertEquals("left arrow", 0, GameOverMenu.centerSprite.getFrame());
		Thread.sleep(100);
		Host.tap(game, 120, 255);
		assertEquals("buy starts play", GameCanvas.STATE_PLAY, GameCanvas.gameState);
	}

	@Test
	public void job05_playSteersBrakesSpeedsUpCollectsAndEndsOnTheScoreScreen() throws Exception {
		GameCanvas game = Host.play();
		// Each steering check samples carManager.centerX, holds the input for 150 ms, releases it
		// and compares.
		int x = game.carManager.centerX;
		game.keyPressed(52);
		Thread.sleep(150);
		game.keyReleased(52);
		assertTrue("4 steers left", game.carManager.centerX < x);
		x = game.carManager.centerX;
		game.keyPressed(-4);
		Thread.sleep(150);
		game.keyReleased(-4);
		assertTrue("the right key steers right", game.carManager.centerX > x);
		x = game.carManager.centerX;
		game.pointerPressed(30, 150);
		Thread.sleep(150);
		game.pointerReleased(30, 150);
		assertTrue("a tap on the left half steers left", game.carManager.centerX < x);

		// The road speeds up on its own. Key 56 (Canvas.KEY_NUM8) is held until the speed reaches
		// 0, then released so it climbs to at least 4, and the indicatorSprite frame must come to
		// equal the speed.
		Host.waitFor("the road to speed up", () -> game.roadManager.speed >= 3, 10000);
		game.keyPressed(56);
		Host.waitFor("8 to brake", () -> game.roadManager.speed == 0, 2000);
		game.keyReleased(56);
		Host.waitFor("the road to speed up again", () -> game.roadManager.speed >= 4, 10000);
		Sprite meter = Host.field(game, "indicatorSprite");
		Host.waitFor("the meter to follow the speed", () -> meter.getFrame() == game.roadManager.speed, 1000);

		// Each condition calls steerTo, so every 10 ms poll re-aims the car at the current target;
		// steerTo returns true only so it can lead an && chain.
		Host.waitFor("the traffic to damage the car", () -> steerTo(game, traffic(game)) && game.carManager.count > 0, 60000);
		// The coin total is taken before the magnet phase, so the coin wait needs a rise from this
		// value.
		int coins = GameCanvas.coins;
		// The magnet must act while the car is damaged; when no magnet is falling, powerUp points
		// the car at traffic to pick up that damage first.
		Host.waitFor("the magnet to act on the damaged car", () -> steerTo(game, powerUp(game, game.roadManager.magnetSprite))
				&& game.carManager.magnetOn && game.carManager.count > 0, 60000);
		Host.waitFor("coins", () -> steerTo(game, Host.field(game.lanes[0], "coinSprite")) && GameCanvas.coins > coins, 10000);
		Host.waitFor("the shield", () -> steerTo(game, powerUp(game, game.roadManager.shieldSprite)) && game.carManager.shieldTaken, 60000);
		// Releasing both keys lets the car sit still while the shield clears the damage count to
		// 0.
		steerTo(game, null);
		Host.waitFor("the shield to take the damage off while they touch", () -> game.carManager.count == 0, 2000);
		// After game over the score screen (STATE_INFO) must follow, and the HighScore preference
		// must hold highScore as text.
		Host.waitFor("nine hits", () -> steerTo(game, traffic(game)) && GameCanvas.gameOver, 120000);
		steerTo(game, null);
		Host.waitFor("the score screen", () -> GameCanvas.gameState == GameCanvas.STATE_INFO, 5000);
		// Concatenating "" with the float highScore gives text such as 50.0, the same form job05b
		// writes.
		assertEquals("the best score is stored", "" + GameCanvas.highScore, PreferenceStore.read("HighScore"));
		game.keyPressed(-7);
		Host.waitFor("the main menu", () -> Host.current() instanceof MainMenuCanvas, 5000);
	}

	/** Holds 4 or 6 toward the middle of the target, or lets go of both for null; always true. */
	private static boolean steerTo(GameCanvas game, Sprite target) {
		game.keyReleased(52);
		game.keyReleased(54);
		if (target != null) {
			// dx runs from the car's centre (centerX plus half the car width) to the target's
			// centre. For example, a target at x 100 and width 20 with a car at centerX 80 and
			// width 30 gives 110 - 80 - 15 = 15, so key 54 is held.
			int dx = target.getX() + target.getWidth() / 2 - game.carManager.centerX - game.carManager.car.getWidth() / 2;
			game.keyPressed(dx < 0 ? 52 : 54);
		}
		return true;
	}

	/** The power-up while it comes down to the car; else the traffic while the car is undamaged. */
	private static Sprite powerUp(GameCanvas game, Sprite powerUp) throws Exception {
		// A power-up is chased only between the top of the screen and the car's posY. Otherwise
		// the car chases traffic while undamaged; when already damaged it gets null, which
		// releases both keys.
		if (powerUp.getY() > 0 && powerUp.getY() < game.carManager.posY) {
			return powerUp;
		}
		return game.carManager.count == 0 ? traffic(game) : null;
	}

	/** The oncoming car on the road. */
	private static Sprite traffic(GameCanvas game) throws Exception {
		// phase indexes a four-step lane pattern that puts lane 0 on every other step; phase 3
		// picks lane2Sprite.
		int phase = Host.field(game.trafficManager, "phase");
		return Host.field(game.trafficManager, new String[] { "lane0Sprite", "lane1Sprite", "lane0Sprite", "lane2Sprite" }[phase]);
	}

	@Test
	public void job05b_bestScoreIsKeptAcrossRuns() throws Exception {
		Host.menu();
		// With 50.0 stored and a score of 10, opening the shop must keep 50.0 and load it into
		// highScore; a score of 70 then replaces it.
		PreferenceStore.write("HighScore", "50.0");
		GameCanvas.score = 10;
		Host.shop();
		assertEquals("a lower score keeps the stored best", "50.0", PreferenceStore.read("HighScore"));
		assertEquals(50f, GameCanvas.highScore, 0f);
		Host.menu();
		GameCanvas.score = 70;
		Host.shop();
		assertEquals("70.0", PreferenceStore.read("HighScore"));
	}

	@Test
	public void job05c_inGameMenuStaysOpenBehindTheMainMenuAndResumesToTheShop() throws Exception {
		GameCanvas game = Host.shop();
		// Forcing STATE_MENU before -7 leaves the in-game menu open, so MenuScreen.instance must
		// be this game's menuScreen.
		GameCanvas.gameState = GameCanvas.STATE_MENU;
		game.keyPressed(-7);
		Host.waitFor("the main menu", () -> Host.current() instanceof MainMenuCanvas, 5000);
		assertSame(game.menuScreen, MenuScreen.instance);
		MainMenuCanvas menu = (MainMenuCanvas) Host.current();
		// While a menu is held open, item 3 with -5 must bring back the same game, release
		// instance and keep gameState at STATE_MENU.
		MainMenuCanvas.selectedMenu = 3;
		menu.keyPressed(-5);
		Host.waitFor("the game", () -> Host.current() == game, 5000);
		assertNull("the open menu is released", MenuScreen.instance);
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.gameState);
		GameCanvas.gameState = GameCanvas.STATE_PLAY;
		// A game over in play must return to the saved menu state; the tap at mid-screen then hits
		// Resume, which goes on in STATE_SHOP and clears savedState.
		GameCanvas.gameOver = true;
		Host.waitFor("a game over to go back to the saved menu", () -> GameCanvas.gameState == GameCanvas.STATE_MENU, 5000);
		Host.tap(game, 120, 160);
		assertEquals("Resume goes on in the shop", GameCanvas.STATE_SHOP, GameCanvas.gameState);
		assertNull(MenuScreen.savedState);
	}

	@Test
	public void job05d_aCoinAtTheTopLeftIsLeftToFallByTheCarsNotInPlay() throws Exception {
		// The first run puts the car in play on the road; till then it stands in that corner too.
		Host.play();
		GameCanvas game = Host.play();
		Thread.sleep(100);
		// xs is read from the first lane by reflection, and its first entry is the first coin's x.
		int[] coinX = Host.field(game.lanes[0], "xs");
		assertEquals("each run's first coin falls from the top-left corner, where the other cars stand", 0, coinX[0]);
	}

	@Test
	public void job06_rateMeAsksOnTheThirdGameOverCancelResetsRateNowStoresFour() throws Exception {
		GameCanvas game = Host.shop();
		// Games are ended one by one up to a count of 2 with no alert; the third game over must
		// raise the Rate me alert.
		int count = runCount();
		while (count < 2) {
			count = gameOver(game, count);
			assertFalse(Host.current() instanceof Alert);
		}
		gameOver(game, count);
		Host.waitFor("the rate-me alert", () -> Host.current() instanceof Alert, 5000);
		Alert alert = (Alert) Host.current();
		assertEquals("Rate me", alert.getTitle());
		// Cancel must reset the stored count to 0 and return to the game; after that, only the
		// third game over asks again, and Rate now must hand the store link to the device and
		// store 4.
		Midlet.Jigsaw.commandAction(Midlet.RATEME_CANCEL, alert);
		assertEquals(0, runCount());
		Host.waitFor("the game again", () -> Host.current() == game, 5000);
		gameOver(game, 0);
		gameOver(game, 1);
		assertFalse("not asked before the third", Host.current() instanceof Alert);
		gameOver(game, 2);
		Host.waitFor("the rate-me alert", () -> Host.current() instanceof Alert, 5000);
		Midlet.Jigsaw.commandAction(Midlet.RATEME_NOW, Host.current());
		Host.waitForUrl("http://store.ovi.mobi/content/1001/comments/add");
		assertEquals(4, runCount());
	}

	private static int runCount() {
		byte[] stored = Chaser.readRecord("RameMyAppSuper");
		// Only the first byte of the RameMyAppSuper record is read; a missing record counts as 0.
		return stored == null ? 0 : stored[0];
	}

	/** Ends a fresh game on the shown game canvas and waits for the run count to move on from count. */
	private static int gameOver(GameCanvas game, int count) throws Exception {
		// resetGame and STATE_PLAY give a fresh game for the gameOver flag to end.
		game.resetGame();
		GameCanvas.gameState = GameCanvas.STATE_PLAY;
		// A hide event still on its way from the last alert clears gameOver, so it is set until the run counts.
		Host.waitFor("the run to be counted", () -> {
			GameCanvas.gameOver = true;
			return runCount() == count + 1;
		}, 5000);
		return count + 1;
	}

	@Test
	public void job07_adsComeFromTheStandInAndFallBackWithoutIt() throws Exception {
		MainMenuCanvas menu = Host.menu();
		// Clearing topAdImage before refreshAds lets the wait tell a newly served image from the
		// old one.
		MainMenuCanvas.topAdImage = null;
		menu.refreshAds();
		Host.waitFor("the served ad", () -> MainMenuCanvas.topAdImage != null && MainMenuCanvas.topAdImage != MainMenuCanvas.defaultAdImage, 10000);
		for (Image ad : new Image[] { MainMenuCanvas.topAdImage, MainMenuCanvas.bottomAdImage }) {
			// Both slots must be entirely the server's fill colour, 240 x 50 = 12000 pixels.
			assertEquals(240 * 50, Host.countColour(ad, 0, 0, 240, 50, 0x2060c0));
		}
		String userAgent = PreferenceStore.read("deviceuseragent");
		assertTrue("the served user agent is stored: " + userAgent, userAgent.startsWith("Mozilla/5.0 ("));
		MainMenuCanvas.selectedMenu = 0;
		menu.keyPressed(-5);
		// The click link must carry the stored user agent with '/', space and '-' percent-encoded.
		Host.waitForUrl("http://www.advertiser.example/?aid=1001&ua=" + userAgent.replace("/", "%2F").replace(" ", "%20").replace("-", "%2D"));
		// A later launch starts with the user agent stored and sends it again in its requests' header.
		Field fetches = AdManager.class.getDeclaredField("userAgentFetchCount");
		Field rawUserAgent = AdManager.class.getDeclaredField("rawUserAgent");
		fetches.setAccessible(true);
		rawUserAgent.setAccessible(true);
		// Zeroing the fetch count and clearing rawUserAgent before building a new AdManager shows
		// that the constructor refills rawUserAgent from the stored preference.
		fetches.set(null, 0);
		rawUserAgent.set(null, "");
		new AdManager(Midlet.Jigsaw, AppConfig.appId, 240, 320, menu, AppConfig.appStore, "false");
		assertEquals(userAgent, rawUserAgent.get(null));

		// A port freed just before use has nothing listening, so ad requests fail. Both slots must
		// then fall back to defaultAdImage with the STUDIO link, no exception may escape any
		// thread, and the finally block restores the proxy port.
		System.setProperty("http.proxyPort", "" + Host.freePort());
		try {
			menu.refreshAds();
			Host.waitFor("the default ad", () -> MainMenuCanvas.topAdImage == MainMenuCanvas.defaultAdImage
					&& MainMenuCanvas.bottomAdImage == MainMenuCanvas.defaultAdImage, 10000);
			assertEquals(STUDIO, MainMenuCanvas.topAdLink);
			assertEquals(STUDIO, MainMenuCanvas.bottomAdLink);
			Thread.sleep(200);
			assertTrue("escaped: " + Host.escaped, Host.escaped.isEmpty());
		} finally {
			System.setProperty("http.proxyPort", "" + Host.adPort);
		}
	}

	@Test
	public void job08_engineLoopFollowsReadyGameOverAndMute() throws Exception {
		GameCanvas game = Host.shop();
		// recordLoopPlayer replaces SoundManager's loopPlayer with a proxy that logs method names,
		// so the last entry shows whether the loop was last started or stopped.
		java.util.List<String> calls = Host.recordLoopPlayer(game);
		game = Host.play();
		assertEquals("the loop starts when ready ends", "start", calls.get(calls.size() - 1));
		// A tap at (10, 300) toggles sound, and soundEnabled 0 means muted.
		Host.tap(game, 10, 300);
		assertEquals("the sound button mutes", "stop", calls.get(calls.size() - 1));
		assertEquals(0, game.soundEnabled);
		Host.tap(game, 10, 300);
		assertEquals("and unmutes", "start", calls.get(calls.size() - 1));
		game.keyReleased(-6);
		assertEquals("the left soft key mutes", 0, game.soundEnabled);
		// The -1 then -2 keys leave play and come back to it, checking that the loop follows the
		// mute setting on re-entry.
		game.keyPressed(-1);
		game.keyPressed(-2);
		assertEquals("muted, coming back to play keeps the loop stopped", "stop", calls.get(calls.size() - 1));
		game.keyReleased(-6);
		game.keyPressed(-1);
		game.keyPressed(-2);
		assertEquals("unmuted, it starts again", "start", calls.get(calls.size() - 1));
		GameCanvas.gameOver = true;
		Host.waitFor("the loop to stop at game over", () -> "stop".equals(calls.get(calls.size() - 1)), 2000);
	}

	@Test
	public void job10_otherScreenSizeShowsTheNoticeAndIgnoresInput() throws Exception {
		MainMenuCanvas menu = Host.menu();
		MainMenuCanvas.selectedMenu = 1;
		// At 320 x 240 the menu ignores keys, so the selection stays 1, and paints the notice,
		// whose top 40 rows must be entirely 0x191919.
		menu.sizeChanged(320, 240);
		menu.keyPressed(-2);
		assertEquals(1, MainMenuCanvas.selectedMenu);
		Image screen = Image.createImage(240, 320);
		menu.paint(screen.getGraphics());
		assertTrue("the notice", Host.countColour(screen, 0, 0, 240, 40, 0x191919) == 240 * 40);
		menu.sizeChanged(240, 320);
		// Back at 240 x 320, input works again and -2 moves the selection to 2.
		menu.keyPressed(-2);
		assertEquals(2, MainMenuCanvas.selectedMenu);

		GameCanvas game = Host.shop();
		// The game canvas likewise ignores -7 while the size differs and obeys it once the size is
		// restored.
		game.sizeChanged(320, 240);
		game.keyPressed(-7);
		assertSame("input is ignored", game, Host.current());
		game.sizeChanged(240, 320);
		game.keyPressed(-7);
		Host.waitFor("the main menu", () -> Host.current() instanceof MainMenuCanvas, 5000);
	}

	@Test
	public void job99_exitShowsTheExitSplashThenTheMidletEnds() throws Exception {
		MainMenuCanvas menu = Host.menu();
		MainMenuCanvas.selectedMenu = 5;
		// Item 5 with -5 must show the exit splash, after which MIDletBridge must no longer report
		// a Midlet.
		menu.keyPressed(-5);
		Host.waitFor("the exit splash", () -> Host.current() instanceof SplashScreen, 5000);
		Host.waitFor("the MIDlet to end", () -> Host.destroyed(), 10000);
	}
}
