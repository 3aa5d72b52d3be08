package moving;

import java.util.TimerTask;

final class AnimationTask extends TimerTask
{
	private SplashScreen splash;

	public AnimationTask(SplashScreen splash)
	{
		this.splash = splash;
	}

	public final void run()
	{
		splash.animation.nextFrame();
		splash.frameCount++;
		// Moves up by speed/12 per tick.
		splash.offsetY = splash.offsetY -splash.speed/12;
		// After 30 frames, the launch splash starts the MIDlet and the exit splash ends it.
		if(splash.frameCount >= 30)
		{
			if (splash.atLaunch)
			{	
				splash.midlet.midpStart();
			}
			else
			{
				splash.midlet.midpStop();
			}
			splash.finish();
		}
		splash.repaint();
		// Waits until the frame is painted before the tick ends.
		splash.serviceRepaints();

	}
}
