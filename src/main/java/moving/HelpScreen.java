/*
 * Draws usage instructions between two ad strips and provides wrapText, the word wrapper that
 * AboutScreen also calls. wrapText splits text into lines no wider than the screen and starts a
 * new line wherever a "!" follows a space. Screens under 240 px tall clip the wrapped text between
 * the strips and move it up by 5 px on each paint; taller ones draw it fixed from y 50. Touches on
 * either strip send code -5 to open topAdLink, and the corner image goes back to the menu mode.
 */
package moving;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen 
{
	private MainMenuCanvas mainCanvas;
	
	private int screenWidth;

	private int y;	
	private int i;
	int screenHeight;
	private int scrollY = 0;
	private String text ="How to use application : "+
			"!"+
			"1. Select start game to " +
			" begin. "+
			"!"+
			"2.Press 4/6 key or touch " +
			"left/right to " +
			" move the car left and right.";
	
	
	private String[] lines;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);       
	
	
	public HelpScreen(MainMenuCanvas mainMenuCanvas)
	{
		mainCanvas = mainMenuCanvas;
		screenHeight = mainCanvas.getHeight();
		screenWidth = mainCanvas.getWidth();
		
	}
	
	/*paint help screen*/
	final void paint(Graphics g) 
	{
		screenHeight = mainCanvas.getHeight();
		screenWidth = mainCanvas.getWidth();
		
		g.setColor(255,255,255); //white

		 lines = wrapText(text, font, screenWidth);
		
		if(screenHeight<240)
		{
			y = 50-scrollY;
			
			g.setFont(font);
			i=0;
			// Clips to the band between the strips with a 5 px margin on each side.
			g.setClip(0, MainMenuCanvas.bottomAdImage.getHeight()+5, screenWidth, screenHeight-2*MainMenuCanvas.bottomAdImage.getHeight()-10);
			while(i<lines.length)
			{
				g.drawString(lines[i], 2, y, 0);
				y+= font.getHeight();
				i++;
			}
		
		  if(y+font.getHeight()>screenHeight-MainMenuCanvas.bottomAdImage.getHeight())
			{
				scrollY+=5;
			}
		  
		   // This test is strict, so when the text ends exactly one font height above the strip
		   // neither branch runs and the offset stays as it is.
		   if(y+font.getHeight()<screenHeight-MainMenuCanvas.bottomAdImage.getHeight())
			{
		  	 // Restarts the text low on the screen: with height 220 and a 40 px ad the offset is
		  	 // -130, so the first line is drawn at y 180.
		  	 scrollY= -screenHeight+2*(MainMenuCanvas.bottomAdImage.getHeight()+5);
			}
			
		   g.setClip(0, 0, screenWidth, screenHeight);
		}
		else
		{
			y = 50;
			
			g.setFont(font);
			i=0;
			while(i<lines.length)
			{
				g.drawString(lines[i], 2, y, 0);
				y+= font.getHeight();
				i++;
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
		if((x>0 && x<(screenWidth) && y>(screenHeight-MainMenuCanvas.bottomAdImage.getHeight()) && y<(screenHeight-ImageScaler.cornerImage.getHeight()))
				|| (x>0 && x<(screenWidth-ImageScaler.cornerImage.getWidth()) && y>(screenHeight-MainMenuCanvas.bottomAdImage.getHeight()) && y<(screenHeight)) )
		{
			handleCommand(-5);//open the ad link
		}
		else
			if((x>0 && x<(screenWidth) && y>(0) && y<(MainMenuCanvas.bottomAdImage.getHeight())) )
			{
				handleCommand(-5);//open the ad link
			}
			else 
				if((x>screenWidth-ImageScaler.cornerImage.getWidth()) && y>screenHeight-ImageScaler.cornerImage.getHeight())
				{
					MainMenuCanvas.currentMode = MainMenuCanvas.MODE_MENU;//to go to back
				}
		
	}
	
	
	//wraps the text according to the screen width; "!" starts a new line
	public static String[] wrapText( String text, Font font, int screenWidth )
	  {
		// Holds the character right after the space that ends the current word; a "!" there forces
		// a line break.
		String t ="";
	       String delimiter="!";
	      Vector lines  = new Vector();
	      StringBuffer currentLine =  new StringBuffer();
	      int currentPos = 0;
	      // pos marks the end of the current word; with no space the whole text is one word, and
	      // an empty text returns a zero-length array because the single empty word is never
	      // stored.
	      int pos = text.indexOf(' ');
	      if( pos == -1 ) pos = text.length();
	      int  currentWidth = 0;
	      int spaceWidth = font.stringWidth(" ");

	      while( pos != -1 )
	      {
	      String word =  text.substring(currentPos,pos);
	     // Read only while pos is more than three characters before the end; otherwise t keeps the
	     // previous word's value.
	     if (pos<text.length()-3)
	     {
	      t = text.substring(pos + 1,pos + 2);
	     }
	      
	      t.trim();
	         int wordWidth = font.stringWidth(word);

	         // Width the line would reach with this word, counting the joining space when the line
	         // is not empty. With a 100 px screen, a 5 px space and words of 40, 40 and 30 px, the
	         // totals are 40, 85 and 120, so the third word starts a new line.
	         currentWidth += wordWidth;
	         if( currentLine.length() > 0 )
	             currentWidth += spaceWidth;

	         // Because && binds tighter than ||, a "!" forces a break even on an empty line, while
	         // overflow breaks only a line that already has text.
	         if( currentLine.length() > 0 && currentWidth > screenWidth || delimiter.equalsIgnoreCase(t))
	         {
	             // At a "!" the word closes the current line; on overflow it opens the next line
	             // instead.
	             if (delimiter.equalsIgnoreCase(t))
	         {
	      if( currentLine.length() > 0)
	      currentLine.append( ' ' );
	      currentLine.append(word);
	         }
	             lines.addElement(currentLine.toString());
	             currentLine.setLength(0);
	         if (!delimiter.equalsIgnoreCase(t))
	         {
	         currentLine.append( word );
	         }
	             // After a "!" the next line starts empty, so its width is reset to 0.
	             currentWidth = delimiter.equalsIgnoreCase(t) ? 0 : wordWidth;
	         } 
	         else 
	         {
	             if( currentLine.length() > 0)
	             currentLine.append( ' ' );
	             currentLine.append( word );
	         }
	         if( pos == text.length())
	              break;
	         
	     if (delimiter.equalsIgnoreCase(t))
	     {
	     // Skips the space and the "!" after it, so in ": !1." the ":" closes a line and "1."
	     // starts the next.
	     currentPos = pos + 2;
	         
	         }
	     else
	     {
	     currentPos = pos + 1;
	     }
	         // Two spaces in a row give an empty word, which still adds a joining space to the
	         // line.
	         pos = text.indexOf(' ', currentPos );
	         if( pos == -1 ) pos = text.length();
	         
	     }

	      // Stores the last line, which no break has flushed.
	      if( currentLine.length() > 0 )
	          lines.addElement(currentLine.toString());
	      String[] stringLines =  new String[lines.size()];
	      lines.copyInto( stringLines);
	 return stringLines;
	}


	
	
}
