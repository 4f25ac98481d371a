/*
 * Label that paints one image at its own x and y, taking its width and height from the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite extends TextLabel {

	private Image image;
	private int imageWidth;
	private int imageHeight;
	private boolean visibleFlag = true;

	/**
	 * The first argument is taken as the x position.
	 */
	public ImageSprite(int flags, Image image) {
		this.x = flags;
		this.image = image;
		this.width = this.imageWidth = image.getWidth();
		this.height = this.imageHeight = image.getHeight();
	}

	public final void paintContent(Graphics g) {
		if (!this.visibleFlag) {
			return;
		}
		// Copies the whole image with no transform; MIDP treats anchor 0 as top-left.
		g.drawRegion(image, 0, 0, imageWidth, imageHeight, 0, this.x, this.y, 0);
	}

}
