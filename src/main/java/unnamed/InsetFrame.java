/*
 * Panel whose background fill is an outline in the given color, ending five pixels short of the
 * right edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InsetFrame extends BasePanel {

	public final void fillBackground(Graphics g, int color) {
		g.setColor(color);
		g.drawRect(this.x, this.y, this.width - 6, this.height - 1);
	}

}
