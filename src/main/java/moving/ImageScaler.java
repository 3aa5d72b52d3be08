package moving;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The help screen shown after the launch splash, and the image scaling every screen loads its art
 * through. The bottom-right corner, banner and exit buttons are filled in by Preloader.
 */
public final class ImageScaler extends Canvas
{
	public static Image cornerImage;
	public static Image bannerImage;
	public static Image exitImage;

	private Midlet midlet;
	private Image helpImage;
	private Timer timer;

	public ImageScaler(Midlet midlet)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		try
		{
			helpImage = scale(Image.createImage("/res/item/background/help1.png"), AppConfig.width, AppConfig.height);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns a copy of the image at exactly width x height, nearest pixel, keeping transparency.
	 */
	public static Image scale(Image source, int width, int height)
	{
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] in = new int[sourceWidth * sourceHeight];
		source.getRGB(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Integer division floors, so each index stays below the source size: from a
				// 2-wide source, x = 4 of 6 reads column 4 * 2 / 6 = 1.
				out[y * width + x] = in[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(out, width, height, true);
	}

	protected void showNotify()
	{
		timer = new Timer();
		// A cancelled Timer cannot schedule again, so each show makes a new one; the screen
		// repaints every 100 ms.
		timer.schedule(new RepaintTask(this), 0, 100);
	}

	protected void hideNotify()
	{
		timer.cancel();
	}

	protected void paint(Graphics g)
	{
		g.drawImage(helpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// cornerImage is null until Preloader has run.
		g.drawImage(cornerImage, getWidth() - cornerImage.getWidth(), getHeight() - cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode)
	{
		midlet.StartMenuScreen();
	}

	protected void pointerPressed(int x, int y)
	{
		midlet.StartMenuScreen();
	}
}
