/*
 * Text label that draws a filled highlight bar behind itself when it is its menu's selected item.
 * The bar uses a different color when the menu clamps selection.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SelectableLabel extends TextLabel {

	public SelectableLabel(String text, Font font) {
		super(0, text, font);
	}

	public final void paintContent(Graphics g) {
		if (this.menu.getSelectedItem() == this) {
			int color = 0xFFFFFF;
			if (this.menu.clampSelection) {
				color = 4158986;
			}
			g.setColor(color);
			g.fillRect(this.x - 2, this.y + 1, this.width + 2 + 2,
					this.height - 1);
		}
		g.setColor(0);
		// The text is vertically centred in the label; anchor 20 is TOP|LEFT.
		g.drawString(this.text, this.x, this.y + (this.height - g.getFont().getHeight() >> 1),
				20);
	}

}
