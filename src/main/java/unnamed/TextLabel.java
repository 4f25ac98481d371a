/*
 * Focusable text widget that draws its string at (x, y) in an optional colour and font. Painting
 * goes through paintContent, and a colour is chosen first: the stored one in the normal state,
 * white when selected or focused.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Widget {
	
	// 130817 表示未设置颜色
	public int color = 130817;
	public String text;
	public int x, y, width, height;
	public MenuList menu;
	
	
	public TextLabel() {
		// Only this constructor indents x to 5; the others leave x at 0.
		x = 5;
	}
	
	public TextLabel(String text) {
		this.text = text;
	}
	
	public TextLabel(int color, String text) {
		this.color = color;
		this.text = text;
	}
	
	public TextLabel(int color, String text, Font font) {
		this.color = color;
		this.font = font;
		this.text = text;
		// font and text must be non-null here; the other constructors leave width and height at 0,
		// so fillBackground fills an empty area.
		width = font.stringWidth(this.text);
		height = font.getHeight();
	}
	
	public void paintFocused(Graphics g) {
		paintSelected(g);
	}

	public void paintNormal(Graphics g) {
		// With the unset value, the Graphics keeps whatever colour was set before.
		if (color != 130817) {
			g.setColor(color);
		}
		paintContent(g);
	}
	
	public void paintContent(Graphics g) {
		if (font != null) {
			g.setFont(font);
		}
		if (text != null) {
			// In MIDP an anchor of 0 is treated as TOP | LEFT, so (x, y) is the text's top-left
			// corner.
			g.drawString(text, x, y, 0);
		}
	}
	
	public void paintSelected(Graphics g) {
		// White overrides color whatever its value.
		g.setColor(0xFFFFFF);
		paintContent(g);
	}
	
	public void paint(Graphics g) {
		paintNormal(g);
	}

	public void fillBackground(Graphics g, int backgroundColor) {
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
	}
	
	public boolean isFocusable() {
		return true;
	}
	
	public boolean isSelectable() {
		return true;
	}
}
