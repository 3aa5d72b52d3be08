/*
 * Runs one game tick: it refreshes the canvas, then runs a game-over countdown, a ready countdown
 * and the world update, in that order. After 100 game-over ticks it returns to the menu state when
 * MenuScreen.savedState is set; otherwise it clears gameOver and calls setStateInfo. After 100
 * ready ticks it starts the engine loop if sound is on, selects item 1 and turns touch back on.
 */
package moving;

import java.util.TimerTask;

final class GameTask extends TimerTask
{
	private GameCanvas game;
	private int ticksLimit;
	private int pauseTicks;
	private int pauseLimit;
	private int ticks;

	/*Initialize the values */
	public GameTask(GameCanvas gameCanvas)
	{
		this.game = gameCanvas;
		this.pauseLimit = 100;
		this.ticksLimit = 100;
	} 

	/*update the game*/
	public final void run()
	{
		game.refresh();        
		if(GameCanvas.gameOver)
		{
			/*stop the engine sound*/
			if(game.midlet.isSoundOn)
			{
				game.soundManager.stopLoop();
			}
			
			GameCanvas.touchActive = false;
			ticks++;

			if(ticks == ticksLimit) 
			{
				if (MenuScreen.savedState != null)
				{
					GameCanvas.gameState = GameCanvas.STATE_MENU;
				}
				else
				{
					GameCanvas.gameOver = false;
					GameCanvas.setStateInfo();
				}
				ticks = 0;
			}
		}
		if(GameCanvas.showReady) 
		{
			pauseTicks = pauseTicks + 1;
			if(pauseTicks == pauseLimit) 
			{
				
				if(game.midlet.isSoundOn)
				{
					if(game.soundEnabled==1)
					{
						game.soundManager.playLoop();
					}

				}

				GameCanvas.showReady = false;
				pauseTicks = 0;
				game.selectedItem =1;
				GameCanvas.touchActive = true;
			}
		}
		// Game over sets touchActive to false, so the world stays frozen while that countdown
		// runs.
		if(!GameCanvas.showReady && GameCanvas.touchActive && !GameCanvas.waitingStart) 
		{
			game.roadManager.update();
			game.trafficManager.update();
			game.carManager.update();
			for (int i = 0; i < game.laneCount - 2; i++)
			{
				game.lanes[i].update();
			}
			game.updateMovement();
		}
	}
}
