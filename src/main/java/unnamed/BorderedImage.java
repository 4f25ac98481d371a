/*
 * Image sprite whose background fill draws only a one-pixel outline, in the given colour, around
 * its bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 带边框图片
public final class BorderedImage extends ImageSprite {
	public BorderedImage(final Image image) {
		super(0, image);
	}

	public final void fillBackground(final Graphics g, final int color) {
		g.setColor(color);
		// drawRect covers width + 1 pixels, so subtracting 1 keeps the outline inside the bounds.
		g.drawRect(x, y, width - 1, height - 1);
	}
}
