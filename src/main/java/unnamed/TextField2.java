/*
 * A fixed-size box whose text is word-wrapped and clipped to its bounds; paintNormal and
 * paintFocused differ only in border color and thickness, and both hand the text drawing to
 * paintContent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 多行输入框: the multi-line input box of ChatComposePage, placed in a MenuList; the value is TextLabel.text
public final class TextField2 extends TextLabel {

	public TextField2(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public final void setText(final String text) {
		this.text = text;
	}

	/**
	 * Does nothing, because the box fills its own background in paintNormal and paintFocused.
	 */
	public final void fillBackground(final Graphics g, final int color) {
	}

	public final void paintContent(final Graphics g) {
		if (font != null) {
			g.setFont(font);
		}
		if (text == null) {
			return;
		}
		// Saves the caller's clip so that it can be restored after narrowing it to the box.
		final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		// 绘制输入区的文字，自动换行
		g.clipRect(x, y, width, height);
		g.setColor(0);
		// Wraps to width - 6, leaving a 3-pixel margin on each side to match the x + 3 offset;
		// anchor 20 is TOP|LEFT.
		final String[] lines = GameUtils.wrapText(text, g.getFont(), width - 6);
		final int lineHeight = g.getFont().getHeight();
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x + 3, y + 2 + i * lineHeight, 20);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void paintNormal(final Graphics g) {
		//绘制输入框
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		g.setColor(13158600);
		// drawRect covers width + 1 pixels, so width - 1 keeps the border inside the filled area.
		g.drawRect(x, y, width - 1, height - 1);
		//绘制文字
		paintContent(g);
	}

	public final void paintFocused(final Graphics g) {
		//绘制输入框
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		g.setColor(4158986);
		g.drawRect(x, y, width - 1, height - 1);
		// The second, inset rectangle makes the focused border two pixels thick.
		g.drawRect(x + 1, y + 1, width - 3, height - 3);
		//绘制文字
		paintContent(g);
	}
}
