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
 * Main game canvas. It owns the play screen and routes input and painting to the menu, info and
 * shop screens according to the static gameState.
 */
public final class GameCanvas extends Canvas implements AdsListener {

	public SoundManager soundManager;

	public int screenWidth;
	public int screenHeight;
	private static Image helpImage;
	private static Image helpImageTwo;
	public Midlet midlet;

	public Image backgroundImage;
	private boolean orientationOk;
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
	/**
	 * These play flags are static and shared. resetGame, hideNotify, the pointer and key handlers
	 * and handleTap all change them together, so check paint's overlay conditions before adding a
	 * new combination.
	 */
	public static boolean gameOver;
	public static boolean showReady;
	public static boolean waitingStart;
	public static boolean touchActive;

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

	public static int topOffset;

	int selectedItem;

	private int middleItem;

	/**
	 * These are state codes compared against gameState. setStateInfo writes the literal 2, so it
	 * relies on STATE_INFO staying 2.
	 */
	public static int STATE_PLAY;
	public static int STATE_INFO;
	public static int STATE_MENU;
	public static int STATE_SHOP;

	public static int gameState;

	/**
	 * Index 0 enables the top ad strip and index 1 enables the bottom one. The constructor reads
	 * these flags once to fix minItem and maxItem, so changing them later does not move the
	 * selection range.
	 */
	public static boolean[] buttonEnabled;

	private int minItem;

	private int maxItem;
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
	 * 1 means sound plays during play and 0 means it is muted. This is kept in step with
	 * toggleState, which is also the sound button's frame index (0 or 1).
	 */
	public int soundEnabled;

	private int toggleState;

	public Swarm[] lanes;
	private int rateMePending;

	static {
		Font.getFont(32, 1, 8);
		topOffset = 0;

		STATE_PLAY = 1;
		STATE_INFO = 2;
		STATE_MENU = 3;
		STATE_SHOP = 4;

		gameState = STATE_PLAY;
		buttonEnabled = new boolean[] { true, true };

	}

	/**
	 * Only the exact configured size counts as valid. Any other size, such as a rotated screen,
	 * makes paint show a notice and makes all input handlers do nothing until the size comes back.
	 */
	protected final void sizeChanged(int w, int h) {

		if (w != AppConfig.width || h != AppConfig.height) {

			orientationOk = false;

		} else {

			orientationOk = true;
		}

	}

	/**
	 * The constructor builds the sub-screens and managers before loading images, then creates the
	 * sprites. The sprites need both the managers and the loaded images, so initGameObjects must
	 * run after every load call.
	 */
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
		// On short screens (height 320 or less), the top and bottom 50 px touch bands move inward
		// by 15 px. For example, on a 240x320 screen the top band ends at y 35 and the bottom band
		// starts at y 285.
		if (this.screenHeight <= 320) {
			GameCanvas.topOffset = 15;
		} else {
			GameCanvas.topOffset = 0;
		}

		// All art is scaled against the short side (minSize) and the long side (maxSize), so that
		// layout does not depend on orientation. For a 240x320 screen, minSize is 240 and maxSize
		// is 320.
		if (this.screenWidth < this.screenHeight) {
			this.minSize = this.screenWidth;
			this.maxSize = this.screenHeight;
		} else {
			this.minSize = this.screenHeight;
			this.maxSize = this.screenWidth;
		}

		// soundManager exists only when midlet.isSoundOn is true. Every use in this class is
		// guarded by that same flag.
		if (m.isSoundOn) {
			this.soundManager = new SoundManager();
		}
		this.menuScreen = new MenuScreen(this.midlet);
		this.infoScreen = new InfoScreen(this, this.midlet);
		this.roadManager = new Roadway(this);
		this.carManager = new Shooter(this);
		this.trafficManager = new Chaser(this);
		this.shopScreen = new GameOverMenu(this);
		for (int i = 0; i < this.laneCount; ++i) {
			this.lanes[i] = new Swarm(this);
		}

