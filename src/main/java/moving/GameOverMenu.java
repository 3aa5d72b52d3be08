/*
 * Draws a character picker after a game ends: a three-frame center sprite between two arrow
 * images, a buy button below it, and optional ad banners at the top and bottom. Arrow taps and
 * keys step the sprite's frame. The frame index is also the character index whose unlock record in
 * PreferenceStore picks the buy sprite's frame and decides whether activation switches GameCanvas
 * to STATE_PLAY. Banner rows are selectedIndex 0 and baseIndex+1, and key navigation is limited to
 * the banners that are enabled.
 */
package moving;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameOverMenu {
    /**
     * Row chosen by keys: 0 is the top banner, baseIndex the character row, baseIndex+1 the bottom
     * banner.
     */
    private int selectedIndex = 1;
    private int baseIndex     = 1;

    private static int partWidth  = AppConfig.width;
    private static int partHeight = AppConfig.height;

    private GameCanvas game;

    private Image buyImage;
    /**
     * firstIndex and lastIndex bound handleKey's wrap-around and are fixed in the constructor from
     * GameCanvas.buttonEnabled.
     */
    private int firstIndex;
    private int lastIndex;
    private static int currentIndex = 0;
    private Image menuImage;
    private Image leftArrowImage;
    private Image rightArrowImage;
    public static Sprite centerSprite;
    private static Sprite[] buySprites;
    private int itemCount = 3;

    public GameOverMenu(GameCanvas owner) {
        this.game = owner;
        buySprites = new Sprite[this.itemCount];
        try {
            // Each of the three menu frames is 0.625 of the screen width and 0.46875 of its
            // height, so 240x320 gives 150x150 frames in a 450x150 strip.
            int scaledWidth = (int) (partWidth * 0.625);
            int scaledHeight = (int) (0.46875 * partHeight);
            int totalMenuWidth = scaledWidth * 3;
            System.out.println("35");
            this.menuImage = ImageScaler.scale(Image.createImage("/res/item/gameObject/menu.png"), totalMenuWidth, scaledHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cutting the strip into thirds yields frames 0 to 2, one per character.
        centerSprite = new Sprite(menuImage, menuImage.getWidth() / 3,menuImage.getHeight());
        loadGameOverImages();
        loadBuyImages();
        currentIndex = 0;
        centerSprite.setFrame(0);
        // All three characters are recorded as unlocked on every construction, so
        // isCharacterUnlocked returns true for each frame afterwards.
        markCharacterUnlocked(0);
        markCharacterUnlocked(1);
        markCharacterUnlocked(2);
        
        // With both banners enabled, keys cycle over 0..2; with neither, firstIndex and lastIndex
        // are both 1 and the selection stays on the character row.
        if (GameCanvas.buttonEnabled[0]) {
			firstIndex = 0;
		} else {
			firstIndex = 1;
		}
		if (GameCanvas.buttonEnabled[1]) {
			lastIndex = baseIndex + 1;
		} else {
			lastIndex = baseIndex;
		}

    }

    private void loadGameOverImages() {
        // Arrows are one eighth of each screen dimension, e.g. 30x40 on 240x320. Both arrows share
        // that size, so the left arrow's dimensions also serve the right arrow in paint and
        // onPointerReleased.
        int arrowSize = (int) (partWidth * 0.125);
        int imgWidth  = arrowSize;
        int imgHeight = (int) (0.125 * partHeight);
        try {
            System.out.println("31");
            this.leftArrowImage  = ImageScaler.scale(Image.createImage("/res/item/gameOver/left.png"),  imgWidth, imgHeight);
            this.rightArrowImage = ImageScaler.scale(Image.createImage("/res/item/gameOver/right.png"), imgWidth, imgHeight);
            System.out.println("32");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadBuyImages() {
        // The buy strip holds two frames side by side, each a quarter of the screen wide: a width
        // of 240 gives a 120x30 strip and 60x30 frames.
        int buyHalf = (int) (partWidth * 0.25);
        int buyWidth = buyHalf << 1;
        int buyHeight = (int) (0.09375 * partHeight);
        try { 
            System.out.println("33");          
           this.buyImage = ImageScaler.scale(Image.createImage("/res/item/gameObject/buy.png"), buyWidth, buyHeight);
            System.out.println("34");
             System.out.println("buy");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < this.itemCount; i++) {
            this.buySprites[i] = new Sprite(this.buyImage, this.buyImage.getWidth()/2, this.buyImage.getHeight());
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(this.game.backgroundImage, partWidth / 2, partHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        centerSprite.setPosition((partWidth / 2) - (centerSprite.getWidth() / 2), (partHeight / 2) - (centerSprite.getHeight() / 2));
        centerSprite.paint(g);

        g.drawImage(this.leftArrowImage, 0, (partHeight / 2) - (this.leftArrowImage.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.rightArrowImage, partWidth - this.rightArrowImage.getWidth(), (partHeight / 2) - (this.leftArrowImage.getHeight() / 2), Graphics.LEFT | Graphics.TOP);

        // The frame read here also picks the buy sprite that onPointerReleased hit-tests, so a tap
        // is checked against the last painted position.
        currentIndex = centerSprite.getFrame();

        // Frame 1 shows for index 0 or an unlocked character, frame 0 otherwise.
        if (currentIndex <= 0) {
            buySprites[currentIndex].setFrame(1);
        } else if (isCharacterUnlocked(currentIndex)) {
            buySprites[currentIndex].setFrame(1);
        } else {
            buySprites[currentIndex].setFrame(0);
        }

        // The sprite is centered horizontally, with its bottom edge 50 pixels above the screen
        // bottom so that it clears the bottom banner strip.
        buySprites[currentIndex].setPosition(partWidth / 2 - buySprites[currentIndex].getWidth() / 2, partHeight - 50 - buySprites[currentIndex].getHeight());
        buySprites[currentIndex].paint(g);


				try
				{

					// Highlight bars mark a selected banner row; an exception while drawing
					// banners is swallowed, so the rest of the menu still shows.
					if (selectedIndex == 0)
					{
		        g.setColor(246, 234, 46);
		        
			      g.fillRect(0, 50-MainMenuCanvas.adInset, MainMenuCanvas.bottomAdImage.getWidth(),2);
					}
					if (selectedIndex == baseIndex+1)
					{
		        g.setColor(246, 234, 46);
			      g.fillRect(0, (game.screenHeight - 50 - 2)+MainMenuCanvas.adInset, MainMenuCanvas.topAdImage.getWidth(),MainMenuCanvas.topAdImage.getHeight());
					}
					
					if (GameCanvas.buttonEnabled[0]) {
						g.drawImage(MainMenuCanvas.topAdImage, 0, 50-MainMenuCanvas.adInset,
								Graphics.BOTTOM | Graphics.LEFT);
					}

					if (GameCanvas.buttonEnabled[1]) {
						g.drawImage(
								MainMenuCanvas.bottomAdImage,
								0,
								(game.screenHeight - 50)
										+ MainMenuCanvas.adInset,
								Graphics.TOP | Graphics.LEFT);

					}

				}
				catch (Exception  ex){}
    }

    /**
     * Taps strictly inside an arrow box step the frame; Sprite.prevFrame and nextFrame wrap, so
     * stepping back from frame 0 reaches frame 2.
     */
    public final void onPointerReleased(int x, int y) {
        if (x > 0 && x < leftArrowImage.getWidth() &&
                y > (partHeight / 2 - leftArrowImage.getHeight() / 2) &&
                y < (partHeight / 2 + leftArrowImage.getHeight() / 2))
        {
            centerSprite.prevFrame();
        }

        if (x > partWidth - leftArrowImage.getWidth() && x < partWidth &&
                y > (partHeight / 2 - leftArrowImage.getHeight() / 2) &&
                y < (partHeight / 2 + leftArrowImage.getHeight() / 2))
        {
            centerSprite.nextFrame();
        }

        // Activate if tapped buy icon
        if (x > buySprites[currentIndex].getX() &&
                x < buySprites[currentIndex].getX() + buySprites[currentIndex].getWidth() &&
                y > buySprites[currentIndex].getY() &&
                y < buySprites[currentIndex].getY() + buySprites[currentIndex].getHeight())
        {
            activateSelected();
        }
    }

    /**
     * Re-reads the frame instead of trusting currentIndex, so an arrow step made in the same tap
     * counts. A locked character leaves the state unchanged.
     */
    private static void activateSelected() {
        currentIndex = centerSprite.getFrame();
        if (isCharacterUnlocked(currentIndex)) {
            GameCanvas.gameState = GameCanvas.STATE_PLAY;
        }
    }

    private static void markCharacterUnlocked(int characterIndex) {
        // Unlock flags are stored as the string "true" under the prefix plus the index, e.g.
        // CharacrterNumber2.
        unnamed.PreferenceStore.write("CharacrterNumber" + characterIndex, "true");
    }

    private static boolean isCharacterUnlocked(int characterIndex) {
        String record = unnamed.PreferenceStore.read("CharacrterNumber" + characterIndex);
        // Only the exact string true counts; a missing, empty, false or any other value reads as
        // locked.
        if (record == null || record.length() == 0 || record.equals("false")) {
            return false;
        }
        if (record.equals("true")) {
            return true;
        }
        return false;
    }

    public final void onPointerPressed(int x, int y) {
		// The exit corner is tested first, so a tap there returns to the start menu even when it
		// falls inside the bottom banner strip.
		if (x > (game.screenWidth - ImageScaler.exitImage.getWidth()) &&y > (game.screenHeight - ImageScaler.exitImage.getHeight())) {
				
			game.midlet.StartMenuScreen();
	
		}
		else if (y >= game.screenHeight - 50+GameCanvas.topOffset && GameCanvas.buttonEnabled[1]) {
			System.out.println("Bottum ADS");
			this.selectedIndex = this.baseIndex + 1;
			activateMenuItem();
			
		}
		 else if (y < 50-GameCanvas.topOffset && GameCanvas.buttonEnabled[0]) {
			System.out.println("top ADS");
			this.selectedIndex = 0;
			activateMenuItem();
		}

	}

    private void activateMenuItem() {
		// Both banner rows clear touchActive and open the studio site; any other row tries to
		// start play with the shown character.
		if (this.selectedIndex == 0) {
			GameCanvas.touchActive = false;
			game.openStudioSite();
		} else if (this.selectedIndex == baseIndex + 1) {
			GameCanvas.touchActive = false;
			game.openStudioSite();
		}
		else
		{
			activateSelected();
		}

	}

    // raw device key codes
    public final void handleKey(int keyCode) {
        // -1 decreases and -2 increases selectedIndex, wrapping between firstIndex and lastIndex:
        // with both banners on, going below 0 lands on 2 and going above 2 lands on 0.
        switch (keyCode) {
			case -1:
				selectedIndex--;
				System.out.println("value of selected menu ");
				if (selectedIndex < firstIndex) {
					selectedIndex = lastIndex;
				}
				break;
			case -2:
				selectedIndex++;
				if (selectedIndex > lastIndex) {
					selectedIndex = firstIndex;
				}
				break;
			case -5:
				this.activateMenuItem();
				break;
			case -7:
				this.game.midlet.StartMenuScreen();
				break;
		}
        
    }

    // raw device key codes
    public static void handleGameKey(int keyCode) {
        // -3 and -4 step the character frame the same way the arrow taps do.
        switch (keyCode) {
            case -3:
                centerSprite.prevFrame();
                break;
            case -4:
                centerSprite.nextFrame();
                break;
        }
    }
}
