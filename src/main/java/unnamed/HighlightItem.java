/*
 * Paints a label on a solid background, grey when unfocused and green when focused, and then draws
 * its content on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class HighlightItem extends TextLabel {
	public boolean focused;

	public void paintNormal(Graphics g) {
		g.setColor(0xd5d5d5);
        g.fillRect(this.x, this.y, this.width, this.height);
		this.paintContent(g);
	}

	public void paintFocused(Graphics g) {
		g.setColor(0x3f760a);
        g.fillRect(this.x, this.y, this.width, this.height);
		this.paintContent(g);
	}

	public void fillBackground(Graphics g, int index) {
		g.setColor(0x3f760a);
        g.fillRect(this.x, this.y, this.width, this.height);
	}

	/**
	 * When focused, the green background is filled by fillBackground and then again by
	 * paintFocused before the content is painted.
	 */
	public final void paint(Graphics g) {
		if (this.focused) {
			this.fillBackground(g, this.color);
			this.paintFocused(g);
			this.paintContent(g);
		} else {
			this.paintNormal(g);
			this.paintContent(g);
		}
	}
}
