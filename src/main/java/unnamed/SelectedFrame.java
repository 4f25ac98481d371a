/*
 * Panel that fills its background with a fixed color before drawing the base panel content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SelectedFrame extends BasePanel {

	public SelectedFrame(int width, int height) {
		super(width, height);
	}

	public final void paintContent(Graphics g) {
		this.fillBackground(g, 15527148);
		super.paintContent(g);
	}

}
