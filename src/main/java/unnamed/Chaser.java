/*
 * Runs one obstacle car that falls down the road and one pickup that climbs and falls, and checks
 * both against the player's car. update moves them once per tick. paintLanes draws the car and
 * counts hits and pickups. paintPickup draws the pickup and its warning arrow, and sets
 * GameCanvas.gameOver once carManager.count reaches 9. The methods share state with GameCanvas:
 * roadManager.offsetX shifts every x, carManager.count rises on hits, and roadManager.speed is cut
 * on impact. createSprites must run before either paint method, and reset before play starts.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import moving.AppConfig;
import moving.GameCanvas;
import moving.GameOverMenu;

/**
 * Obstacle cars that scroll down the road and are pushed aside when the
 * player's car hits them, plus a pickup that drifts up and down the screen.
 */
public class Chaser {
    private GameCanvas game;
    private Sprite lane1Sprite;
    private Sprite lane0Sprite;
    private Sprite lane2Sprite;
    private Sprite pickupSprite;
    private Sprite warningSprite;
    private int height;
    private int width;
    /**
     * Screen y of the obstacle car; update moves it down 5 per tick and respawns it once it leaves
     * the range -height/2 to height.
     */
    private int yPos;
    /**
     * Screen y of the pickup, moved one pixel per tick in the direction given by descending.
     */
    private int scrollY;
    /**
     * Base x of the obstacle car, picked at each respawn; the drawn x adds roadManager.offsetX and
     * offsetX.
     */
    private int laneX;
    private int pickupX;
    /**
     * Sideways push on the obstacle car, changed by 10 for each frame it overlaps the player and
     * cleared on respawn.
     */
    private int offsetX;
    /**
     * Which car image to draw: 1, 2 or 3 pick a sprite and 0 draws none; picked from 0 to 3 at
     * each respawn.
     */
    private int phase;
    /**
     * True while scrollY counts down; paintLanes sets it on every impact, which turns the pickup
     * around if it was climbing.
     */
    private boolean descending;
    /**
     * Lets only one pickup count per obstacle pass: cleared when a pickup is counted, set again by
     * reset and at respawn.
     */
    private boolean ready;
    /**
     * Pickups collected, capped at 2; update turns two of them into one point of score.
     */
    private int pickupCount;
    /**
     * Frames of overlap between player and obstacle; every fifth one raises carManager.count and
     * the counter starts again.
     */
    private int hitFrames;
    /**
     * Sideways nudge on the pickup, changed by 10 per frame of overlap and reset to 0 when the
     * pickup turns or leaves the middle band.
     */
    private int shake;
    /**
     * Ticks counted since pickupCount reached 2.
     */
    private int waitTicks;
    /**
     * Frames 0 and 1 of the three-frame pickup strip.
     */
    private int[] frameSequence;
    // One generator for all picks: CLDC seeds a new Random from the clock, so two made in the
    // same millisecond give the same number.
    private static Random random = new Random();

    /**
     * Starting yPos at 2 * height puts the car below the screen, so the first update respawns it
     * at the top.
     */
    public Chaser(GameCanvas game) {
        this.height = AppConfig.height;
        this.width = AppConfig.width;
        this.yPos = 2 * this.height;
        this.offsetX = 0;
        this.frameSequence = new int[]{0, 1};
        this.game = game;
    }

    /**
     * Puts yPos and scrollY at 2 * height, below the screen: the first update respawns the car at
     * -height/2 and the pickup starts counting down from there. phase keeps its last value.
     */
    public final void reset() {
        this.yPos = 2 * this.height;
        this.scrollY = 2 * this.height;
        this.laneX = this.width / 2;
        this.pickupX = this.width / 2;
        this.offsetX = 0;
        this.pickupCount = 0;
        this.descending = true;
        this.ready = true;
        this.hitFrames = 0;
        this.shake = 0;
        this.waitTicks = 0;
    }

    /**
     * Needs the GameCanvas images loaded; the pickup strip is cut into three frames and the
     * warning strip into two.
     */
    public final void createSprites() {
        this.lane1Sprite = new Sprite(this.game.car1Image, this.game.car1Image.getWidth(), this.game.car1Image.getHeight());
        this.lane0Sprite = new Sprite(this.game.car2Image, this.game.car2Image.getWidth(), this.game.car2Image.getHeight());
        this.lane2Sprite = new Sprite(this.game.car3Image, this.game.car3Image.getWidth(), this.game.car3Image.getHeight());
        this.pickupSprite = new Sprite(this.game.character4Image, this.game.character4Image.getWidth() / 3, this.game.character4Image.getHeight());
        this.warningSprite = new Sprite(this.game.indicatorImage, this.game.indicatorImage.getWidth() / 2, this.game.indicatorImage.getHeight());
        this.pickupSprite.setFrameSequence(this.frameSequence);
    }

