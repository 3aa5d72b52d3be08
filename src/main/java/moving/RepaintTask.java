/*
 * Each timer run repaints the ImageScaler canvas and waits for that paint to finish.
 */
package moving;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{
	private ImageScaler canvas;

	public RepaintTask(ImageScaler helpScreen)
	{
		this.canvas = helpScreen;
	} 

	public final void run()
	{
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
