/*
 * Lays out and paints a row with an icon at the left and a text panel to its right, both centred
 * vertically in a height fitted to the taller of the two. setIcon must run before setLabel, which
 * reads the icon's width, and painting needs both set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BasePanel extends TextLabel {
	
	private Image icon;
	public TextPanel2 label;
	private int iconX = 9;
	public int iconMargin = 9;
	private int padding = 4;
	private int innerPadding = 3;
	public boolean highlighted;

	public BasePanel() {
	}

	public BasePanel(int posY, int width) {
		this.y = posY;
		this.width = width;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
		this.updateHeight();
	}

	public final void setLabel(TextPanel2 label) {
		this.label = label;
		this.updateHeight();
		// The label starts after the icon; with the defaults this is 9 + icon width + 9, e.g. 34
		// for a 16-pixel icon.
		int labelX = this.iconX + this.icon.getWidth() + this.iconMargin;
		label.setHeight(this.height);
		// The subtraction binds before >> 1, so this halves the spare height to centre the label's
		// lineMax, e.g. height 22 and lineMax 16 give y + 3.
		label.setBounds(labelX, this.y + (this.height - label.lineMax >> 1), this.width - labelX - this.padding, this.height);
	}

	private void updateHeight() {
		int labelHeight = 0;
		if (this.label != null) {
			labelHeight = this.label.contentHeight;
		}

		int iconHeight = 0;
		if (this.icon != null) {
			iconHeight = this.icon.getHeight();
		}

		// The taller content plus innerPadding above and below, e.g. a 16-pixel icon and 12-pixel
		// label give 22.
		if (labelHeight > iconHeight) {
			this.height = labelHeight + this.innerPadding + this.innerPadding;
		} else {
			this.height = iconHeight + this.innerPadding + this.innerPadding;
		}

	}

	public void paintContent(Graphics graphics) {
		if (this.highlighted) {
			// The border sits 2 pixels outside the icon on every side, hence the -2 offsets and +4
			// sizes.
			GameUtils.drawBorder(graphics, 10000536, this.iconX - 2, this.y + (this.height - this.icon.getHeight() >> 1) - 2, this.icon.getWidth() + 4, this.icon.getHeight() + 4);
		}

		super.paintContent(graphics);
		graphics.drawImage(this.icon, this.iconX, this.y + (this.height - this.icon.getHeight() >> 1), 0);
		// Recomputed on each paint so the label follows this row's current y.
		this.label.viewY = this.y + (this.height - this.label.lineMax >> 1);
		if (this.menu != null) this.label.clampSelection = this.menu.focusedItem == this; // 行内的选中项只在获得焦点的行上显示
		this.label.paint(graphics);
	}

	// 行内的文本面板处理左右键（如 发信息/删除）
	public void update() {
		this.label.update();
	}
}
