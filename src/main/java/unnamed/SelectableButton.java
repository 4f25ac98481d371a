/*
 * Text button with two fixed colour schemes: green fill with white text when selected, grey fill
 * with green text otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SelectableButton extends TextButton {

	public SelectableButton(String text, Font font) {
		super(text, font);
	}
	
	/**
	 * Fills the whole bounds before drawing, so the label sits on a solid block.
	 */
	public final void paintSelected(Graphics graphics) {
        if (font != null) {
            graphics.setFont(font);
        }
        graphics.setColor(0x3F760A);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0xFFFFFF);
        // (width >> 1) halves the size, e.g. x 10 and width 80 centre the text at x 50.
        GameUtils.drawStringMiddle(graphics, text, x + (width >> 1), y + (height >> 1));
    }
	
	/**
	 * Uses the same layout as paintSelected, with colours swapped.
	 */
	public final void paintContent(Graphics graphics) {
        if (font != null) {
            graphics.setFont(font);
           
        }
        graphics.setColor(0xD5D5D5);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0x3F760A);
        GameUtils.drawStringMiddle(graphics, text, x + (width >> 1), y + (height >> 1));
    }

}
