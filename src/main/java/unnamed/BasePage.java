package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//基础页面
public class BasePage extends Panel implements OnItemListener {
	
	// 底部软键的标签
	public String[] menuLabels = new String[] { "\u8fd4\u56de\u6e38\u620f",
			"\u8fd4\u56de\u4e0a\u4e00\u7ea7" };
	
	// 栏目名称
	static {
		String[] menuTitles = new String[] { "\u6392\u540d",
				"\u6210\u5c31", "\u6311\u6218", "\u8bc4\u8bba",
				"\u597d\u53cb", "\u6d88\u606f" };
	}
	
	// 标题图标
	private static Image titleIcon;

	static {
		titleIcon = GameUtils.loadImage("/res/title_icon.png");
	}

	public BasePage() {
		final int headerHeight = 25;
		final int bottomHeight = 25;
		final int contentWidth = panelWidth;
		final int contentHeight = panelHeight - headerHeight - bottomHeight;
		clipX = 0;
		clipY = headerHeight;
		clipWidth = contentWidth;
		clipHeight = contentHeight;
		//左软键标签索引
		leftSoftLabel = 0;
		//右软键标签索引
		rightSoftLabel = 1;
	}

	// 绘制上、下边栏及软键标签
	public void paintFrame(final Graphics g) {
		// 绘制上边栏，标题栏
		paintHeader(g);
		final Graphics tempGraphics = g;
		final BasePage tempScreen = this;
		final int bottomY = tempScreen.panelHeight - 25;
		// 绘制底部软键标签
		tempGraphics.setColor(16777215);
		// 文本垂直居中显示
		final int textOffset = (25 - tempGraphics.getFont().getHeight()) >> 1;
		tempGraphics.drawString(tempScreen.menuLabels[tempScreen.leftSoftLabel],
				9, bottomY + textOffset, 20);
		// 右软键标签右对齐
		tempGraphics.drawString(
				tempScreen.menuLabels[tempScreen.rightSoftLabel],
				tempScreen.panelWidth - 9, bottomY + textOffset, 24);
	}
	
	public final void paintLeftSoftKey(final Graphics g) {
		final int bottomY = panelHeight - 25;
		// 绘制底部软键标签
		g.setColor(16777215);
		// 文本垂直居中显示
		final int textOffset = (25 - g.getFont().getHeight()) >> 1;
		g.drawString(menuLabels[leftSoftLabel], 9, bottomY + textOffset, 20);
	}

	// 填充页面上、下边栏
	public final void paintHeader(final Graphics g) {
		// 绘制白色背景
		g.setClip(panelX, panelY, panelWidth, panelHeight);
		g.setColor(16777215);
		g.fillRect(panelX, panelY, panelWidth, panelHeight);
		// 当前绘制的y坐标
		int lineLength = panelY;
		// 灰色
		g.setColor(6841958);
		g.fillRect(panelX, lineLength, panelWidth, 12);
		lineLength += 12;
		// 深灰色
		g.setColor(2499621);
		g.fillRect(panelX, lineLength, panelWidth, 11);
		lineLength += 11;
		// 绿色
		g.setColor(4159242);
		g.fillRect(panelX, lineLength, panelWidth, 2);
		// 绘制标题图标及标题文字
		g.drawImage(titleIcon, 0, 0, 20);
		int textLength = 0;
		textLength = textLength + titleIcon.getWidth();
		textLength = textLength + 7;
		g.setColor(16777215);
		g.setFont(Theme.smallFont);
		g.drawString("\u79fb\u52a8\u6e38\u620f\u5708\u5708", textLength,
				25 - g.getFont().getHeight() >> 1, 20);
		// 底部边栏，与顶部镜像
		lineLength = this.panelY + panelHeight - 11;
		g.setColor(2499621);
		g.fillRect(panelX, lineLength, panelWidth, 11);
		lineLength -= 12;
		g.setColor(6841958);
		g.fillRect(panelX, lineLength, panelWidth, 12);
		lineLength -= 2;
		g.setColor(4159242);
		g.fillRect(panelX, lineLength, panelWidth, 2);
		return;
	}

	public void onAction(final Object source, final int index) {
	}

	public void update(){
		super.update();
		// 返回
		final int key = GameCanvas.keyCode;
		if (key == 99) {
			GameClient.restoreDisplay();
		}
	}

	public final void addComponent(final Widget widget) {
		widget.listener = this;
		children.addElement(widget);
	}

	public final TextLabel addMenuItem(final String name, final int height,
			final int clipY, final int itemFrom) {
		final TextLabel menuItem = new TitleBar(this, name, itemFrom);
		// 设置高度
		menuItem.height = height;
		// 设置y坐标
		menuItem.y = clipY;
		addComponent(menuItem);
		return menuItem;
	}
	
	public final MenuList addTwoLabelRow(final String label1,
			final String label2, final int textColor, final int y) {
		MenuList row = new TabBar();
		row.font2 = Theme.smallFont;
		row.setBounds(0, y, panelWidth, 25);
		// 取消头尾连接
		row.wrapSelection = false;
		TextLabel label = new FocusableLabel(label1, font);
		label.height = 25;
		label.y = y;
		row.addItem(label);
		label.x = 10;
		label = new SelectableLabel(label2, font);
		label.height = 25;
		label.y = y;
		row.appendItemSameRow(label);
		label.x += 4;
		row.clampSelection = true;
		row.selectIndex(0);
		addComponent(row);
		return row;
	}
}
