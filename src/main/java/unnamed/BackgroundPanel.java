/*
 * Paints a solid-color rectangle over the list's view area, then lets MenuList draw on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BackgroundPanel extends MenuList {

	public final void paint(Graphics g) {
		g.setColor(12105912);
		g.fillRect(this.viewX, this.viewY, this.outerWidth, this.lineMax);
		super.paint(g);
	}

}
