/*
 * Labelled input field: an optional caption on the left, then a box starting at textX that fills
 * the remaining width. The value held in the inherited text field is drawn centred and clipped
 * inside the box. paintNormal and paintFocused draw the box and then call paintContent.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 带文字说明的输入框
public final class TextItem extends HighlightItem {
	public String text;
	private byte padding = 4;
	private int textOffset;
	public int textX;
	/**
	 * Box width only; it hides the inherited width, which holds the whole item width.
	 */
	public int width;

	public final void setWidth(final int width) {
		this.width = width;
		// Keeps the item width equal to the box start plus the box width.
		super.width = (textX + this.width);
	}

	public TextItem(final String text, final Font font, final int offset) {
		x = 0;
		this.text = text;
		super.width = offset;
		this.font = font;

		if (text != null) {
			int tempX = font.stringWidth(text);
			// For example, offset 200 and a caption 40 wide give a box width of 200 - 40 - 4 - 10
			// = 146 and textX = 5 + 40 + 4 = 49.
			this.width = offset - tempX - padding - 10;
			textOffset = 5;
			tempX = textOffset + tempX + padding;
			this.textX = tempX;
		} else {
			// With no caption, the box starts at 5 and is offset - 10 wide.
			this.width = offset - 10;
			this.textX = 5;
		}
		//计算模块高度
		int itemH = font.getHeight();
		this.height = itemH + 4;
	}

	public final void paintContent(final Graphics g) {
		if (font != null) {
			g.setFont(font);
		}
		// 绘制文字描述
		if (text != null) {
			g.setColor(0);
			g.drawString(text, x + textOffset, y + 3, 0);
		}
		// The clip is saved so the value cannot draw past the box, and restored afterwards.
		GameUtils.saveClip(g);

		// 绘制输入区
		g.setClip(x + textX, y, width, height);
		g.setColor(Theme.choosePalette[0]);
		if (super.text != null) {
			// Anchor 17 is TOP | HCENTER, centred on the middle of the box.
			g.drawString(super.text, x + textX + (width >> 1), y
					+ 2, 17);
		}
		GameUtils.restoreClip(g);
	}

	/**
	 * Left empty so that no inherited background fill is drawn over the box.
	 */
	public final void fillBackground(final Graphics g, final int z) {
	}

	public final void paintNormal(final Graphics g) {
		//绘制输入框
		g.setColor(16777215);
		g.fillRect(x + textX, y, width, height);
		g.setColor(13158600);
		g.drawRect(x + textX, y, width - 1, height - 1);
		//绘制文字
		paintContent(g);
	}

	public final void paintFocused(final Graphics g) {
		//绘制输入框
		g.setColor(16777215);
		g.fillRect(x + textX, y, width, height);
		g.setColor(4158986);
		g.drawRect(x + textX, y, width - 1, height - 1);
		// The second, inset rectangle makes the focused border two pixels thick.
		g.drawRect(x + textX + 1, y + 1, width - 3, height - 3);
		//绘制文字
		paintContent(g);
	}
}
