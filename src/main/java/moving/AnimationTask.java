package moving;

import java.util.TimerTask;

final class AnimationTask extends TimerTask
{
	private SplashScreen gameCanvas;

	public AnimationTask(SplashScreen gameCanvas)
	{
		this.gameCanvas = gameCanvas;
	}

	public final void run()
	{
		gameCanvas.animation.nextFrame();
		gameCanvas.frameCount++;
		// Moves up by speed/12 per tick.
		gameCanvas.offsetY = gameCanvas.offsetY -gameCanvas.speed/12;
		// After 30 frames, audio follows soundOn and the splash finishes.
		if(gameCanvas.frameCount >= 30)
		{
			if (gameCanvas.soundOn==true)
			{	
				gameCanvas.audio.midpStart();
			}
			else
			{
				gameCanvas.audio.midpStop();
			}
			gameCanvas.finish();
		}
		gameCanvas.repaint();
		// Waits until the frame is painted before the tick ends.
		gameCanvas.serviceRepaints();

	}
}
