/*
 * Moves a single coin down the road, or toward the player's car while the magnet is on, and counts
 * it when the player's car touches it. initArrays must run after createSprite and before paint or
 * update. paint draws and animates the coin at xs[0], ys[0], shifted by roadManager.offsetX, and
 * sets hit on contact. update then moves the coin or, once it is hit or past its limit, respawns
 * it somewhere random. As in Shooter, the car tested is the one for the GameOverMenu frame.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import moving.AppConfig;
import moving.GameCanvas;
import moving.GameOverMenu;

/**
 * Falling coin; while the magnet is active it is pulled toward the player's car.
 */
public final class Swarm {
    private int areaWidth;
    private int areaHeight;
    private Sprite coinSprite;
    /**
     * Set by paint on contact and cleared by respawn; while it is set, update respawns the coin
     * instead of moving it.
     */
    private boolean hit;
    /**
     * Coin x and y per slot; only index 0 is drawn and moved.
     */
    private int[] xs;
    private int[] ys;
    private GameCanvas game;
    // One generator for all picks, as in Chaser.
    private static Random random = new Random();

    public Swarm(GameCanvas game) {
        this.areaWidth = AppConfig.width;
        this.areaHeight = AppConfig.height;
        this.hit = false;
        this.game = game;
    }

    /**
     * Four-frame coin strip, cycled by paint.
     */
    public final void createSprite() {
        this.coinSprite = new Sprite(this.game.coinImage, this.game.coinImage.getWidth() / 4, this.game.coinImage.getHeight());
    }

    /**
     * Sizes both arrays by laneCount and fills them with distinct random picks, then puts slot 0
     * at the top-left; laneCount must be at least 1 and small enough for the distinct picks to
     * finish.
     */
    public final void initArrays() {
        this.xs = new int[this.game.laneCount];
        this.ys = new int[this.game.laneCount];
        fillRandomXs(this.xs);
        this.xs[0] = 0;
        fillRandomYs(this.ys);
        this.ys[0] = 0;
    }

    public final void paint(Graphics g) {
        this.coinSprite.nextFrame();
        this.coinSprite.setPosition(this.xs[0] + this.game.roadManager.offsetX, this.ys[0]);
        this.coinSprite.paint(g);

        if (GameOverMenu.centerSprite.getFrame() == 0 && this.game.carManager.laneZeroSprite.collidesWith(this.coinSprite, true)) {
            // Sound needs the midlet's sound switch on, the canvas sound setting at 1 and no ready
            // screen.
            if (this.game.midlet.isSoundOn && this.game.soundEnabled == 1 && !GameCanvas.showReady) {
                this.game.soundManager.playCoin();
            }
            this.hit = true;
            // A coin is counted only while touch is active and road speed is over 2, so during the
            // first speed steps contact plays the sound but adds nothing.
            if (GameCanvas.touchActive && this.game.roadManager.speed > 2) {
                GameCanvas.coins++;
            }
        }

        if (GameOverMenu.centerSprite.getFrame() == 1 && this.game.carManager.laneOneSprite.collidesWith(this.coinSprite, true)) {
            if (this.game.midlet.isSoundOn && this.game.soundEnabled == 1 && !GameCanvas.showReady) {
                this.game.soundManager.playCoin();
            }
            this.hit = true;
            if (GameCanvas.touchActive && this.game.roadManager.speed > 2) {
                GameCanvas.coins++;
            }
        }

        if (GameOverMenu.centerSprite.getFrame() == 2 && this.game.carManager.laneTwoSprite.collidesWith(this.coinSprite, true)) {
            if (this.game.midlet.isSoundOn && this.game.soundEnabled == 1 && !GameCanvas.showReady) {
                this.game.soundManager.playCoin();
            }
            this.hit = true;
            if (GameCanvas.touchActive && this.game.roadManager.speed > 2) {
                GameCanvas.coins++;
            }
        }
    }

    /**
     * Gives slot index a new x from the width range and a y from the small height range, so the
     * coin reappears near the top.
     */
    private void respawn(int index) {
        this.hit = false;
        int[] picked = new int[1];
        fillRandomXs(picked);
        this.xs[index] = picked[0];

        // the same array is reused, so the y pick never equals the x just picked
        fillRandomYs(picked);
        this.ys[index] = picked[0];
    }

