/*
 * Runs a vertical driving game on a full-screen MIDP canvas, switching between play, info, menu
 * and shop views through the shared static gameState. The constructor scales every image to the
 * screen, builds the road, car, traffic and lane helpers, creates their sprites and then calls
 * resetGame, which starts a single Timer running GameTask every 10 ms. In play, touches and keys
 * set the steering and brake flags that updateMovement applies, and paint draws the scene, the
 * overlays and the ad strips. The other states hand input and drawing to their own screen objects.
 * The static flags gameOver, waitingStart, showReady and touchActive carry the round's phase
 * between input, painting and the timer task.
 */
package moving;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdsListener;
import unnamed.Chaser;
import unnamed.PreferenceStore;
import unnamed.Roadway;
import unnamed.Shooter;
import unnamed.Swarm;

/**
 * Also receives ad results as an AdsListener and stores them in MainMenuCanvas's static ad fields,
 * which drawAdStrips and the link openers read.
 */
public final class GameCanvas extends Canvas implements AdsListener {

	/**
	 * Only created when the midlet had sound on at construction, so every use below is guarded by
	 * midlet.isSoundOn.
	 */
	public SoundManager soundManager;

	public int screenWidth;
	public int screenHeight;
	private static Image helpImage;
	private static Image helpImageTwo;
	public Midlet midlet;

	public Image backgroundImage;
	/**
	 * Cleared by sizeChanged when the canvas no longer matches AppConfig's size. While false,
	 * input is ignored and paint shows only a message.
	 */
	private boolean orientationOk;
	/**
	 * steerLeft, steerRight and brake are held by key or touch and consumed by updateMovement.
	 */
	private boolean steerLeft;
	private boolean steerRight;
	private boolean brake;

	public Image car1Image;
	public Image car2Image;
	public Image car3Image;
	public Image coinImage;
	public Image coinCollectorImage;

	public Image magnetStripImage;
	public Image shieldStripImage;
	
	private Image scoreImage;
	private Image meterImage;
	private Image stickImage;
	public Image character4Image;
	public Image indicatorImage;
	public static boolean gameOver;
	public static boolean showReady;
	public static boolean waitingStart;
	public static boolean touchActive;

	/**
	 * minSize is the shorter screen side and maxSize the longer one. Image sizes are fractions of
	 * these, so both orientations give the same proportions.
	 */
	private int minSize;
	private int maxSize;

	public static float highScore;
	public static int score;
	public static int coins;

	private Timer gameTimer;
	private static Image gameOverImage;
	private static Image readyImage;
	private static Image pauseImage;

	public int laneCount;
	public MenuScreen menuScreen;
	public Roadway roadManager;
	public Shooter carManager;
	public Chaser trafficManager;
	public GameOverMenu shopScreen;
	private InfoScreen infoScreen;

	/**
	 * Vertical inset for the ad strips and score bar: 15 on screens 320 px tall or less, otherwise
	 * 0.
	 */
	public static int topOffset;

	/**
	 * Highlighted item: 0 is the top ad strip, middleItem (1) is the game itself and middleItem +
	 * 1 is the bottom ad strip.
	 */
	int selectedItem;

	private int middleItem;

	/**
	 * These are state codes compared against gameState.
	 */
	public static int STATE_PLAY;
	public static int STATE_INFO;
	public static int STATE_MENU;
	public static int STATE_SHOP;

	/**
	 * Starts as STATE_PLAY, so the canvas opens straight into a round.
	 */
	public static int gameState;

	/**
	 * Index 0 enables the top ad strip and index 1 the bottom one. They set the selection range
	 * and whether touches on those strips count.
	 */
	public static boolean[] buttonEnabled;

	/**
	 * minItem and maxItem bound selectedItem for key navigation. With both strips enabled they are
	 * 0 and 2.
	 */
	private int minItem;

	private int maxItem;
	/**
	 * Counts taps since reset. At 0 and 1 the two help images are shown, and from 2 on the game is
	 * drawn and a tap can arm the ready overlay.
	 */
	public int tapCount;
	public Image character2Image;
	public Image character3Image;
	public Image character1Image;
	public Image roadImage;
	public Image side1Image;
	public Image side2Image;
	private Image soundButtonImage;
	private Sprite soundButtonSprite;
	private Sprite indicatorSprite;

	/**
	 * soundEnabled is 1 when the loop may play. toggleState is the sound button's frame index and
	 * is 1 when muted.
	 */
	public int soundEnabled;

	private int toggleState;

	public Swarm[] lanes;
	/**
	 * Set to 1 by resetGame and cleared after the game-over overlay first calls checkRateMe, so
	 * the prompt is checked once per round.
	 */
	private int rateMePending;

