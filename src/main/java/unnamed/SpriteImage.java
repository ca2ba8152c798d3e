package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image of a sprite set.
 */
public class SpriteImage {
	public Image image;
	
	public SpriteImage(final Image image) {
		this.image = image;
	}
	
	/**
	 * f is the frame. These images have one frame, so every f gives the image's width.
	 */
	public int getWidth(final int f) {
		return image.getWidth();
	}
	
	public int getHeight(final int f) {
		return image.getHeight();
	}
	
	public void draw(final Graphics graphics, final int x, final int y, final int anchor) {
		graphics.drawImage(image, x, y, anchor);
	}
}
