package unnamed;

import javax.microedition.lcdui.Graphics;

// 带文本面板的列表行
public final class ActionRow extends TextLabel {
	
	// 文本面板左侧的间距
	private int gapSize = 9;
	// 文本面板右侧的间距
	private int paddingY = 4;
	// 文本面板上下的留白
	private int paddingX = 3;
	public TextPanel2 textBlock;
	
	public final void attachText(final TextPanel2 textBlock) {
		this.textBlock = textBlock;
		
		// 文本面板的内容高度
		int contentHeight = (textBlock == null) ? 0 : textBlock.contentHeight;
		// 行高，上下各留白
		this.itemHeight = paddingX + contentHeight + paddingX;
		// 文本面板的x坐标
		final int rightSpace = this.gapSize;
		// 文本面板的宽度
		final int blockW = this.itemWidth - rightSpace - paddingY;
		// 设置位置和大小，垂直居中
		textBlock.setLineHeight(this.itemHeight);
		textBlock.setBounds(rightSpace, this.y + ((this.itemHeight - textBlock.blockHeight) >> 1), blockW,
				this.itemHeight);
	}

	public final void paintContent(final Graphics g) {
		super.paintContent(g);
		this.textBlock.top = this.y + ((this.itemHeight - this.textBlock.blockHeight) >> 1);
		this.textBlock.paint(g);
	}
}
