/*
 * Scrolls the road and its side strips down the screen at a speed that ramps up over time, and
 * carries one power-up, alternating shield and magnet, down the road. update advances fallY by
 * speed and travel by 5 each tick, and the paint methods draw from those values. Partway through
 * each power-up pass it clears the player's magnet, shield and bonus flags, and Chaser lowers
 * speed on impact. createSprites must run before painting.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import moving.AppConfig;
import moving.GameCanvas;

/**
 * Draws the scrolling road, its side strips and the magnet/shield power-ups.
 * Movement and spawn timing are controlled by {@link #update()}.
 */
public final class Roadway {
    private int width;
    private int height;
    private Sprite wallSprite;
    private Sprite postSprite;
    private Sprite capSprite;
    public Sprite magnetSprite;
    public Sprite shieldSprite;
    /**
     * Vertical scroll of the road from 0 to height; each image is drawn at fallY and at fallY -
     * height so two copies cover the screen.
     */
    private int fallY;
    /**
     * Power-up y, stepping by 5 from 0 to past 7 * height.
     */
    private int travel;
    private int spawnX;
    /**
     * Power-up kind: 0 none, 1 shield, 2 magnet; paintMover folds 3 back to 1.
     */
    private int mode;
    /**
     * Road pixels per tick; rises by 1 every 25 ticks up to 9, and Chaser sets it to 3 on impact.
     */
    public int speed;
    private GameCanvas game;
    /**
     * Horizontal shift added to the road's x and read by other classes for their sprites.
     */
    public int offsetX;
    private int ticks;

    public Roadway(GameCanvas game) {
        this.fallY = 0;
        this.travel = 0;
        this.mode = 0;
        this.speed = 0;
        this.offsetX = 0;
        this.width = AppConfig.width;
        this.height = AppConfig.height;
        this.game = game;
    }

    public final void reset() {
        this.fallY = 0;
        this.speed = 0;
        this.travel = 0;
        this.offsetX = 0;
        this.ticks = 0;
    }

    public final void createSprites() {
        this.wallSprite = new Sprite(this.game.roadImage, this.game.roadImage.getWidth(), this.game.roadImage.getHeight());
        this.postSprite = new Sprite(this.game.side1Image, this.game.side1Image.getWidth(), this.game.side1Image.getHeight());
        this.capSprite = new Sprite(this.game.side2Image, this.game.side2Image.getWidth(), this.game.side2Image.getHeight());
        this.magnetSprite = new Sprite(this.game.magnetStripImage, this.game.magnetStripImage.getWidth() / 4, this.game.magnetStripImage.getHeight());
        this.shieldSprite = new Sprite(this.game.shieldStripImage, this.game.shieldStripImage.getWidth() / 2, this.game.shieldStripImage.getHeight());
    }

    public final void paintWalls(Graphics g) {
        this.wallSprite.setFrame(0);
        this.wallSprite.setPosition(0 + this.offsetX, this.fallY);
        this.wallSprite.paint(g);

        this.wallSprite.setFrame(0);
        this.wallSprite.setPosition(0 + this.offsetX, -this.height + this.fallY);
        this.wallSprite.paint(g);
    }

    /**
     * With mode stepping 0, 1, 2, 3 and 3 becoming 1, the passes go none, shield, magnet, shield,
     * magnet; a power-up already taken is hidden for the rest of its pass.
     */
    public final void paintMover(Graphics g) {
        switch (this.mode) {
            case 1:
                if (!this.game.carManager.shieldTaken) {
                    this.shieldSprite.nextFrame();
                    this.shieldSprite.setPosition(this.spawnX, this.travel);
                    this.shieldSprite.paint(g);
                }
                break;
            case 2:
                if (!this.game.carManager.magnetOn) {
                    this.magnetSprite.nextFrame();
                    this.magnetSprite.setPosition(this.spawnX, this.travel);
                    this.magnetSprite.paint(g);
                }
                break;
            case 3:
                this.mode = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Side strips sit beside the road: with width 240 the left one is at x -40 and the right one
     * at 170, both shifted by offsetX.
     */
    public final void paintPosts(Graphics g) {
        this.postSprite.setFrame(0);
        this.postSprite.setPosition(0 + this.offsetX - this.width / 6, this.fallY);
        this.postSprite.paint(g);

        this.capSprite.setFrame(0);
        this.capSprite.setPosition(this.width + this.offsetX - 7 * this.width / 24, this.fallY);
        this.capSprite.paint(g);

        this.postSprite.setFrame(0);
        this.postSprite.setPosition(0 + this.offsetX - this.width / 6, -this.height + this.fallY);
        this.postSprite.paint(g);

        this.capSprite.setFrame(0);
        this.capSprite.setPosition(this.width + this.offsetX - 7 * this.width / 24, -this.height + this.fallY);
        this.capSprite.paint(g);
    }

    public final void update() {
        // Skipped on the ready screen, without touch, or before the second tap.
        if (GameCanvas.showReady || !GameCanvas.touchActive || this.game.tapCount <= 1) {
            return;
        }

        if (this.fallY >= 0 && this.fallY <= this.height) {
            if (this.speed < 9) {
                this.ticks++;
                this.fallY += this.speed;
                if (this.ticks == 25) {
                    this.speed++;
                    this.ticks = 0;
                }
            } else {
                this.fallY += this.speed;
            }
        } else {
            // Wraps once fallY passes height; with height 320 and speed 9, fallY goes from 315 to
            // 324, then to 0.
            this.fallY = 0;
        }

        if (this.travel >= 0 && this.travel <= 7 * this.height) {
            this.travel += 5;
            // The player's power-up flags are cleared when travel reaches exactly 3 * height.
            if (this.travel == 3 * this.height) {
                this.game.carManager.magnetOn = false;
                this.game.carManager.shieldTaken = false;
                this.game.carManager.bonus = false;
            }
            return;
        }

        // After a full pass, picks the next kind and an x from width/9 to 5*width/6 + offsetX - 1.
        this.mode++;
        int min = this.width / 9;
        int max = 5 * this.width / 6 + this.game.roadManager.offsetX;
        this.spawnX = min + Math.abs(new Random().nextInt()) % (max - min);
        this.travel = 0;
    }
}
