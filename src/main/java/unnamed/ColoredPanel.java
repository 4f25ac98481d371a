/*
 * Panel that fills its background with one fixed colour and then paints the inherited content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 带颜色面板
public final class ColoredPanel extends BasePanel {
	
	public ColoredPanel(final int width, final int height) {
		super(width, height);
	}
	
	public final void paintContent(final Graphics g) {
		final int color = 0x00ecf1ec;
		// The fill must come first so the inherited content is drawn on top of it.
		super.fillBackground(g, color);
		super.paintContent(g);
	}
}
