/*
 * Shows credits and a privacy policy link, and lets keys move a selection over three items. Item 0
 * opens bottomAdLink and is marked by a bar near the top, item 1 opens AppConfig's privacy policy
 * URL, and item 2 opens topAdLink with a bar near the bottom. Code -5 opens the link for the
 * current selection, and paint marks that selection. Touches on either strip or on the privacy
 * text band also send -5 without changing the selection, so they open whatever the keys last
 * selected.
 */
package moving;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen2
{
	private MainMenuCanvas mainCanvas;
	
	private int screenWidth; 
	Font font =Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	int selectedItem = 1;
	private int itemOffset =1;
	/**
	 * With both entries of itemEnabled true, the constructor sets firstItem to 0 and lastItem to
	 * itemOffset + 1 = 2, so the selection runs over 0, 1 and 2.
	 */
	private int firstItem; //menu item index
	private int lastItem;
	private boolean itemEnabled[] = { true, true }; 
	int screenHeight;
	
	public MenuScreen2(MainMenuCanvas mainMenuCanvas)
	{
		mainCanvas = mainMenuCanvas;	
		screenHeight = mainCanvas.getHeight();
		screenWidth = mainCanvas.getWidth();
		
		if (itemEnabled[0]) 
		{
			firstItem = 0;
		} 
		else
		{
			firstItem = 1;
		}


		if (itemEnabled[1]) 
		{
			lastItem = itemOffset+1;
		} 
		else 
		{
			// A disabled second entry would drop the last item, leaving lastItem equal to
			// itemOffset.
			lastItem = itemOffset;
		}
	}
	
	/*paint menu screen*/
	final void paint(Graphics g) 
	{
		screenHeight = mainCanvas.getHeight();
		screenWidth = mainCanvas.getWidth();
		
		
		g.setColor(255,255,255); //white
		g.setFont(font);
		g.drawString("Dusk Racer", screenWidth/2, MainMenuCanvas.bottomAdImage.getHeight()+20, Graphics.TOP | Graphics.HCENTER);
		g.drawString("Version: 1.0.0", screenWidth/2, MainMenuCanvas.bottomAdImage.getHeight()+5+(font.getHeight()*2), Graphics.TOP | Graphics.HCENTER);
		g.drawString("Developed By:", screenWidth/2, MainMenuCanvas.bottomAdImage.getHeight()+5+(font.getHeight()*3), Graphics.TOP | Graphics.HCENTER);
		g.drawString("Sample Studio", screenWidth/2, MainMenuCanvas.bottomAdImage.getHeight()+5+(font.getHeight()*4), Graphics.TOP | Graphics.HCENTER);
		drawPrivacyLink(g);
		
		drawPrivacyLink(g);
		
		
		//underline the selected item
		try 
		{
			// If the selected item's ad image is null, the code falls through to the privacy
			// underline instead.
			if ((MainMenuCanvas.bottomAdImage) != null && selectedItem == 0)
			{
				g.setColor(246,234,46);
				g.fillRect(0, 50-MainMenuCanvas.adInset, screenWidth,2);
			}
			else 
				if ((MainMenuCanvas.topAdImage) != null && selectedItem == itemOffset +1) 
				{

					g.setColor(246,234,46);
					g.fillRect(0, screenHeight-50-2+MainMenuCanvas.adInset, screenWidth, 2);
				}
				else 
				{
					// line under the privacy policy link
					g.fillRect(screenWidth/2-font.stringWidth("Read Privacy policy")/2, screenHeight-MainMenuCanvas.bottomAdImage.getHeight()-5,font.stringWidth("Read Privacy policy"),2);
				}
		} 
		catch (Exception e)
		{
		}


		g.drawImage(ImageScaler.cornerImage, screenWidth-ImageScaler.cornerImage.getWidth() ,screenHeight-ImageScaler.cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		
		
	}
	
//privacy policy link to draw
	private void drawPrivacyLink(Graphics g) {

		g.setColor(255,255,255);
		g.drawString("Read Privacy policy", screenWidth/2, screenHeight-50-(font.getHeight()+5), Graphics.TOP | Graphics.HCENTER);
		
	}
	
	
	/* key commands*/
	protected final void handleCommand(int mCommand) 
	{
		switch (mCommand)
		{
			case -1:
				// Going below firstItem wraps to lastItem, so 0 goes to 2; code -2 wraps the other
				// way, from 2 to 0.
				selectedItem--;
				if (selectedItem < firstItem)
				{
					selectedItem = lastItem;
				}
				break;
				
			case -2:
				selectedItem++;
				if(selectedItem > lastItem) 
				{
					selectedItem = firstItem;
				}
				break;
				
			case -5:
				if(selectedItem == 0)
				{
					try 
					{
						mainCanvas.midlet.platformRequest(MainMenuCanvas.bottomAdLink);
					} 
					catch (Exception e) 
					{
						System.out.println("Add");
					}
				}
				else
					if(selectedItem == 1)
					{
						try 
						{
							mainCanvas.midlet.platformRequest(AppConfig.privacyPolicyUrl);
						} 
						catch (Exception e) 
						{
							System.out.println("Add");
						}
					}
				
			 	else if(selectedItem == itemOffset + 1)
				{
					try
					{
						mainCanvas.midlet.platformRequest(MainMenuCanvas.topAdLink);
					} 
					catch (Exception e) 
					{
						System.out.println("Add");
					}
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
			if( y>=screenHeight - MainMenuCanvas.bottomAdImage.getHeight()-(font.getHeight()+5) && y<(screenHeight - MainMenuCanvas.bottomAdImage.getHeight()) ) 
			{
				handleCommand(-5);//to move to Privacy policy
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
	
	
	
}