    /**
     * Draws the car for phase, then tests the player sprite for the GameOverMenu frame against all
     * three obstacle sprites and the pickup; the three blocks differ only in which player sprite
     * is tested.
     */
    public final void paintLanes(Graphics g) {
        switch (this.phase) {
            case 1:
                this.lane1Sprite.setFrame(0);
                this.lane1Sprite.setPosition(this.laneX + this.game.roadManager.offsetX + this.offsetX, this.yPos);
                this.lane1Sprite.paint(g);
                break;
            case 2:
                this.lane0Sprite.setFrame(0);
                this.lane0Sprite.setPosition(this.laneX + this.game.roadManager.offsetX + this.offsetX, this.yPos);
                this.lane0Sprite.paint(g);
                break;
            case 3:
                this.lane2Sprite.setFrame(0);
                this.lane2Sprite.setPosition(this.laneX + this.game.roadManager.offsetX + this.offsetX, this.yPos);
                this.lane2Sprite.paint(g);
                break;
            default:
                break;
        }

        if (GameOverMenu.centerSprite.getFrame() == 0) {
            if (this.game.carManager.laneZeroSprite.collidesWith(this.lane0Sprite, true)
            		|| this.game.carManager.laneZeroSprite.collidesWith(this.lane1Sprite, true)
            		|| this.game.carManager.laneZeroSprite.collidesWith(this.lane2Sprite, true)) {
                // Five overlapping frames make one damage step: a 12-frame overlap raises count by
                // 2 and leaves hitFrames at 2.
                this.hitFrames++;
                if (this.hitFrames == 5) {
                    this.game.carManager.count++;
                    this.hitFrames = 0;
                }

                // Pushes the obstacle 10 per frame away from the player on the side it is on, cuts
                // road speed to 3 so it has to ramp up again, and sets descending.
                if (this.laneX + this.game.roadManager.offsetX + this.offsetX > this.game.carManager.centerX) {
                    this.offsetX += 10;
                    this.game.roadManager.speed = 3;
                    this.descending = true;
                } else {
                    this.offsetX -= 10;
                    this.game.roadManager.speed = 3;
                    this.descending = true;
                }
            }

            // Each car's branch caps pickups at 2, the count that update reacts to.
            if (this.game.carManager.laneZeroSprite.collidesWith(this.pickupSprite, true) && this.ready && this.pickupCount < 2) {
                this.pickupCount++;
                this.ready = false;
            }
        }

        if (GameOverMenu.centerSprite.getFrame() == 1) {
            if (this.game.carManager.laneOneSprite.collidesWith(this.lane1Sprite, true)
            		|| this.game.carManager.laneOneSprite.collidesWith(this.lane0Sprite, true)
            		|| this.game.carManager.laneOneSprite.collidesWith(this.lane2Sprite, true)) {
                this.hitFrames++;
                if (this.hitFrames == 5) {
                    this.game.carManager.count++;
                    this.hitFrames = 0;
                }

                if (this.laneX + this.game.roadManager.offsetX + this.offsetX > this.game.carManager.centerX) {
                    this.offsetX += 10;
                    this.game.roadManager.speed = 3;
                    this.descending = true;
                } else {
                    this.offsetX -= 10;
                    this.game.roadManager.speed = 3;
                    this.descending = true;
                }
            }

            if (this.game.carManager.laneOneSprite.collidesWith(this.pickupSprite, true) && this.ready && this.pickupCount < 2) {
                this.pickupCount++;
                this.ready = false;
            }
        }

        if (GameOverMenu.centerSprite.getFrame() == 2) {
            if (this.game.carManager.laneTwoSprite.collidesWith(this.lane1Sprite, true)
            		|| this.game.carManager.laneTwoSprite.collidesWith(this.lane0Sprite, true)
            		|| this.game.carManager.laneTwoSprite.collidesWith(this.lane2Sprite, true)) {
                this.hitFrames++;
                if (this.hitFrames == 5) {
                    this.game.carManager.count++;
                    this.hitFrames = 0;
                }

                if (this.laneX + this.game.roadManager.offsetX + this.offsetX > this.game.carManager.centerX) {
                    this.offsetX += 10;
                    this.game.roadManager.speed = 3;
                    this.descending = true;
                } else {
                    this.offsetX -= 10;
                    this.game.roadManager.speed = 3;
                    this.descending = true;
                }
            }

            if (this.game.carManager.laneTwoSprite.collidesWith(this.pickupSprite, true) && this.ready && this.pickupCount < 2) {
                this.pickupCount++;
                this.ready = false;
            }
        }
    }

