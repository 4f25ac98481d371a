/*
 * Lays out a list row around a text panel. attachText takes the panel's content height, sets the
 * row height from it and places the panel inside the row. paintContent re-centres the panel
 * vertically on each paint and then paints it, and update passes input on to the panel. attachText
 * must run with a non-null panel before paintContent or update, since both use textBlock directly.
 */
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
		this.height = paddingX + contentHeight + paddingX;
		// 文本面板的x坐标
		final int rightSpace = this.gapSize;
		// 文本面板的宽度
		final int blockW = this.width - rightSpace - paddingY;
		// 设置位置和大小，垂直居中
		textBlock.setHeight(this.height);
		textBlock.setBounds(rightSpace, this.y + ((this.height - textBlock.lineMax) >> 1), blockW,
				this.height);
	}

	public final void paintContent(final Graphics g) {
		super.paintContent(g);
		this.textBlock.viewY = this.y + ((this.height - this.textBlock.lineMax) >> 1);
		// With no menu, clampSelection keeps whatever value it last had.
		if (this.menu != null) this.textBlock.clampSelection = this.menu.focusedItem == this; // 行内的选中项只在获得焦点的行上显示
		this.textBlock.paint(g);
	}

	// 行内的文本面板处理左右键（如 查看/删除、上一页/下一页）
	public final void update() {
		this.textBlock.update();
	}
}
