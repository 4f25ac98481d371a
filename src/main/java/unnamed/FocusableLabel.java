/*
 * Label that paints a highlight bar behind its text when the menu's selected item is this label.
 * It needs a non-null menu.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 可聚焦标签
public final class FocusableLabel extends TextLabel {
	
	public FocusableLabel(final String label, final Font font) {
		super(0, label, font);
	}
	
	public final void paintContent(final Graphics g) {
		if (menu.getSelectedItem() == this) {
			// Which highlight colour is used depends on the menu's clampSelection flag.
			g.setColor(menu.clampSelection ? 4158986 : 16777215);
			// The bar extends 2 pixels past the text on each side.
			g.fillRect(x - 2, this.y + 1, width + 2 + 2,
					height - 1);
		}
		g.setColor(0);
		// Centres the text vertically in the row; anchor 20 is TOP | LEFT.
		g
				.drawString(
						text,
						x,
						this.y
								+ ((height - g.getFont().getHeight()) >> 1),
						20);
	}
}
