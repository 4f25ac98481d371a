/*
 * Label drawn in one fixed color, with its text shifted right by colorIndex pixels and vertically
 * centred. paintContent simply delegates to paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel2 extends TextLabel {

	private final int colorIndex;

	public TextLabel2(String text, Font font, int colorIndex) {
		super(0, text, font);
		this.colorIndex = colorIndex;
	}

	public final void paintContent(Graphics g) {
		this.paint(g);
	}

	public final void paint(Graphics g) {
		g.setColor(3749173);
		// Anchor 20 is TOP|LEFT, so the computed y is the text's top edge.
		g.drawString(this.text, this.x + this.colorIndex, this.y + (this.height - g.getFont().getHeight() >> 1), 20);
	}

}