    /**
     * Draws the pickup only while its x lies strictly between width/4 and 3*width/4 (60 and 180
     * when width is 240); outside that band shake is reset so the pickup returns to pickupX.
     */
    public final void paintPickup(Graphics g) {
        if (this.pickupX + this.game.roadManager.offsetX + this.shake > this.width / 4
                && this.pickupX + this.game.roadManager.offsetX + this.shake < 3 * this.width / 4) {
            this.pickupSprite.setFrameSequence(this.frameSequence);
            this.pickupSprite.setPosition(this.pickupX + this.game.roadManager.offsetX + this.shake, this.scrollY);
            this.pickupSprite.paint(g);
        } else {
            this.shake = 0;
        }

        // Shows the warning arrow while the pickup is far off: frame 0 at mid-height while scrollY
        // is under height/3, frame 1 near the bottom while it is over 3*height/4.
        if (this.scrollY < this.height / 3) {
            this.warningSprite.setFrame(0);
            this.warningSprite.setPosition(this.game.carManager.centerX + 5, this.height / 2);
            this.warningSprite.paint(g);
        } else if (this.scrollY > 3 * this.height / 4) {
            this.warningSprite.setFrame(1);
            this.warningSprite.setPosition(this.game.carManager.centerX + 5, 3 * this.height / 4 + 20);
            this.warningSprite.paint(g);
        }

        // Any overlap with an obstacle or a player sprite nudges the pickup 10 per frame away from
        // laneX; when pickupX equals laneX it moves left.
        if (this.pickupSprite.collidesWith(this.lane1Sprite, true)
        		|| this.pickupSprite.collidesWith(this.lane0Sprite, true)
        		|| this.pickupSprite.collidesWith(this.lane2Sprite, true)
                || this.game.carManager.laneZeroSprite.collidesWith(this.pickupSprite, true)
                || this.game.carManager.laneOneSprite.collidesWith(this.pickupSprite, true)
                || this.game.carManager.laneTwoSprite.collidesWith(this.pickupSprite, true)) {
            if (this.pickupX > this.laneX) {
                this.shake += 10;
            } else {
                this.shake -= 10;
            }
        }

        // Without shields, count reaches 9 after 45 overlapping frames; Shooter uses the same
        // count as its frame index.
        if (this.game.carManager.count == 9) {
            GameCanvas.gameOver = true;
        }
    }

    /**
     * Returns a value from min up to max - 1 by taking the absolute random int modulo the span;
     * max must exceed min. For (0, 4) the result is 0 to 3.
     */
    private static int randomInRange(int min, int max) {
        return min + Math.abs(random.nextInt()) % (max - min);
    }

    /**
     * Nothing moves while the ready screen shows or touch is inactive.
     */
    public final void update() {
        if (GameCanvas.showReady || !GameCanvas.touchActive) {
            return;
        }

        if (this.yPos >= -this.height / 2 && this.yPos <= this.height) {
            this.yPos += 5;
        } else {
            // Respawn above the screen; with width 240 and offsetX 0, laneX falls in 26 to 199.
            this.yPos = -this.height / 2;
            this.laneX = randomInRange(this.width / 9, 5 * this.width / 6 + this.game.roadManager.offsetX);
            this.phase = randomInRange(0, 4);
            this.offsetX = 0;
            this.ready = true;
        }

        this.pickupSprite.setFrameSequence(this.frameSequence);

        // Starting from 2*height the pickup first counts down to -2*height, then bounces between
        // -2*height and 3*height/2, clearing shake at each turn.
        if (this.scrollY <= 2 * this.height && this.scrollY >= -2 * this.height && this.descending) {
            this.scrollY--;
            if (this.scrollY <= -2 * this.height) {
                this.descending = false;
                this.shake = 0;
            }
        } else if (!this.descending && this.scrollY <= 3 * this.height / 2 && this.scrollY >= -2 * this.height) {
            this.scrollY++;
            if (this.scrollY >= 3 * this.height / 2) {
                this.descending = true;
                this.shake = 0;
            }
        }

        if (this.pickupCount == 2) {
            this.waitTicks++;
        }

        // Fifteen ticks after the second pickup, a point is scored and the pickup is sent back to
        // 2 * height.
        if (this.pickupCount == 2 && this.waitTicks == 15) {
            this.scrollY = 2 * this.height;
            GameCanvas.score++;
            this.pickupCount = 0;
            this.waitTicks = 0;
        }
    }

	/**
	 * game stays null and the sizes stay 0, so createSprites needs the other constructor;
	 * readRecord is static and needs no instance.
	 */
	public Chaser() {
		super();
	}

	/**
	 * Opens the named store, creating it if absent, and returns the first record its enumeration
	 * yields. It returns null when the store is empty or any RecordStoreException occurs. With no
	 * comparator the enumeration order is undefined. The enumeration is destroyed and the store
	 * closed on every path.
	 */
	public static byte[] readRecord(String recordStoreName) {
	    byte[] stored = null;
	    RecordStore recordStore = null;

	    try {
	        recordStore = RecordStore.openRecordStore(recordStoreName, true);
	        if (recordStore.getNumRecords() > 0) {
	            RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
	            try {
	                if (recordEnum.hasNextElement()) {
	                    stored = recordEnum.nextRecord();
	                }
	            } finally {
	                recordEnum.destroy();
	            }
	        }
	    } catch (RecordStoreException ignored) {
	    } finally {
	        if (recordStore != null) {
	            try {
	                recordStore.closeRecordStore();
	            } catch (RecordStoreException ignored) {
	            }
	        }
	    }
	    return stored;
	}

}