	static {
		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		topOffset = 0;

		STATE_PLAY = 1;
		STATE_INFO = 2;
		STATE_MENU = 3;
		STATE_SHOP = 4;

		gameState = STATE_PLAY;
		buttonEnabled = new boolean[] { true, true };

	}

	protected final void sizeChanged(int w, int h) {

		// Any size other than the configured one counts as an unsupported orientation. Returning
		// to the exact configured size restores normal handling.
		if (w != AppConfig.width || h != AppConfig.height) {

			orientationOk = false;

		} else {

			orientationOk = true;
		}

	}

	public GameCanvas(Midlet m) {
		this.orientationOk = true;
		this.selectedItem = 1;
		this.middleItem = 1;
		this.tapCount = 0;
		this.soundEnabled = 1;
		this.toggleState = 0;
		this.laneCount = 3;
		this.lanes = new Swarm[laneCount];
		this.screenWidth = AppConfig.width;
		this.screenHeight = AppConfig.height;
		this.setFullScreenMode(true);
		this.midlet = m;
		if (this.screenHeight <= 320) {
			GameCanvas.topOffset = 15;
		} else {
			GameCanvas.topOffset = 0;
		}

		// Example: 240x320 gives minSize 240 and maxSize 320. The side images are then 125 px wide
		// (240 * 0.5208) and car 1 is 25x51.
		if (this.screenWidth < this.screenHeight) {
			this.minSize = this.screenWidth;
			this.maxSize = this.screenHeight;
		} else {
			this.minSize = this.screenHeight;
			this.maxSize = this.screenWidth;
		}

		if (m.isSoundOn) {
			this.soundManager = new SoundManager();
		}
		this.menuScreen = new MenuScreen(this.midlet);
		this.infoScreen = new InfoScreen(this, this.midlet);
		this.roadManager = new Roadway(this);
		this.carManager = new Shooter(this);
		this.trafficManager = new Chaser(this);
		this.shopScreen = new GameOverMenu(this);
		// Each Swarm gets the canvas, so lanes can read shared images and fields.
		for (int i = 0; i < this.laneCount; ++i) {
			this.lanes[i] = new Swarm(this);
		}

		// Load failures are swallowed, which leaves that image null.
		try {
			this.backgroundImage = ImageScaler.scale(
					Image.createImage("/res/background.png"),
					this.minSize, this.maxSize);
		} catch (IOException ex) {
		}
		try {
			this.roadImage = ImageScaler.scale(
					Image.createImage("/res/item/background/road.png"),
					this.minSize, this.maxSize);
			this.side1Image = ImageScaler.scale(
					Image.createImage("/res/item/background/side1.png"),
					(int) (this.minSize * 0.5208333333333334), this.maxSize);
			this.side2Image = ImageScaler.scale(
					Image.createImage("/res/item/background/side2.png"),
					(int) (this.minSize * 0.5208333333333334), this.maxSize);
			this.meterImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/meter.png"),
					(int) (this.minSize * 0.20833333333333337),
					(int) (this.maxSize * 0.15625));
		} catch (IOException ex) {
		}
		try {
			GameCanvas.gameOverImage = ImageScaler.scale(
					Image.createImage("/res/item/gameOver/gameover.png"),
					(int) (this.minSize * 0.8333333333333334),
					(int) (this.maxSize * 0.3125));
		} catch (IOException ex) {
		}
		try {
			this.scoreImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/scoreimg.png"),
					this.minSize, (int) (this.maxSize * 0.0625));
		} catch (IOException ex) {
		}
		try {
			GameCanvas.helpImage = ImageScaler.scale(
					Image.createImage("/res/item/background/help1.png"),
					this.minSize, this.maxSize);
		} catch (IOException ex) {
		}
		try {
			GameCanvas.helpImageTwo = ImageScaler.scale(
					Image.createImage("/res/item/background/help.png"),
					this.minSize, this.maxSize);
		} catch (IOException ex) {
		}
		try {
			GameCanvas.readyImage = ImageScaler.scale(
					Image.createImage("/res/item/gameOver/ready.png"),
					(int) (this.minSize * 0.8333333333333334),
					(int) (this.maxSize * 0.3125));
		} catch (IOException ex) {
		}
		try {
			GameCanvas.pauseImage = ImageScaler.scale(
					Image.createImage("/res/item/gameOver/pause.png"),
					(int) (this.minSize * 0.8333333333333334),
					(int) (this.maxSize * 0.3125));
		} catch (IOException ex) {
		}
		// Order matters: loadStickImage must run before initGameObjects, which cuts stickImage
		// into the indicator sprite. loadSoundButtonImage also builds the sound sprite that the
		// touch handlers read.
		this.loadCharacter2Image();
		this.loadCharacter3Image();
		this.loadCharacter1Image();
		this.loadCar1Image();
		this.loadCar2Image();
		this.loadCar3Image();
		this.loadCoinImage();
		this.loadCoinCollectorImage();
		this.loadMagnetStripImage();
		this.loadShieldStripImage();
		this.loadCharacter4Image();
		this.menuScreen.layout(this.minSize, this.maxSize);
		this.loadSoundButtonImage();
		this.loadStickImage();
		this.loadIndicatorImage();
		initGameObjects();
		this.orientationOk = true;
		// A disabled top strip raises minItem to 1. A disabled bottom strip lowers maxItem to
		// middleItem, so key navigation skips the missing strips.
		if (GameCanvas.buttonEnabled[0]) {
			this.minItem = 0;
		} else {
			this.minItem = 1;
		}
		if (GameCanvas.buttonEnabled[1]) {
			this.maxItem = this.middleItem + 1;
		} else {
			this.maxItem = this.middleItem;
		}
		resetGame();
	}

	/**
	 * Returns a round to its start: waiting for taps, help screens showing, car recentred, pickups
	 * cleared and score zeroed.
	 */
	public final void resetGame() {
		this.rateMePending = 1;

		GameCanvas.gameOver = false;
		GameCanvas.waitingStart = true;
		GameCanvas.touchActive = false;

		this.steerLeft = false;

		this.roadManager.reset();
		this.trafficManager.reset();

		final Shooter shooter = this.carManager;
		// The car starts horizontally centred in its area, with posY at three fifths of the area
		// height.
		shooter.centerX = shooter.areaWidth / 2;
		shooter.centerY = shooter.areaWidth / 2;
		shooter.posY = 3 * shooter.areaHeight / 5;
		shooter.baseY = shooter.areaHeight / 2;
		shooter.count = 0;
		shooter.magnetOn = false;
		shooter.paused = false;
		shooter.shieldTaken = false;

		for (int i = 0; i < this.laneCount; ++i) {
			this.lanes[i].initArrays();
		}

		this.coins = 0;

		this.toggleState = 0;
		this.steerRight = false;

		GameCanvas.showReady = false;

		this.selectedItem = 1;

		// Runs before score is zeroed, so the finished round's score can still be saved as the new
		// high score.
		updateHighScore();
		this.coins = 0;
		GameCanvas.score = 0;
		this.tapCount = 0;
		// The timer is created once and survives later resets. It is only recreated after
		// stopGameTimer has nulled it.
		if (this.gameTimer == null) {
			this.gameTimer = new Timer();
			this.gameTimer.schedule(new GameTask(this), 10L, 10L);
		}

		this.soundEnabled = 1;
	}

	/**
	 * Leaving the screen clears all phase flags, which hides every overlay, and stops the sound
	 * loop.
	 */
	protected final void hideNotify() {
		super.hideNotify();
		GameCanvas.showReady = false;
		GameCanvas.touchActive = false;
		GameCanvas.gameOver = false;
		GameCanvas.waitingStart = false;
		GameCanvas.touchActive = false;
		if (this.midlet.isSoundOn) {
			this.soundManager.stopLoop();
		}

	}

	private void initGameObjects() {
		this.roadManager.createSprites();

		this.carManager.createSprites();

		this.trafficManager.createSprites();
		for (int i = 0; i < this.laneCount; ++i) {
			this.lanes[i].createSprite();
		}

		// The stick image is ten units wide and is cut into tenths. This gives the speed meter ten
		// frames, chosen in paint by roadManager.speed.
		this.indicatorSprite = new Sprite(this.stickImage,
				this.stickImage.getWidth() / 10, this.stickImage.getHeight());
	}

	private void loadCharacter2Image() {
		try {
			// The width is rounded down to a whole multiple of a unit (minSize / 10), so the strip
			// divides evenly into frames. The same pattern is used in the other loaders.
			final int unit = (int) (this.minSize * 0.1);
			final int w = unit * 10;
			final int h = (int) (this.maxSize * 0.1875);
			this.character2Image = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/character_2.png"),
					w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadIndicatorImage() {
		try {
			final int unit = (int) (this.minSize * 0.04166666666666666);
			final int w = unit << 1;
			final int h = (int) (this.maxSize * 0.03125);
			this.indicatorImage = ImageScaler.scale(
					Image.createImage("/res/item/car/indicator.png"),
					w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadCharacter4Image() {
		try {
			final int unit = (int) (this.minSize * 0.18333333333333332);
			final int w = unit * 3;
			final int h = (int) (this.maxSize * 0.15625);
			this.character4Image = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/character_4.png"),
					w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadStickImage() {
		try {
			final int unit = (int) (this.minSize * 0.14583333333333334);
			final int w = unit * 10;
			final int h = (int) (this.maxSize * 0.109375);
			this.stickImage = ImageScaler.scale(
					Image.createImage("/res/item/car/stick.png"), w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadCharacter3Image() {
		try {
			final int unit = (int) (this.minSize * 0.1);
			final int w = unit * 10;
			final int h = (int) (this.maxSize * 0.1875);
			this.character3Image = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/character_3.png"),
					w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadCharacter1Image() {
		try {
			final int unit = (int) (this.minSize * 0.1);
			final int w = unit * 10;
			final int h = (int) (this.maxSize * 0.1875);
			this.character1Image = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/character_1.png"),
					w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadSoundButtonImage() {
		try {
			// Two square frames side by side: index 0 is sound on, index 1 muted, matching
			// toggleState.
			final int unit = (int) (this.minSize * 0.13333333333333333);
			final int w = unit << 1;
			final int h = (int) (this.minSize * 0.13333333333333333);
			this.soundButtonImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/sound.png"), w, h);
		} catch (Exception ex) {
		}
		// Runs even when loading failed. A null image makes the Sprite constructor throw.
		this.soundButtonSprite = new Sprite(this.soundButtonImage,
				this.soundButtonImage.getWidth() / 2,
				this.soundButtonImage.getHeight());
	}

	private void loadCar1Image() {
		try {
			this.car1Image = ImageScaler
					.scale(Image
							.createImage("/res/item/gameObject/car_1.png"),
							(int) (this.minSize * 0.10416666666666669),
							(int) (this.maxSize * 0.159375));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadCar2Image() {
		try {
			this.car2Image = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/car_2.png"),
					(int) (this.minSize * 0.15),
					(int) (this.maxSize * 0.2125));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadCar3Image() {
		try {
			this.car3Image = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/car_3.png"),
					(int) (this.minSize * 0.1),
					(int) (this.maxSize * 0.1875));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadCoinImage() {
		try {
			final int unit = (int) (this.minSize * 0.05);
			final int w = unit << 2;
			final int h = (int) (this.maxSize * 0.0375);
			this.coinImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/coin.png"), w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadCoinCollectorImage() {
		try {
			final int unit = (int) (this.minSize * 0.2041666666666667);
			final int w = unit << 2;
			final int h = (int) (this.maxSize * 0.153125);
			this.coinCollectorImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/coin_collector.png"), w,
					h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadMagnetStripImage() {
		try {
			final int unit = (int) (this.minSize * 0.0625);
			final int w = unit << 2;
			final int h = (int) (this.maxSize * 0.046875);
			this.magnetStripImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/magnet_strip.png"), w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private void loadShieldStripImage() {
		try {
			final int unit = (int) (this.minSize * 0.08333333333333331);
			final int w = unit << 1;
			final int h = (int) (this.maxSize * 0.0625);
			this.shieldStripImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/shield_strip.png"), w, h);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Touch handling for play uses horizontal bands. On a 320 px screen (topOffset 15), y below 35
	 * is the top strip, y of 285 or more is the bottom strip, and taps in between count toward
	 * tapCount.
	 */
	protected final void pointerPressed(final int x, final int y) {
		if (this.orientationOk) {
			if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				if (x < this.screenWidth && y > 50 - GameCanvas.topOffset
						&& y < this.screenHeight - 50 + GameCanvas.topOffset) {
					++this.tapCount;
				}
				// A tap on the banner in the bottom-right corner resets the round and opens the
				// shop.
				if (x > this.screenWidth
						- ImageScaler.bannerImage.getWidth()
						&& y > this.screenHeight
								- ImageScaler.bannerImage.getHeight()) {
					this.resetGame();
					GameCanvas.gameState = GameCanvas.STATE_SHOP;
					if (this.midlet.isSoundOn) {
						this.soundManager.stopLoop();
					}
				} else if (y >= this.screenHeight - 50 + GameCanvas.topOffset
						&& x > this.soundButtonSprite.getWidth() && GameCanvas.buttonEnabled[1]) {
					this.selectedItem = this.middleItem + 1;
					this.handleTap();
				} else if (y < 50 - GameCanvas.topOffset && GameCanvas.buttonEnabled[0]) {
					this.selectedItem = 0;
					this.handleTap();
				}

				else if (this.tapCount > 1 && GameCanvas.waitingStart) {
					GameCanvas.waitingStart = false;
					GameCanvas.showReady = true;
					
				}

				else if (!GameCanvas.gameOver && !GameCanvas.waitingStart
						&& !GameCanvas.showReady) {
					this.selectedItem = 1;

					GameCanvas.touchActive = true;

					if (this.midlet.isSoundOn && this.soundEnabled == 1
							&& this.tapCount > 1) {
						this.soundManager.playLoop();
					}
					// The left half of the screen steers left and the right half steers right.
					// Touches level with the meter, just above the bottom strip, do not steer.
					if (this.screenWidth / 2 > x
							&& y < this.screenHeight - 50
									- this.meterImage.getHeight()
									+ GameCanvas.topOffset) {
						this.steerLeft = true;
					} else if (y < this.screenHeight - 50
							- this.meterImage.getHeight()
							+ GameCanvas.topOffset) {
						this.steerRight = true;
					}
				}
				// Forces a synchronous paint so the tap's effect shows before the next timer tick.
				this.refresh();
			} else if (GameCanvas.gameState == GameCanvas.STATE_MENU) {
				this.menuScreen.onPointerPressed(x, y);
			} else if (GameCanvas.gameState == GameCanvas.STATE_INFO) {
				this.infoScreen.handlePointerPressed(x, y);
			} else if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				this.shopScreen.onPointerPressed(x, y);
			}
		}

	}

	/**
	 * Lifting a finger stops touch steering, but only when touchActive is set.
	 */
	protected final void pointerReleased(final int x, final int y) {
		if (this.orientationOk) {
			if (GameCanvas.touchActive) {
				this.steerRight = false;
				this.steerLeft = false;
			}
			if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				this.shopScreen.onPointerReleased(x, y);
			} else if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				// The two branches test opposite toggleState values, so a release on the button
				// flips the mute state exactly once. The button's position is the one set by the
				// last paint.
				if (x > this.soundButtonSprite.getX()
						&& x < this.soundButtonSprite.getX()
								+ this.soundButtonSprite.getWidth()
						&& this.toggleState == 0
						&& y > this.soundButtonSprite.getY()
						&& y < this.soundButtonSprite.getY()
								+ this.soundButtonSprite.getHeight()) {
					this.toggleState = 1;
					this.soundEnabled = 0;
					if (this.midlet.isSoundOn) {
						this.soundManager.stopLoop();
					}
				} else if (x > this.soundButtonSprite.getX()
						&& x < this.soundButtonSprite.getX()
								+ this.soundButtonSprite.getWidth()
						&& this.toggleState == 1
						&& y > this.soundButtonSprite.getY()
						&& y < this.soundButtonSprite.getY()
								+ this.soundButtonSprite.getHeight()) {
					this.toggleState = 0;
					this.soundEnabled = 1;
					if (this.soundEnabled == 1 && this.midlet.isSoundOn) {
						this.soundManager.playLoop();
					}
				}
			}
		}
	}

	protected final void pointerDragged(final int x, final int y) {
	}

	/**
	 * The whole screen is redrawn on every call. In play, the draw order is the scene, then at
	 * most one overlay, then the ad strips and banner, then the sound button and speed meter.
	 */
	protected final void paint(final Graphics g) {
		if (!this.orientationOk) {
			GameCanvas.touchActive = false;
			final int width = this.getWidth();
			final int height = this.getHeight();
			g.setColor(25, 25, 25);
			g.fillRect(0, 0, width, height);
			g.setColor(255, 255, 255);
			g.drawString("screen orientation change", width / 2, 55, Graphics.TOP | Graphics.HCENTER);
			g.drawString("is not supported", width / 2, 75, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Please switch back to", width / 2, 95, Graphics.TOP | Graphics.HCENTER);
			g.drawString("previous screen orientation", width / 2, 115, Graphics.TOP | Graphics.HCENTER);
		} else {

			g.setColor(25, 25, 25);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			g.setColor(255, 255, 255);
			if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				this.shopScreen.paint(g);
				this.drawBanner(g);
			} else if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				// The first two help images stand in for the scene until two taps have been
				// counted.
				if (this.tapCount == 0) {
					g.drawImage(GameCanvas.helpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				} else if (this.tapCount == 1) {
					g.drawImage(GameCanvas.helpImageTwo, 0, 0, Graphics.TOP | Graphics.LEFT);
				} else {
					this.roadManager.paintWalls(g);
					// Only lanes[0] through lanes[laneCount - 3] are painted here. With three
					// lanes, that is lanes[0] alone.
					for (int i = 0; i < this.laneCount - 2; ++i) {
						this.lanes[i].paint(g);
					}
					this.roadManager.paintMover(g);
					this.carManager.paint(g);
					this.trafficManager.paintLanes(g);
					this.trafficManager.paintPickup(g);
					this.roadManager.paintPosts(g);
					// The leading spaces in the coin and score strings push the numbers past the
					// labels drawn on scoreImage.
					g.drawImage(this.scoreImage, 0,
							GameCanvas.topOffset + 50, Graphics.TOP | Graphics.LEFT);
					g.drawString("          " + GameCanvas.coins,
							3 * this.screenWidth / 4,
							GameCanvas.topOffset + 50 + 2, Graphics.TOP | Graphics.LEFT);
					g.drawString("           " + GameCanvas.score,
							this.screenWidth / 12, GameCanvas.topOffset + 50 + 2,
							Graphics.TOP | Graphics.LEFT);
					// Runs every frame, so the stored high score follows the live score during
					// play.
					updateHighScore();
				}
				// There is at most one overlay: ready, pause when nothing is touching, or game
				// over.
				if (GameCanvas.showReady && !GameCanvas.waitingStart) {
					g.drawImage(GameCanvas.readyImage, this.screenWidth / 2,
							this.screenHeight / 2 - GameCanvas.readyImage.getHeight()
									/ 2, Graphics.HCENTER | Graphics.VCENTER);
				} else if (!GameCanvas.showReady && !GameCanvas.touchActive
						&& !GameCanvas.gameOver && !GameCanvas.waitingStart) {
					g.drawImage(GameCanvas.pauseImage, this.screenWidth / 2,
							this.screenHeight / 2 - GameCanvas.pauseImage.getHeight()
									/ 2, Graphics.HCENTER | Graphics.VCENTER);
				} else if (GameCanvas.gameOver) {
					g.drawImage(
							GameCanvas.gameOverImage,
							this.screenWidth
									/ 2,
							this.screenHeight
									/ 2
									+ this.screenHeight
									/ 16
									- GameCanvas.gameOverImage.getHeight()
									/ 8,
							Graphics.HCENTER | Graphics.VCENTER);
					// Runs on the first game-over frame only, until resetGame sets the flag back
					// to 1.
					if (this.rateMePending == 1) {
						this.midlet.checkRateMe();
						this.rateMePending = 0;
					}

				}
				g.setColor(255, 255, 255);
				this.drawAdStrips(g);
				this.drawBanner(g);

				if (this.tapCount > 1) {

					this.soundButtonSprite.setFrame(this.toggleState);
					this.soundButtonSprite.setPosition(
							0,
							this.screenHeight
									- this.soundButtonSprite.getHeight());
					this.soundButtonSprite.paint(g);
					// The meter is anchored at its bottom edge, so it sits directly above the
					// sound button when maxSize equals the screen height.
					g.drawImage(this.meterImage, 0, this.maxSize
							- this.soundButtonSprite.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					this.indicatorSprite.setFrame(this.roadManager.speed);
					// Example: on a 320 px tall screen the speed indicator is drawn at y = 25 *
					// 320 / 32 + 5 = 255.
					this.indicatorSprite.setPosition(this.meterImage.getWidth() / 6,
							25 * this.screenHeight / 32 + 5);
					this.indicatorSprite.paint(g);
				}
			} else if (GameCanvas.gameState == GameCanvas.STATE_INFO) {
				this.infoScreen.paint(g);
				this.drawAdStrips(g);
				this.drawBanner(g);
			} else if (GameCanvas.gameState == GameCanvas.STATE_MENU) {
				g.drawImage(this.backgroundImage, this.screenWidth / 2,
						this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				this.menuScreen.paint(g);
			}
		}
	}

	/**
	 * Draws a yellow bar beside the selected ad strip, then the strip images themselves. The catch
	 * keeps paint going when an ad image is still null, because drawImage throws
	 * NullPointerException on null. In that case the remaining strips are skipped for that frame.
	 */
	private void drawAdStrips(final Graphics g) {
		try {
			if (this.selectedItem == 0) {
				g.setColor(246, 234, 46);
				g.fillRect(0, 50 - MainMenuCanvas.adInset,
						MainMenuCanvas.bottomAdImage.getWidth(), 2);
			}
			if (this.selectedItem == this.middleItem + 1) {
				g.setColor(246, 234, 46);
				g.fillRect(0, this.screenHeight - 50 - 2 + MainMenuCanvas.adInset,
						MainMenuCanvas.topAdImage.getWidth(),
						MainMenuCanvas.topAdImage.getHeight());
			}
			if (GameCanvas.buttonEnabled[0]) {
				g.drawImage(MainMenuCanvas.topAdImage, 0, 50 - MainMenuCanvas.adInset, Graphics.BOTTOM | Graphics.LEFT);
			}
			if (GameCanvas.buttonEnabled[1]) {
				g.drawImage(MainMenuCanvas.bottomAdImage, 0,
						this.screenHeight - 50 + MainMenuCanvas.adInset, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception ex) {
		}
	}

	private void drawBanner(final Graphics g) {
		g.drawImage(ImageScaler.bannerImage, this.screenWidth
				- ImageScaler.bannerImage.getWidth(), this.screenHeight
				- ImageScaler.bannerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Reloads the stored high score each call. An empty value means 0, and an unparsable value
	 * keeps the previous in-memory one.
	 */
	private static void updateHighScore() {
		final String str = PreferenceStore.read("HighScore");
		if (str.length() == 0) {
			GameCanvas.highScore = 0.0f;
		} else {
			try {
				GameCanvas.highScore = Float.parseFloat(str);
			} catch (NumberFormatException ex) {
			}
		}
		// Equality also writes. Example: stored "120.0" and score 150 store "150.0", while a
		// stored 0 is always replaced by the current score.
		if (GameCanvas.highScore <= GameCanvas.score
				|| GameCanvas.highScore == 0.0f) {
			GameCanvas.highScore = GameCanvas.score;
			PreferenceStore
					.write("HighScore", "" + GameCanvas.highScore);
		}
	}

	public final void refresh() {
		this.repaint();
		this.serviceRepaints();
	}

	/**
	 * Nulling the field lets the next resetGame start a fresh timer.
	 */
	public final void stopGameTimer() {
		if (this.gameTimer != null) {
			this.gameTimer.cancel();
			this.gameTimer = null;
		}
	}

	static void setStateInfo() {
		GameCanvas.gameState = GameCanvas.STATE_INFO;
	}

	/**
	 * Number keys 4, 6 and 8 steer left, steer right and brake.
	 */
	protected final void keyPressed(final int key) {
		// Input is only handled while the orientation matches. In play, raw key codes are handled
		// here; the other states receive the key untouched.
		if (this.orientationOk) {
			if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				switch (key) {
				case -7: {
					this.midlet.StartMenuScreen();
					break;
				}
				case KEY_NUM4: {
					this.steerLeft = true;
					break;
				}
				case KEY_NUM8: {
					this.brake = true;
					break;
				}
				case KEY_NUM6: {
					this.steerRight = true;
					break;
				}
				// When touchActive is set, -3 and -4 also cancel the opposite direction, so the
				// car never steers both ways at once.
				case -3: {
					this.steerLeft = true;
					if (GameCanvas.touchActive) {
						this.steerLeft = true;
						this.steerRight = false;
						break;
					}
					break;
				}
				case -4: {
					this.steerRight = true;
					if (GameCanvas.touchActive) {
						this.steerLeft = false;
						this.steerRight = true;
						break;
					}
					break;
				}
				case -5: {
					this.handleTap();
					break;
				}
				// -2 moves the selection forward. Leaving the middle item pauses play and stops
				// the loop, and arriving on it resumes. The wrap is checked after those tests:
				// with the top strip disabled, 3 wraps to 1 but touchActive stays false until the
				// next move.
				case -2: {
					++this.selectedItem;
					if (this.selectedItem != this.middleItem) {
						GameCanvas.touchActive = false;
						if (this.midlet.isSoundOn) {
							this.soundManager.stopLoop();
						}
					}
					if (this.selectedItem == this.middleItem) {
						GameCanvas.touchActive = true;
						if (this.midlet.isSoundOn && this.soundEnabled == 1) {
							this.soundManager.playLoop();
						}
					}
					if (this.selectedItem > this.maxItem) {
						this.selectedItem = this.minItem;
						break;
					}
					break;
				}
				// Mirror of -2: moves the selection back and wraps below minItem to maxItem.
				case -1: {
					--this.selectedItem;
					if (this.selectedItem != this.middleItem) {
						GameCanvas.touchActive = false;
						if (this.midlet.isSoundOn) {
							this.soundManager.stopLoop();
						}
					}
					if (this.selectedItem == this.middleItem) {
						GameCanvas.touchActive = true;
						if (this.midlet.isSoundOn && this.soundEnabled == 1) {
							this.soundManager.playLoop();
						}
					}
					if (this.selectedItem < this.minItem) {
						this.selectedItem = this.maxItem;
						break;
					}
					break;
				}
				}
			} else if (GameCanvas.gameState == GameCanvas.STATE_INFO) {
				this.infoScreen.handleCommand(key);
			} else if (GameCanvas.gameState == GameCanvas.STATE_MENU) {
				this.menuScreen.handleKey(key);
			} else if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				this.shopScreen.handleKey(key);
			}
			// A plain repaint is enough here, unlike the touch path, because the timer keeps
			// redrawing.
			this.repaint();
		}
	}

	protected final void keyReleased(final int key) {
		if (this.orientationOk) {
			switch (key) {
			case KEY_NUM4: {
				this.steerLeft = false;
				break;
			}
			case KEY_NUM6: {
				this.steerRight = false;
				break;
			}
			case KEY_NUM8: {
				this.brake = false;
				break;
			}
			// -6 only flips the mute flags. Unlike the touch button, it neither starts nor stops
			// the sound loop.
			case -6: {
				if (this.toggleState == 0) {
					this.toggleState = 1;
					this.soundEnabled = 0;
					break;
				}
				if (this.toggleState == 1) {
					this.toggleState = 0;
					this.soundEnabled = 1;
					break;
				}
				break;
			}
			}
			if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				// Releasing -3 or -4 clears all three movement flags, including the brake.
				if (key == -4 || key == -3) {
					this.steerRight = false;
					this.steerLeft = false;
					this.brake = false;
				}
			} else if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				GameOverMenu.handleGameKey(key);
			}
		}
	}

	/**
	 * Applies one step of held input. Each steering call moves the car 2 px and shifts the road
	 * offset 1 px the other way. Example: with a 20 px car, left steering stops once centerX drops
	 * below 50, and right steering stops beyond screenWidth - 60.
	 */
	public final void updateMovement() {
		if (this.steerLeft
				&& this.carManager.centerX >= 0 + 5
						* this.carManager.car.getWidth() / 2) {
			--this.carManager.centerX;
			--this.carManager.centerX;
			++this.roadManager.offsetX;
		}
		if (this.steerRight
				&& this.carManager.centerX <= this.screenWidth - 3
						* this.carManager.car.getWidth()) {
			++this.carManager.centerX;
			++this.carManager.centerX;
			--this.roadManager.offsetX;
		}
		// centerY trails centerX by one step per call. The two checks together settle it at
		// centerX or centerX - 1: from equal it rises and falls back, and from one below it does
		// the same.
		if (this.carManager.centerY <= this.carManager.centerX) {
			++this.carManager.centerY;
		}
		if (this.carManager.centerY >= this.carManager.centerX) {
			--this.carManager.centerY;
		}
		// Braking lowers speed by 1 per call and never below 0.
		if (this.brake && this.roadManager.speed > 0) {
			--this.roadManager.speed;
		}
	}

	/**
	 * Acts on the current selection: either ad strip opens the top ad link. On the game item it
	 * counts a tap, and past the second tap it arms the ready overlay.
	 */
	private void handleTap() {
		if (this.selectedItem == 0) {
			GameCanvas.touchActive = false;
			this.openStudioSite();
		} else if (this.selectedItem == this.middleItem + 1) {
			GameCanvas.touchActive = false;
			this.openStudioSite();
		} else {
			++this.tapCount;
			if (this.tapCount > 1 && !GameCanvas.showReady) {
				GameCanvas.waitingStart = false;
				GameCanvas.showReady = true;
			} else if (!GameCanvas.waitingStart && !GameCanvas.showReady) {
				GameCanvas.touchActive = true;
			}
		}
	}

	/**
	 * Stops the loop before handing the link to the platform. Any failure of platformRequest is
	 * ignored and play continues.
	 */
	final void openStudioSite() {
		if (this.midlet.isSoundOn) {
			this.soundManager.stopLoop();
		}
		try {
			this.midlet.platformRequest(MainMenuCanvas.topAdLink);
		} catch (Exception ex) {
		}
	}

	final void openAdLink() {
		if (this.midlet.isSoundOn) {
			this.soundManager.stopLoop();
		}
		try {
			this.midlet.platformRequest(MainMenuCanvas.bottomAdLink);
		} catch (Exception ex) {
		}
	}

	/**
	 * Element 0 of the vector is the ad image and element 1 its link, and both strips get the same
	 * pair. A null image swaps in the default image together with a fixed link.
	 */
	public final void adsReceived(final Vector v) {
		MainMenuCanvas.bottomAdImage = (Image) v.elementAt(0);
		MainMenuCanvas.bottomAdLink = (String) v.elementAt(1);
		MainMenuCanvas.topAdImage = (Image) v.elementAt(0);
		MainMenuCanvas.topAdLink = (String) v.elementAt(1);
		if (MainMenuCanvas.bottomAdImage == null) {
			MainMenuCanvas.bottomAdImage = MainMenuCanvas.defaultAdImage;
			MainMenuCanvas.bottomAdLink = "http://www.publisher.example/";
		}
		if (MainMenuCanvas.topAdImage == null) {
			MainMenuCanvas.topAdImage = MainMenuCanvas.defaultAdImage;
			MainMenuCanvas.topAdLink = "http://www.publisher.example/";
		}
		this.repaint();
	}

	/**
	 * On any ad error, both strips fall back to the default image and link.
	 */
	public final void adsReceivedError(final int errorCode) {
		try {
			MainMenuCanvas.topAdImage = MainMenuCanvas.bottomAdImage = MainMenuCanvas.defaultAdImage;
			MainMenuCanvas.bottomAdLink = "http://www.publisher.example/";
			MainMenuCanvas.topAdLink = "http://www.publisher.example/";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
