/*
 * Keeps three player car sprites, one per character, and uses the frame shown by
 * GameOverMenu.centerSprite (0, 1 or 2) to choose which one is current, drawn and tested. count is
 * the damage level and doubles as the sprite frame, so each ten-frame strip shows damage 0 to 9.
 * paint draws the car at (centerX, posY), shows the magnet effect while magnetOn, and reacts to
 * touching Roadway's magnet and shield sprites. Chaser and Swarm read the sprites, centerX, posY
 * and count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import moving.AppConfig;
import moving.GameCanvas;
import moving.GameOverMenu;

/**
 * The player's car, drawn with the sprite picked by the menu's selected frame.
 * Draws the magnet effect and picks up the magnet and shield power-ups.
 */
public final class Shooter {
	/**
	 * Sprite for menu frame 0; the next two fields go with frames 1 and 2.
	 */
	public Sprite laneZeroSprite;
	public Sprite laneOneSprite;
	public Sprite laneTwoSprite;
	/**
	 * The player's sprite for the character picked in the shop; set by update.
	 */
	public Sprite car;
	private Sprite splashSprite;
	public int areaWidth;
	public int areaHeight;
	/**
	 * x where the car is drawn; Chaser and Swarm compare against it to push obstacles and pull
	 * coins.
	 */
	public int centerX;
	public int centerY;
	/**
	 * y where the car is drawn; coins pulled by the magnet respawn once they pass it.
	 */
	public int posY;
	public int baseY;
	/**
	 * Set on touching the magnet sprite; shows the splash effect and makes Swarm pull coins toward
	 * the car.
	 */
	public boolean magnetOn;
	/**
	 * Set when a shield is used; Roadway hides the shield sprite while it is set.
	 */
	public boolean shieldTaken;
	public boolean paused;
	public boolean bonus;
	/**
	 * Damage steps taken, used as the car's frame; Chaser raises it and ends the game at 9, and a
	 * shield lowers it.
	 */
	public int count;
	private GameCanvas game;

	public Shooter(GameCanvas game) {
		this.areaWidth = AppConfig.width;
		this.areaHeight = AppConfig.height;
		this.centerX = this.areaWidth / 2;
		this.centerY = this.areaWidth / 2;
		this.posY = this.areaHeight / 2;
		this.baseY = this.areaHeight / 2;
		this.magnetOn = false;
		this.shieldTaken = false;
		this.paused = false;
		this.bonus = false;
		this.game = game;
	}

	/**
	 * Each character strip is cut into ten frames to match count 0 to 9, and the magnet effect
	 * strip into four.
	 */
	public final void createSprites() {
		this.laneZeroSprite = new Sprite(this.game.character2Image, this.game.character2Image.getWidth() / 10 ,this.game.character2Image.getHeight());
		this.laneOneSprite = new Sprite(this.game.character3Image, this.game.character3Image.getWidth() / 10 ,this.game.character3Image.getHeight());
		this.laneTwoSprite = new Sprite(this.game.character1Image, this.game.character1Image.getWidth() / 10 ,this.game.character1Image.getHeight());
		this.splashSprite = new Sprite(this.game.coinCollectorImage, this.game.coinCollectorImage.getWidth() / 4 ,this.game.coinCollectorImage.getHeight());
	}

	/**
	 * If the menu frame is outside 0 to 2, car keeps its previous value.
	 */
	public final void update() {
		if (GameOverMenu.centerSprite.getFrame() == 0) {
			this.car = this.laneZeroSprite;
		}

		if (GameOverMenu.centerSprite.getFrame() == 1) {
			this.car = this.laneOneSprite;
		}

		if (GameOverMenu.centerSprite.getFrame() == 2) {
			this.car = this.laneTwoSprite;
		}
	}

	public final void paint(Graphics g) {
		if (GameOverMenu.centerSprite.getFrame() == 0) {
			this.laneZeroSprite.setFrame(this.count);
			this.laneZeroSprite.setPosition(this.centerX, this.posY);
			this.laneZeroSprite.paint(g);
		}

		if (GameOverMenu.centerSprite.getFrame() == 1) {
			this.laneOneSprite.setFrame(this.count);
			this.laneOneSprite.setPosition(this.centerX, this.posY);
			this.laneOneSprite.paint(g);
		}

		if (GameOverMenu.centerSprite.getFrame() == 2) {
			this.laneTwoSprite.setFrame(this.count);
			this.laneTwoSprite.setPosition(this.centerX, this.posY);
			this.laneTwoSprite.paint(g);
		}

		if (GameOverMenu.centerSprite.getFrame() == 0) {
			if (this.magnetOn) {
				this.splashSprite.nextFrame();
				this.splashSprite.setPosition(this.centerX - this.laneZeroSprite.getWidth() / 2, this.posY);
				this.splashSprite.paint(g);
			}
			// Touching the magnet sets magnetOn; Roadway clears it again when its power-up travel
			// passes 3 * height.
			if (this.laneZeroSprite.collidesWith(this.game.roadManager.magnetSprite, true)) {
				this.magnetOn = true;
			}
			// Each frame of overlap with the shield lowers count by one while it is above zero, so
			// one long touch can take back several steps.
			if (this.laneZeroSprite.collidesWith(this.game.roadManager.shieldSprite, true) && this.count > 0) {
				this.count--;
				this.shieldTaken = true;
			}
		}

		if (GameOverMenu.centerSprite.getFrame() == 1) {
			if (this.magnetOn) {
				this.splashSprite.nextFrame();
				this.splashSprite.setPosition(this.centerX - this.laneOneSprite.getWidth() / 2, this.posY);
				this.splashSprite.paint(g);
			}
			if (this.laneOneSprite.collidesWith(this.game.roadManager.magnetSprite, true)) {
				this.magnetOn = true;
			}
			if (this.laneOneSprite.collidesWith(this.game.roadManager.shieldSprite, true) && this.count > 0) {
				this.count--;
				this.shieldTaken = true;
			}
		}

		if (GameOverMenu.centerSprite.getFrame() == 2) {
			if (this.magnetOn) {
				this.splashSprite.nextFrame();
				this.splashSprite.setPosition(this.centerX - this.laneTwoSprite.getWidth() / 2, this.posY);
				this.splashSprite.paint(g);
			}
			if (this.laneTwoSprite.collidesWith(this.game.roadManager.magnetSprite, true)) {
				this.magnetOn = true;
			}
			if (this.laneTwoSprite.collidesWith(this.game.roadManager.shieldSprite, true) && this.count > 0) {
				this.count--;
				this.shieldTaken = true;
			}
		}
	}

}
