/*
 * Shows a single centred Resume item over the game. layout must run before paint or any pointer
 * call, because it creates itemImage. Key -5, or a press or release inside the item image, resumes
 * the game and clears instance and savedState. Key -7 instead records this menu in instance and
 * the current GameCanvas.gameState in savedState, then calls midlet.gameResumeMenu.
 */
package moving;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game menu of GameCanvas's menu state: one Resume item. While it is left open behind the
 * main menu, instance holds it and savedState the game state it was shown in.
 */
public final class MenuScreen
{
	static MenuScreen instance;
	static Integer savedState;

	private Midlet midlet;
	private Image itemImage;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

	public MenuScreen(Midlet midlet)
	{
		this.midlet = midlet;
	}

	void layout(int minSize, int maxSize)
	{
		try
		{
			// The item is seven twelfths of minSize wide and an eighth of maxSize tall; 240 and
			// 320 give 140 x 40.
			itemImage = ImageScaler.scale(Image.createImage("/res/menu/1s.png"), (int) (0.5833333333333334 * minSize), (int) (maxSize * 0.125));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	void paint(Graphics g)
	{
		g.drawImage(itemImage, AppConfig.width / 2, AppConfig.height / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setFont(font);
		g.setColor(0xfff200);
		g.drawString("Resume", AppConfig.width / 2, AppConfig.height / 2 - font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
	}

	void handleKey(int key)
	{
		if (key == -5)
		{
			resume();
		}
		else if (key == -7)
		{
			instance = this;
			savedState = new Integer(GameCanvas.gameState);
			midlet.gameResumeMenu();
		}
	}

	void onPointerPressed(int x, int y)
	{
		// The tap must fall within half the image's size of the screen centre; a 140 x 40 item on
		// 240 x 320 accepts x 51..189 and y 141..179.
		if (Math.abs(x - AppConfig.width / 2) < itemImage.getWidth() / 2 && Math.abs(y - AppConfig.height / 2) < itemImage.getHeight() / 2)
		{
			resume();
		}
	}

	void pointerReleased(int x, int y)
	{
		onPointerPressed(x, y);
	}

	static void release()
	{
		instance = null;
	}

	private void resume()
	{
		savedState = null;
		release();
		midlet.StartGameScreen();
	}
}
