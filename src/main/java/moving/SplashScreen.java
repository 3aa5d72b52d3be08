package moving;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animated splash. AnimationTask steps it; after 30 frames the launch splash starts the MIDlet
 * and the exit splash ends it.
 */
public final class SplashScreen extends Canvas
{
	Sprite animation;
	int frameCount;
	int offsetY;
	int speed = 24;
	boolean atLaunch;
	Midlet midlet;
	private Timer timer;

	public SplashScreen(Midlet midlet)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		// The sheet holds four square frames side by side.
		int size = AppConfig.width / 2;
		try
		{
			// For width 240, size is 120 and the sheet becomes 480 x 120, cut into 120 x 120
			// frames.
			animation = new Sprite(ImageScaler.scale(Image.createImage("/res/splash.png"), 4 * size, size), size, size);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	void start(boolean atLaunch)
	{
		this.atLaunch = atLaunch;
		frameCount = 0;
		offsetY = AppConfig.height / 2;
		timer = new Timer();
		// A new Timer each start, as a cancelled one cannot schedule again; steps come every 100
		// ms.
		timer.schedule(new AnimationTask(this), 100, 100);
	}

	void finish()
	{
		timer.cancel();
	}

	protected void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		animation.setPosition((getWidth() - animation.getWidth()) / 2, offsetY);
		animation.paint(g);
	}
}
