package moving;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the bottom-right buttons that the menus and the game draw and hit-test.
 */
final class Preloader
{
	Preloader()
	{
		// A sixth of the short side keeps each button inside the 50 px bottom band.
		int size = Math.min(AppConfig.width, AppConfig.height) / 6;
		try
		{
			// One try covers all three, so when a load fails the images after it stay null.
			ImageScaler.cornerImage = ImageScaler.scale(Image.createImage("/res/button/corner.png"), size, size);
			ImageScaler.bannerImage = ImageScaler.scale(Image.createImage("/res/button/banner.png"), size, size);
			ImageScaler.exitImage = ImageScaler.scale(Image.createImage("/res/button/exit.png"), size, size);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
