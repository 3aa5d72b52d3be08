/*
 * Shows the results of a run over the game background: best score, current score and coin count,
 * centred around mid-screen. Touching the bottom-right corner image resets the game and puts
 * GameCanvas in its shop state. Touches on either ad strip go through code -5. The screen size is
 * read once from AppConfig in the constructor, not on each paint.
 */
package moving;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class InfoScreen 
{
	private GameCanvas game;
	/**
	 * Stays 1 because nothing in this class reassigns it, so code -5 always takes the studio-site
	 * branch.
	 */
	private int selectedOption=1;
	private Midlet midlet;

	private int screenHeight;
	private int screenWidth;
	private Font font = 
		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public InfoScreen(GameCanvas game, Midlet midlet)
	{
		screenHeight = AppConfig.height;
		screenWidth = AppConfig.width;
		this.game = game;
		this.midlet = midlet;
	}

	/*paint score screen*/
	final void paint(Graphics g) 
	{
		g.drawImage
		(
				game.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT
		);
		
		g.setFont(font);
		g.setColor(255,255,255);
		// Rows sit at mid minus 3, 2 and 1 font heights, at mid, then at plus 2 and 3, leaving one
		// empty row before the coin lines. With height 320 and a 12 px font, y is 124, 136, 148,
		// 160, 184 and 196.
		g.drawString("Your Best Score is :", screenWidth/2, screenHeight/2-3*font.getHeight(), Graphics.TOP | Graphics.HCENTER);

		g.drawString(""+ (int) GameCanvas.highScore, screenWidth/2, screenHeight/2-2*font.getHeight(),Graphics.TOP | Graphics.HCENTER);

		g.drawString("Your Current Score is :", screenWidth/2, screenHeight/2-font.getHeight(),Graphics.TOP | Graphics.HCENTER);

		g.drawString(""+GameCanvas.score, screenWidth/2, screenHeight/2,Graphics.TOP | Graphics.HCENTER);

		g.drawString("Your Coin Collection is :", screenWidth/2, screenHeight/2+2*font.getHeight(),Graphics.TOP | Graphics.HCENTER);

		g.drawString(""+ GameCanvas.coins, screenWidth/2, screenHeight/2+3*font.getHeight(),Graphics.TOP | Graphics.HCENTER);
		
		g.drawString("Press Back to Play Again", screenWidth/2, screenHeight -MainMenuCanvas.bottomAdImage.getHeight()-(font.getHeight()),Graphics.TOP | Graphics.HCENTER);
		
		
		
		
			try 
			{
				if((MainMenuCanvas.topAdImage) != null) 
				{
					g.setColor(246,234,46);
					g.fillRect(0, screenHeight-MainMenuCanvas.topAdImage.getHeight()-2+GameCanvas.topOffset, screenWidth, 2);
				}


			} catch (Exception e) 
			{
			}
	
	
	
}

	/* key commands*/
	protected final void handleCommand(int mCommand) 
	{
		switch (mCommand)
		{
		case -1:
			break;

		case -2:
			break;

		case -5:
			if(selectedOption == 0)
			{
				game.openAdLink();
			}
			else
				if (selectedOption == 1)
				{
					game.openStudioSite();
				}

			// Runs after either branch, so code -5 also requests topAdLink; any failure is
			// ignored.
			try 
			{
				game.midlet.platformRequest(MainMenuCanvas.topAdLink);
			} 
			catch (Exception e) {
			}

			break;

		case -6:
			break;

		case -7:
			midlet.StartMenuScreen();
			break;

		}
	}

	/*touch implementations*/
	protected final void handlePointerPressed(int x, int y) 
	{
			// Tested first, so a tap on the corner never reaches the ad-strip checks below.
			if((x>screenWidth-ImageScaler.cornerImage.getWidth()) && y>screenHeight-ImageScaler.cornerImage.getHeight())
			{

				game.resetGame();
				GameCanvas.gameState=GameCanvas.STATE_SHOP;
			}
			else
				if((x>0 && x<(screenWidth) && y>(screenHeight-MainMenuCanvas.bottomAdImage.getHeight()) && y<(screenHeight-ImageScaler.cornerImage.getHeight()))
						|| (x>0 && x<(screenWidth-ImageScaler.cornerImage.getWidth()) && y>(screenHeight-MainMenuCanvas.bottomAdImage.getHeight()) && y<(screenHeight)) )
				{
					handleCommand(-5);
				}
				else 
					if((x>0 && x<(screenWidth) && y>(0) && y<(MainMenuCanvas.bottomAdImage.getHeight())) )
					{
						handleCommand(-5);
					}
			     
			
		
	}
}
