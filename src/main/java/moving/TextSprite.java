package moving;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* 
 * /res/Text.png holds one row of 6 * 8 glyphs in the order of mFontString.
 */

public final class TextSprite
{


    private Sprite digitSprite;
    /**
     * Static, so each new TextSprite reloads the shared glyph strip.
     */
    private static Image digitImage;

    /**
     * A glyph's frame number is its position in this string, so this order must match Text.png.
     * For repeated characters, indexOf picks the first one.
     */
    private String mFontString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz~!#$%^*()~_+-\\|{}[]:;\"\"<>&,./?=@ 0123456789'";

    
    
    private int x , y;



    public TextSprite()
    {

        try 
        {
            digitImage = Image.createImage("/res/Text.png");
        } 
        catch(Exception e)
        {
        	System.out.println("Image is not loading ");
        }
        digitSprite = new Sprite(digitImage,6,8);
    }



    public final void drawText( Graphics g ,  String  text, int myX , int myY, int myAnchor, int f)
    {
    	int mLength = text.length();
        // the anchor arguments are ignored; text is always centred
        int mAnchor = 6;
        int mAlign = 5;

        if (mAnchor == 1)
        {
            y = myY;
        }
        else if (mAnchor == 2)
        {
            y = myY + 8;
        }
        else if (mAnchor == 6)
        {
            // Takes off 4 px, half the 8 px glyph height.
            y = myY - 4;
        }

        if (mAlign == 3)
        {
            x = myX;
        }
        else if (mAlign == 4)
        {
            x = myX - (mLength * 6 );
        }
        else if (mAlign == 5)
        {
            // Example: "GO" at myX 100 starts at 100 - 12/2 = 94.
            x = myX - ((mLength * 6 )/2);
        }

        /*iterating through the string passed for displaying its characters*/
        for (int i = 0; i < text.length(); i++)
        {
            int index = mFontString.indexOf(text.charAt(i));
            // Each glyph advances 6 px, its frame width.
            digitSprite.setRefPixelPosition(x + i*6, y);
            digitSprite.setFrame(index);
            digitSprite.paint(g);
        }
    }
    
}
