/*
 * Each run repaints the menu and fills any missing ad image and link with defaults. Every 25th run
 * it also asks the canvas to refresh its ads.
 */
package moving;

import java.util.TimerTask;

final class StartupTask extends TimerTask
{
	private MainMenuCanvas mainCanvas;
	private int tickCounter = 1;

	public StartupTask(MainMenuCanvas mainMenuCanvas)
	{
		this.mainCanvas = mainMenuCanvas;
	}

	public final void run()
	{
		mainCanvas.repaintNow();
		if (MainMenuCanvas.bottomAdImage == null)
		{
			MainMenuCanvas.bottomAdImage = MainMenuCanvas.defaultAdImage;
			MainMenuCanvas.bottomAdLink = "http://www.studio.example/";
		}
		if (MainMenuCanvas.topAdImage == null)
		{
			MainMenuCanvas.topAdImage = MainMenuCanvas.defaultAdImage;
			MainMenuCanvas.topAdLink = "http://www.studio.example/";
		}

		if (tickCounter % 25 == 0)
		{
			mainCanvas.refreshAds();
			// Set to 0 and then incremented to 1 below, so the next refresh comes 25 runs later.
			tickCounter = 0;
		}

		tickCounter += 1;
	}
}
