package moving;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{
	private ImageScaler canvas;

	public RepaintTask(ImageScaler menuCanvas)
	{
		this.canvas = menuCanvas;
	} 

	public final void run()
	{
		canvas.repaint();
		// Waits for the queued paint so each tick produces one finished frame.
		canvas.serviceRepaints();
	}
}