    /**
     * Fills arr with values from 0 to height/32 - 1 that differ from every entry already in arr,
     * stale ones included. A new array is all zeros, so 0 is never picked into it, and with height
     * 320 the picks come from 1 to 9. The loop runs until arr.length values are placed, so that
     * range must hold enough unused values.
     */
    private void fillRandomYs(int[] arr) {
        int index = 0;
        boolean loop = true;
        boolean dup = false;
        while (loop) {
            int val = randomInRange(0, this.areaHeight / 32);
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == val) {
                    dup = true;
                    break;
                }
            }
            if (dup) {
                dup = false;
            } else {
                arr[index] = val;
                index++;
            }
            if (index > arr.length - 1) {
                loop = false;
            }
        }
    }

    /**
     * Same scheme for x, drawing from width/12 up to width - width/12 - 1, which is 20 to 219 for
     * width 240.
     */
    private void fillRandomXs(int[] arr) {
        int index = 0;
        boolean loop = true;
        boolean dup = false;
        while (loop) {
            int val = randomInRange(this.areaWidth / 12, this.areaWidth - this.areaWidth / 12);
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == val) {
                    dup = true;
                    break;
                }
            }
            if (dup) {
                dup = false;
            } else {
                arr[index] = val;
                index++;
            }
            if (index > arr.length - 1) {
                loop = false;
            }
        }
    }

    /**
     * Returns a value from min to max - 1; max must exceed min.
     */
    private static int randomInRange(int min, int max) {
        return min + Math.abs(random.nextInt()) % (max - min);
    }

    public final void update() {
        // The coin stands still on the ready screen, without touch, and before the second tap.
        if (GameCanvas.showReady || !GameCanvas.touchActive || this.game.tapCount <= 1) {
            return;
        }

        // The three frame blocks run the same steps; only the menu frame tested differs.
        if (GameOverMenu.centerSprite.getFrame() == 0) {
            if (this.game.carManager.magnetOn) {
                // The loop makes laneCount passes per tick, and each pass steps the coin at index
                // 0.
                for (int i = 0; i < this.game.laneCount; i++) {
                    if (!this.hit) {
                        // Steps x by 3 toward centerX; near it the two steps can cancel, so x
                        // settles close to centerX rather than on it. y grows by 3 per pass until
                        // it passes posY, and then the coin respawns.
                        if (this.xs[0] <= this.game.carManager.centerX) {
                            this.xs[0] = this.xs[0] + 3;
                        }
                        if (this.xs[0] >= this.game.carManager.centerX) {
                            this.xs[0] = this.xs[0] - 3;
                        }
                        if (this.ys[0] <= this.game.carManager.posY) {
                            this.ys[0] = this.ys[0] + 3;
                        } else {
                            respawn(i);
                        }
                    } else {
                        respawn(i);
                    }
                }
            } else {
                // Without the magnet the coin falls 2 per pass until it is below 3 * height / 2.
                for (int i = 0; i < this.game.laneCount; i++) {
                    if (!this.hit) {
                        if (this.ys[0] <= 3 * this.areaHeight / 2) {
                            this.ys[0] = this.ys[0] + 2;
                        } else {
                            respawn(i);
                        }
                    } else {
                        respawn(i);
                    }
                }
            }
        }

        if (GameOverMenu.centerSprite.getFrame() == 1) {
            if (this.game.carManager.magnetOn) {
                for (int i = 0; i < this.game.laneCount; i++) {
                    if (!this.hit) {
                        if (this.xs[0] <= this.game.carManager.centerX) {
                            this.xs[0] = this.xs[0] + 3;
                        }
                        if (this.xs[0] >= this.game.carManager.centerX) {
                            this.xs[0] = this.xs[0] - 3;
                        }
                        if (this.ys[0] <= this.game.carManager.posY) {
                            this.ys[0] = this.ys[0] + 3;
                        } else {
                            respawn(i);
                        }
                    } else {
                        respawn(i);
                    }
                }
            } else {
                for (int i = 0; i < this.game.laneCount; i++) {
                    if (!this.hit) {
                        if (this.ys[0] <= 3 * this.areaHeight / 2) {
                            this.ys[0] = this.ys[0] + 2;
                        } else {
                            respawn(i);
                        }
                    } else {
                        respawn(i);
                    }
                }
            }
        }

        if (GameOverMenu.centerSprite.getFrame() == 2) {
            if (this.game.carManager.magnetOn) {
                for (int i = 0; i < this.game.laneCount; i++) {
                    if (!this.hit) {
                        if (this.xs[0] <= this.game.carManager.centerX) {
                            this.xs[0] = this.xs[0] + 3;
                        }
                        if (this.xs[0] >= this.game.carManager.centerX) {
                            this.xs[0] = this.xs[0] - 3;
                        }
                        if (this.ys[0] <= this.game.carManager.posY) {
                            this.ys[0] = this.ys[0] + 3;
                        } else {
                            respawn(i);
                        }
                    } else {
                        respawn(i);
                    }
                }
                // Returns right after the magnet case, so the fall below runs only without the
                // magnet, as in the other blocks.
                return;
            }
            for (int i = 0; i < this.game.laneCount; i++) {
                if (!this.hit) {
                    if (this.ys[0] <= 3 * this.areaHeight / 2) {
                        this.ys[0] = this.ys[0] + 2;
                    } else {
                        respawn(i);
                    }
                } else {
                    respawn(i);
                }
            }
        }
    }
}
