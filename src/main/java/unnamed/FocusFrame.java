/*
 * Image-sized sprite whose background fill is just an outline in the given color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FocusFrame extends ImageSprite {

	public FocusFrame(Image image) {
		super(0, image);
	}

	public final void fillBackground(Graphics g, int color) {
		g.setColor(color);
		// drawRect covers width+1 pixels, so subtracting one keeps the outline inside the sprite.
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
	}

}
