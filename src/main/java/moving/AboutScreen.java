/*
 * Draws a fixed disclaimer text between two ad strips and routes keys and touches to an ad link or
 * back out. HelpScreen.wrapText wraps the text to the screen width on every paint. On screens
 * under 240 px tall the text is clipped between the strips and moves up a little on each paint;
 * taller screens draw it unclipped from y 50. A press on either ad strip sends code -5, which
 * opens topAdLink. The bottom-right corner image returns to the menu, or to play when GameCanvas
 * is in its shop state.
 */
package moving;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen
{
	private MainMenuCanvas mainCanvas;
	/**
	 * Grows by 5 on each paint while the text runs past the bottom strip; the first line is drawn
	 * at 50 minus this value.
	 */
	private int scrollOffset = 0;
	private int screenWidth;    
	private int lineIndex;
	private int textY;	
	private String[] wrappedLines;
	private Font font =Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private String text = "This app is for fun and "+
			"entertainment purpose only."+
			" The results are for "+
			"entertainment purposes " +
			"only, and as such, they "+
			"come with no guarantee "+
			"of accuracy or usability "+
			"of the information and "+
			"advice contained "+
			"within.";

	int screenHeight;
	
	public AboutScreen(MainMenuCanvas mainMenuCanvas)
	{
		mainCanvas = mainMenuCanvas;	
		screenHeight = mainCanvas.getHeight();
		screenWidth = mainCanvas.getWidth();
		scrollOffset =MainMenuCanvas.adInset;
	}
	
	/*paint about screen*/
	final void paint(Graphics g) 
	{
		screenHeight = mainCanvas.getHeight();
		screenWidth = mainCanvas.getWidth();
		g.setColor(255,255,255); //white
		
		// Wrapping on every paint keeps the lines right if the canvas size changes.
		wrappedLines = HelpScreen.wrapText(text, font, screenWidth);
		
		if(screenHeight<240)
		{
			textY = 50-scrollOffset;
			
			g.setFont(font);
			lineIndex=0;
			// Clips to the band between the two strips with a 5 px margin: with height 220 and a
			// 40 px ad, visible y runs from 45 to 175.
			g.setClip(0, MainMenuCanvas.bottomAdImage.getHeight()+5, screenWidth, screenHeight-2*MainMenuCanvas.bottomAdImage.getHeight()-10);
			while(lineIndex<wrappedLines.length)
			{
				g.drawString(wrappedLines[lineIndex], 2, textY, 0);
				textY += font.getHeight();
				lineIndex++;
			}
			
		if(textY+font.getHeight()>screenHeight-MainMenuCanvas.bottomAdImage.getHeight())
		{
			scrollOffset +=5;
		}
		  
		   if(textY+font.getHeight()<=screenHeight-MainMenuCanvas.bottomAdImage.getHeight())
			{
		  	 // Once the last line fits, the offset jumps negative so the text starts again low on
		  	 // the screen. With height 220 and a 40 px ad the offset becomes -130, so the first
		  	 // line drops to y 180 and then rises again.
		  	 scrollOffset= -screenHeight+2*(MainMenuCanvas.bottomAdImage.getHeight()+5);
			}
			
		   // Restores the full clip so the bars and corner image drawn below are not cut off.
		   g.setClip(0, 0, screenWidth, screenHeight);
		}
		else
		{
			textY = 50;
			
			g.setFont(font);
			lineIndex=0;
			while(lineIndex<wrappedLines.length)
			{
				g.drawString(wrappedLines[lineIndex], 2, textY, 0);
				textY += font.getHeight();
				lineIndex++;
			}
		}
		
		try
		{
			if(MainMenuCanvas.bottomAdImage!=null)
			{
				g.setColor(246,234,46);
				g.fillRect(0, 50-MainMenuCanvas.adInset, screenWidth,2);
			}
			if(MainMenuCanvas.topAdImage!=null)
			{
				g.setColor(246,234,46);
				g.fillRect(0, screenHeight-50-2+MainMenuCanvas.adInset, screenWidth, 2);
			}
			
		}
		catch (Exception e) 
		{
		}
		
		g.drawImage(ImageScaler.cornerImage, screenWidth-ImageScaler.cornerImage.getWidth() ,screenHeight-ImageScaler.cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		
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
				try 
				{
					mainCanvas.midlet.platformRequest(MainMenuCanvas.topAdLink);
				} 
				catch (Exception e) 
				{
					System.out.println("Add");
				}
				break;
				
			case -6:
				
				break;
				
			case -7:
				MainMenuCanvas.currentMode = MainMenuCanvas.MODE_MENU;
				break;
				
		}
		
	}
	
	
	/*touch implementations*/
	protected final void handlePointerPressed(int x, int y) 
	{
		// The two rectangles together cover the bottom strip except the corner image's square,
		// which the last branch handles.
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
			else 
				if((x>(screenWidth-ImageScaler.cornerImage.getWidth())) && y>(screenHeight-ImageScaler.cornerImage.getHeight()))
				{
				
					// In the shop state the corner resumes play with touch turned back on;
					// otherwise it only switches the menu mode.
					if (GameCanvas.gameState==GameCanvas.STATE_SHOP)
					{
						GameCanvas.gameState=GameCanvas.STATE_PLAY;
						GameCanvas.touchActive = true;
					}
					else
					{
						MainMenuCanvas.currentMode = MainMenuCanvas.MODE_MENU;
					}
					
				}
		
		
	}
	
}