		final GameCanvas gc = this;
		// If a load fails, the field is left null and the exception is swallowed. Later drawImage
		// calls on that image would then throw.
		try {
			gc.backgroundImage = ImageScaler.scale(
					Image.createImage("/res/background.png"),
					gc.minSize, gc.maxSize);
		} catch (IOException ex) {
		}
		try {
			gc.roadImage = ImageScaler.scale(
					Image.createImage("/res/item/background/road.png"),
					gc.minSize, gc.maxSize);
			// Each side strip is about half the short side wide. On a 240-px short side that is
			// (int)(240 * 0.5208) = 125 px.
			gc.side1Image = ImageScaler.scale(
					Image.createImage("/res/item/background/side1.png"),
					(int) (gc.minSize * 0.5208333333333334), gc.maxSize);
			gc.side2Image = ImageScaler.scale(
					Image.createImage("/res/item/background/side2.png"),
					(int) (gc.minSize * 0.5208333333333334), gc.maxSize);
			gc.meterImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/meter.png"),
					(int) (gc.minSize * 0.20833333333333337),
					(int) (gc.maxSize * 0.15625));
		} catch (IOException ex) {
		}
		try {
			GameCanvas.gameOverImage = ImageScaler.scale(
					Image.createImage("/res/item/gameOver/gameover.png"),
					(int) (gc.minSize * 0.8333333333333334),
					(int) (gc.maxSize * 0.3125));
		} catch (IOException ex) {
		}
		try {
			gc.scoreImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/scoreimg.png"),
					gc.minSize, (int) (gc.maxSize * 0.0625));
		} catch (IOException ex) {
		}
		try {
			GameCanvas.helpImage = ImageScaler.scale(
					Image.createImage("/res/item/background/help1.png"),
					gc.minSize, gc.maxSize);
		} catch (IOException ex) {
		}
		try {
			GameCanvas.helpImageTwo = ImageScaler.scale(
					Image.createImage("/res/item/background/help.png"),
					gc.minSize, gc.maxSize);
		} catch (IOException ex) {
		}
		try {
			GameCanvas.readyImage = ImageScaler.scale(
					Image.createImage("/res/item/gameOver/ready.png"),
					(int) (gc.minSize * 0.8333333333333334),
					(int) (gc.maxSize * 0.3125));
		} catch (IOException ex) {
		}
		try {
			GameCanvas.pauseImage = ImageScaler.scale(
					Image.createImage("/res/item/gameOver/pause.png"),
					(int) (gc.minSize * 0.8333333333333334),
					(int) (gc.maxSize * 0.3125));
		} catch (IOException ex) {
		}
		// The load order matters only at the end. The sound button, stick and indicator images
		// must be loaded before initGameObjects builds sprites from them.
		gc.loadCharacter2Image();
		gc.loadCharacter3Image();
		gc.loadCharacter1Image();
		gc.loadCar1Image();
		gc.loadCar2Image();
		gc.loadCar3Image();
		gc.loadCoinImage();
		gc.loadCoinCollectorImage();
		gc.loadMagnetStripImage();
		gc.loadShieldStripImage();
		gc.loadCharacter4Image();
		gc.menuScreen.layout(gc.minSize, gc.maxSize);
		gc.loadSoundButtonImage();
		gc.loadStickImage();
		gc.loadIndicatorImage();
		initGameObjects();
		// Orientation is treated as valid right after construction, whatever sizeChanged reported
		// during setup.
		this.orientationOk = true;
		final GameCanvas gc2 = this;
		// The selection cycles over minItem..maxItem. 0 is the top ad, middleItem is play, and
		// middleItem + 1 is the bottom ad. An ad that is turned off is dropped from the range.
		if (GameCanvas.buttonEnabled[0]) {
			gc2.minItem = 0;
		} else {
			gc2.minItem = 1;
		}
		if (GameCanvas.buttonEnabled[1]) {
			gc2.maxItem = gc2.middleItem + 1;
		} else {
			gc2.maxItem = gc2.middleItem;
		}
		// resetGame also starts the shared timer, so the GameTask ticks begin only after every
		// field above is set.
		resetGame();
	}

	/**
	 * Returns the run to the "waiting to start" state. It shows the help screens again because
	 * tapCount goes back to 0.
	 */
	public final void resetGame() {
		this.rateMePending = 1;

		GameCanvas.gameOver = false;
		GameCanvas.waitingStart = true;
		GameCanvas.touchActive = false;

		final GameCanvas gc = this;

		this.steerLeft = false;

		gc.roadManager.reset();
		gc.trafficManager.reset();

		final Shooter shooter = gc.carManager;
		shooter.centerX = shooter.areaWidth / 2;
		shooter.centerY = shooter.areaWidth / 2;
		shooter.posY = 3 * shooter.areaHeight / 5;
		shooter.baseY = shooter.areaHeight / 2;
		shooter.count = 0;
		shooter.fired = false;
		shooter.paused = false;
		shooter.collected = false;

		for (int i = 0; i < gc.laneCount; ++i) {
			gc.lanes[i].initArrays();
		}

		this.coins = 0;

		this.toggleState = 0;
		this.steerRight = false;

		GameCanvas.showReady = false;

		this.selectedItem = 1;

		// updateHighScore runs before score is cleared, so the score of the run that just ended
		// can still be saved.
		updateHighScore();
		this.coins = 0;
		GameCanvas.score = 0;
		this.tapCount = 0;
		final GameCanvas gc2 = this;
		// Only one timer is ever created. Repeated resets reuse it, and it is recreated here only
		// after stopGameTimer has set it to null. Its task fires every 10 ms.
		if (gc2.gameTimer == null) {
			gc2.gameTimer = new Timer();
			gc2.gameTimer.schedule(new GameTask(gc2), 10L, 10L);
		}

		this.soundEnabled = 1;
	}

	/**
	 * When the canvas is hidden, all play flags are cleared. Play resumes from neither the ready
	 * state nor the paused state.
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

		// The stick image is cut into 10 equal frames, and the frame index comes from
		// roadManager.speed. On a 240-px short side, the unit is 35 px, so the image is 350 px
		// wide with ten 35-px frames.
		this.indicatorSprite = new Sprite(this.stickImage,
				this.stickImage.getWidth() / 10, this.stickImage.getHeight());
	}

	private void loadCharacter2Image() {
		try {
			final int unit = (int) (this.minSize * 0.1);
			// The width is a whole multiple of the truncated unit, so the sheet splits evenly into
			// frames. For example, 24 * 10 = 240 on a 240-px short side.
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
			// The shift by 1 doubles the unit and the shift by 2 quadruples it. This gives widths
			// that are exact multiples of the per-frame width.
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

	/**
	 * The height equals the unit and the width is twice the unit, so the sprite below has two
	 * square frames, off and on. At 240 px that is a 64x32 image. If loading fails, the image
	 * stays null and building the Sprite throws.
	 */
	private void loadSoundButtonImage() {
		try {
			final int unit = (int) (this.minSize * 0.13333333333333333);
			final int w = unit << 1;
			final int h = (int) (this.minSize * 0.13333333333333333);
			this.soundButtonImage = ImageScaler.scale(
					Image.createImage("/res/item/gameObject/sound.png"), w, h);
		} catch (Exception ex) {
		}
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
	 * Touch during play is handled in priority order: the banner, then the bottom band, then the
	 * top band, then the start taps, then steering. Only the first matching branch acts.
	 */
	protected final void pointerPressed(final int x, final int y) {
		if (this.orientationOk) {
			if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				// Only taps between the ad bands count toward tapCount. The first two such taps
				// step through the two help images.
				if (x < this.screenWidth && y > 50 - GameCanvas.topOffset
						&& y < this.screenHeight - 50 + GameCanvas.topOffset) {
					++this.tapCount;
				}
				final int tapY = y;
				final int tapX = x;
				final GameCanvas gc = this;
				// A tap on the bottom-right banner resets the run and opens the shop screen.
				if (tapX > gc.screenWidth
						- ImageScaler.bannerImage.getWidth()
						&& tapY > gc.screenHeight
								- ImageScaler.bannerImage.getHeight()) {
					gc.resetGame();
					GameCanvas.gameState = GameCanvas.STATE_SHOP;
					if (gc.midlet.isSoundOn) {
						gc.soundManager.stopLoop();
					}
				} else if (tapY >= gc.screenHeight - 50 + GameCanvas.topOffset
						&& tapX > gc.soundButtonSprite.getWidth() && GameCanvas.buttonEnabled[1]) {
					gc.selectedItem = gc.middleItem + 1;
					gc.handleTap();
				} else if (tapY < 50 - GameCanvas.topOffset && GameCanvas.buttonEnabled[0]) {
					gc.selectedItem = 0;
					gc.handleTap();
				}

				else if (gc.tapCount > 1 && GameCanvas.waitingStart) {
					GameCanvas.waitingStart = false;
					GameCanvas.showReady = true;
					
				}

				else if (!GameCanvas.gameOver && !GameCanvas.waitingStart
						&& !GameCanvas.showReady) {
					gc.selectedItem = 1;

					GameCanvas.touchActive = true;

					if (gc.midlet.isSoundOn && gc.soundEnabled == 1
							&& gc.tapCount > 1) {
						gc.soundManager.playLoop();
					}
					// Steering is set only above the meter row. A tap on the left half steers left
					// and a tap on the right half steers right. pointerReleased clears both again.
					if (gc.screenWidth / 2 > tapX
							&& tapY < gc.screenHeight - 50
									- gc.meterImage.getHeight()
									+ GameCanvas.topOffset) {
						gc.steerLeft = true;
					} else if (tapY < gc.screenHeight - 50
							- gc.meterImage.getHeight()
							+ GameCanvas.topOffset) {
						gc.steerRight = true;
					}
				}
				gc.refresh();
			} else if (GameCanvas.gameState == GameCanvas.STATE_MENU) {
				this.menuScreen.onPointerPressed(x, y);
			} else if (GameCanvas.gameState == GameCanvas.STATE_INFO) {
				this.infoScreen.handlePointerPressed(x, y);
			} else if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				// In the shop screen, press and release are swapped. A press goes to
				// onPointerReleased, and a release goes to onPointerPressed in pointerReleased.
				this.shopScreen.onPointerReleased(x, y);
			}
		}

	}

	protected final void pointerReleased(final int x, final int y) {
		if (this.orientationOk) {
			if (GameCanvas.touchActive) {
				this.steerRight = false;
				this.steerLeft = false;
			}
			if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				this.shopScreen.onPointerPressed(x, y);
			} else if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				// The sound button toggles between states on release. toggleState decides which
				// way it flips, so only one branch can match per release.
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

	protected final void paint(final Graphics g) {
		if (!this.orientationOk) {
			GameCanvas.touchActive = false;
			final Graphics gfx = g;
			final GameCanvas gc = this;
			final int width = gc.getWidth();
			final int height = gc.getHeight();
			gfx.setColor(25, 25, 25);
			gfx.fillRect(0, 0, width, height);
			gfx.setColor(255, 255, 255);
			// Anchor 17 is TOP | HCENTER, so each line is centered on the screen width.
			gfx.drawString("screen orientation change", width / 2, 55, 17);
			gfx.drawString("is not supported", width / 2, 75, 17);
			gfx.drawString("Please switch back to", width / 2, 95, 17);
			gfx.drawString("previous screen orientation", width / 2, 115, 17);
		} else {

			g.setColor(25, 25, 25);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			g.setColor(255, 255, 255);
			if (GameCanvas.gameState == GameCanvas.STATE_SHOP) {
				this.shopScreen.paint2(g);
				this.drawBanner(g);
			} else if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				final Graphics gfx2 = g;
				final GameCanvas gc2 = this;
				// tapCount 0 and 1 show the two help screens. The game scene is drawn only from
				// the second tap on.
				if (this.tapCount == 0) {
					gfx2.drawImage(GameCanvas.helpImage, 0, 0, 20);
				} else if (gc2.tapCount == 1) {
					gfx2.drawImage(GameCanvas.helpImageTwo, 0, 0, 20);
				} else {
					final Graphics gfx3 = gfx2;
					final GameCanvas gc3 = gc2;
					gc2.roadManager.paintWalls(gfx3);
					for (int i = 0; i < gc3.laneCount - 2; ++i) {
						gc3.lanes[i].paint(gfx3);
					}
					gc3.roadManager.paintMover(gfx3);
					gc3.carManager.paint(gfx3);
					gc3.trafficManager.paintLanes(gfx3);
					gc3.trafficManager.paintPickup(gfx3);
					gc3.roadManager.paintPosts(gfx3);
					// Anchor 20 is TOP | LEFT. The leading spaces in the coin and score strings
					// push the numbers past the labels drawn on scoreImage.
					gfx3.drawImage(gc3.scoreImage, 0,
							GameCanvas.topOffset + 50, 20);
					gfx3.drawString("          " + GameCanvas.coins,
							3 * gc3.screenWidth / 4,
							GameCanvas.topOffset + 50 + 2, 20);
					gfx3.drawString("           " + GameCanvas.score,
							gc3.screenWidth / 12, GameCanvas.topOffset + 50 + 2,
							20);
					// The high score is checked on every frame, so a new best is saved while the
					// game is still running.
					updateHighScore();
				}
				// There is at most one overlay: ready, pause when nothing is touching, or game
				// over. Anchor 3 centers the image on the given point.
				if (GameCanvas.showReady && !GameCanvas.waitingStart) {
					final Graphics gfx4 = gfx2;
					final GameCanvas gc4 = gc2;
					gfx4.drawImage(GameCanvas.readyImage, gc4.screenWidth / 2,
							gc4.screenHeight / 2 - GameCanvas.readyImage.getHeight()
									/ 2, 3);
				} else if (!GameCanvas.showReady && !GameCanvas.touchActive
						&& !GameCanvas.gameOver && !GameCanvas.waitingStart) {
					final Graphics gfx4 = gfx2;
					final GameCanvas gc4 = gc2;
					gfx4.drawImage(GameCanvas.pauseImage, gc4.screenWidth / 2,
							gc4.screenHeight / 2 - GameCanvas.pauseImage.getHeight()
									/ 2, 3);
				} else if (GameCanvas.gameOver) {
					final Graphics gfx4 = gfx2;
					final GameCanvas gc4 = gc2;
					gfx4.drawImage(
							GameCanvas.gameOverImage,
							gc4.screenWidth
									/ 2,
							gc4.screenHeight
									/ 2
									+ gc4.screenHeight
									/ 16
									- GameCanvas.gameOverImage.getHeight()
									/ 8,
							3);
					final GameCanvas gc5 = gc4;
					// rateMePending makes the rate-me prompt fire once per game over. resetGame
					// sets it back to 1.
					if (gc4.rateMePending == 1) {
						gc5.midlet.checkRateMe();
						gc5.rateMePending = 0;
					}

				}
				g.setColor(255, 255, 255);
				gc2.drawLaneIndicators(g);
				gc2.drawBanner(g);

				if (gc2.tapCount > 1) {

					final Graphics gfx5 = g;
					final GameCanvas gc5 = gc2;
					gc2.soundButtonSprite.setFrame(gc2.toggleState);
					gc2.soundButtonSprite.setPosition(
							0,
							gc2.screenHeight
									- gc2.soundButtonSprite.getHeight());
					gc2.soundButtonSprite.paint(gfx5);
					gfx5.drawImage(gc5.meterImage, 0, gc5.maxSize
							- gc5.soundButtonSprite.getHeight(), 36);
					// The meter needle frame equals roadManager.speed, so speed must stay between
					// 0 and 9 to match the 10 stick frames.
					gc2.indicatorSprite.setFrame(gc2.roadManager.speed);
					gc2.indicatorSprite.setPosition(gc2.meterImage.getWidth() / 6,
							25 * gc2.screenHeight / 32 + 5);
					gc2.indicatorSprite.paint(gfx5);
				}
			} else if (GameCanvas.gameState == GameCanvas.STATE_INFO) {
				this.infoScreen.paint(g);
				this.drawLaneIndicators(g);
				this.drawBanner(g);
			} else if (GameCanvas.gameState == GameCanvas.STATE_MENU) {
				g.drawImage(this.backgroundImage, this.screenWidth / 2,
						this.screenHeight / 2, 3);
				this.menuScreen.paint(g);
			}
		}
	}

	/**
	 * This draws the top and bottom ad strips and highlights whichever one is selected. Exceptions
	 * are swallowed, so a missing ad image just leaves that strip blank.
	 */
	private void drawLaneIndicators(final Graphics g) {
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
				g.drawImage(MainMenuCanvas.topAdImage, 0, 50 - MainMenuCanvas.adInset, 36);
			}
			if (GameCanvas.buttonEnabled[1]) {
				g.drawImage(MainMenuCanvas.bottomAdImage, 0,
						this.screenHeight - 50 + MainMenuCanvas.adInset, 20);
			}
		} catch (Exception ex) {
		}
	}

	private void drawBanner(final Graphics g) {
		g.drawImage(ImageScaler.bannerImage, this.screenWidth
				- ImageScaler.bannerImage.getWidth(), this.screenHeight
				- ImageScaler.bannerImage.getHeight(), 20);
	}

	/**
	 * Reads the stored best score, treating an empty record as 0. It rewrites the record when the
	 * current score ties or beats it. A value that cannot be parsed keeps the previous in-memory
	 * highScore.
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
		if (GameCanvas.highScore <= GameCanvas.score
				|| GameCanvas.highScore == 0.0f) {
			GameCanvas.highScore = GameCanvas.score;
			PreferenceStore
					.write("HighScore", "" + GameCanvas.highScore);
		}
	}

	/**
	 * serviceRepaints blocks until paint has run, so state changes made right after this call are
	 * not visible in that frame.
	 */
	public final void refresh() {
		this.repaint();
		this.serviceRepaints();
	}

	/**
	 * Setting the timer to null lets the next resetGame schedule a fresh timer.
	 */
	public final void stopGameTimer() {
		if (this.gameTimer != null) {
			this.gameTimer.cancel();
			this.gameTimer = null;
		}
	}

	static void setStateInfo() {
		GameCanvas.gameState = 2;
	}

	/**
	 * Keys 52, 54 and 56 are the standard codes for number keys 4, 6 and 8. They steer left, steer
	 * right and brake.
	 */
	protected final void keyPressed(final int key) {
		if (this.orientationOk) {
			if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
				final int n = key;
				final GameCanvas gc = this;
				switch (n) {
				case -7: {
					gc.midlet.StartMenuScreen();
					break;
				}
				case 52: {
					gc.steerLeft = true;
					break;
				}
				case 56: {
					gc.brake = true;
					break;
				}
				case 54: {
					gc.steerRight = true;
					break;
				}
				case -3: {
					gc.steerLeft = true;
					final GameCanvas gc2 = gc;
					if (GameCanvas.touchActive) {
						gc2.steerLeft = true;
						gc2.steerRight = false;
						break;
					}
					break;
				}
				case -4: {
					gc.steerRight = true;
					final GameCanvas gc3 = gc;
					if (GameCanvas.touchActive) {
						gc3.steerLeft = false;
						gc3.steerRight = true;
						break;
					}
					break;
				}
				case -5: {
					gc.handleTap();
					break;
				}
				// Up and down move the selection. Reaching middleItem resumes play and starts
				// sound. Leaving it pauses play and stops sound. Past either end, the selection
				// wraps around.
				case -2: {
					final GameCanvas gc4 = gc;
					final GameCanvas gc5 = gc4;
					++gc5.selectedItem;
					if (gc4.selectedItem != gc4.middleItem) {
						GameCanvas.touchActive = false;
						if (gc4.midlet.isSoundOn) {
							gc4.soundManager.stopLoop();
						}
					}
					if (gc4.selectedItem == gc4.middleItem) {
						GameCanvas.touchActive = true;
						if (gc4.midlet.isSoundOn && gc4.soundEnabled == 1) {
							gc4.soundManager.playLoop();
						}
					}
					if (gc4.selectedItem > gc4.maxItem) {
						gc4.selectedItem = gc4.minItem;
						break;
					}
					break;
				}
				case -1: {
					final GameCanvas gc6 = gc;
					final GameCanvas gc7 = gc6;
					--gc7.selectedItem;
					if (gc6.selectedItem != gc6.middleItem) {
						GameCanvas.touchActive = false;
						if (gc6.midlet.isSoundOn) {
							gc6.soundManager.stopLoop();
						}
					}
					if (gc6.selectedItem == gc6.middleItem) {
						GameCanvas.touchActive = true;
						if (gc6.midlet.isSoundOn && gc6.soundEnabled == 1) {
							gc6.soundManager.playLoop();
						}
					}
					if (gc6.selectedItem < gc6.minItem) {
						gc6.selectedItem = gc6.maxItem;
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
			this.repaint();
		}
	}

	protected final void keyReleased(final int key) {
		if (this.orientationOk) {
			final int n = key;
			final GameCanvas gc = this;
			switch (n) {
			case 52: {
				gc.steerLeft = false;
				break;
			}
			case 54: {
				gc.steerRight = false;
				break;
			}
			case 56: {
				gc.brake = false;
				break;
			}
			// This key flips the mute toggle without calling the sound manager. The change takes
			// effect on the next play or stop call.
			case -6: {
				final GameCanvas gc2 = gc;
				if (gc.toggleState == 0) {
					gc2.toggleState = 1;
					gc2.soundEnabled = 0;
					break;
				}
				if (gc2.toggleState == 1) {
					gc2.toggleState = 0;
					gc2.soundEnabled = 1;
					break;
				}
				break;
			}
			}
			if (GameCanvas.gameState == GameCanvas.STATE_PLAY) {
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
	 * Runs on each timer tick. Each steering tick moves the car 2 px and shifts the road offset 1
	 * px the opposite way. The car is kept within bounds measured from its own width.
	 */
	public final void updateMovement() {
		if (this.steerLeft
				&& this.carManager.centerX >= 0 + 5
						* this.carManager.car.getWidth() / 2) {
			final Shooter carManager = this.carManager;
			--carManager.centerX;
			final Shooter shooter = this.carManager;
			--shooter.centerX;
			final Roadway roadManager = this.roadManager;
			++roadManager.offsetX;
		}
		if (this.steerRight
				&& this.carManager.centerX <= this.screenWidth - 3
						* this.carManager.car.getWidth()) {
			final Shooter carManager2 = this.carManager;
			++carManager2.centerX;
			final Shooter shooter2 = this.carManager;
			++shooter2.centerX;
			final Roadway roadManager2 = this.roadManager;
			--roadManager2.offsetX;
		}
		// centerY moves one step per tick toward centerX.
		if (this.carManager.centerY <= this.carManager.centerX) {
			++this.carManager.centerY;
		}
		if (this.carManager.centerY >= this.carManager.centerX) {
			--this.carManager.centerY;
		}
		if (this.brake && this.roadManager.speed > 0) {
			final Roadway roadManager3 = this.roadManager;
			--roadManager3.speed;
		}
	}

	/**
	 * Selecting either ad opens its link. Otherwise the tap counts toward the help screens, and
	 * after the second tap it shows ready.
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
	 * Both ad slots take the same received image and link. A null image falls back to the default
	 * image and the publisher link.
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
