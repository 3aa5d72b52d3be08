// Stand-in for the host's MIDP 2.0 Sprite. MicroEmulator (every served version, 2.0.1 to 2.0.4)
// places a frame by the sheet's row count instead of its column count in pixel-level
// collidesWith, so it throws for any frame but the first of a sheet whose frames stand side by
// side, and no served host is free of that. This class is compiled with the game into
// target/classes, ahead of the emulator's jar, and extends the host's Layer. It holds only what the
// game calls, written from the MIDP 2.0 documentation: no transforms, no reference pixel (it is the
// top-left corner) and no collision rectangle other than the whole frame.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
	private Image image;
	private int columns;
	private int frameCount;
	private int[] sequence;
	private int index;

	/** Frames are numbered row by row: frame f stands at column f % columns, row f / columns. */
	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		this.image = image;
		// Sizes that are not a whole multiple of the frame are accepted here; MIDP 2.0 throws
		// IllegalArgumentException.
		this.columns = image.getWidth() / frameWidth;
		this.frameCount = this.columns * (image.getHeight() / frameHeight);
		setFrameSequence(null);
	}

	/** The index into the frame sequence, not the frame it names. */
	public final int getFrame() {
		return this.index;
	}

	public void setFrame(int sequenceIndex) {
		if (sequenceIndex < 0 || sequenceIndex >= this.sequence.length) {
			throw new IndexOutOfBoundsException("frame " + sequenceIndex);
		}
		this.index = sequenceIndex;
	}

	public void nextFrame() {
		this.index = (this.index + 1) % this.sequence.length;
	}

	public void prevFrame() {
		this.index = (this.index + this.sequence.length - 1) % this.sequence.length;
	}

	/** null puts back the default sequence 0 .. frame count - 1; either way the index goes to 0. */
	public void setFrameSequence(int[] sequence) {
		if (sequence == null) {
			sequence = new int[this.frameCount];
			for (int i = 0; i < sequence.length; i++) {
				sequence[i] = i;
			}
		}
		// An empty sequence or entries outside 0 .. frame count - 1 pass here; MIDP 2.0 throws
		// IllegalArgumentException.
		this.sequence = (int[]) sequence.clone();
		this.index = 0;
	}

	public void setRefPixelPosition(int x, int y) {
		setPosition(x, y);
	}

	public final void paint(Graphics g) {
		if (isVisible()) {
			g.drawRegion(this.image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * True when both are visible and their frames overlap; at pixel level, only where a pixel that
	 * is not fully transparent in this frame meets one in the other's.
	 */
	public final boolean collidesWith(Sprite s, boolean pixelLevel) {
		if (!isVisible() || !s.isVisible()) {
			return false;
		}
		int left = Math.max(getX(), s.getX());
		int top = Math.max(getY(), s.getY());
		int width = Math.min(getX() + getWidth(), s.getX() + s.getWidth()) - left;
		int height = Math.min(getY() + getHeight(), s.getY() + s.getHeight()) - top;
		if (width <= 0 || height <= 0) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int[] mine = pixels(left, top, width, height);
		int[] theirs = s.pixels(left, top, width, height);
		for (int i = 0; i < mine.length; i++) {
			if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
				return true;
			}
		}
		return false;
	}

	/** The current frame's pixels in the given area of the screen, which lies inside the frame. */
	private int[] pixels(int left, int top, int width, int height) {
		int[] rgb = new int[width * height];
		this.image.getRGB(rgb, 0, width, frameX() + left - getX(), frameY() + top - getY(), width, height);
		return rgb;
	}

	private int frameX() {
		return this.sequence[this.index] % this.columns * getWidth();
	}

	private int frameY() {
		return this.sequence[this.index] / this.columns * getHeight();
	}
}
