/*
 * Container widget that sizes itself from the screen according to a layout mode and then paints
 * its frame and its children. layout sets the panel bounds first and derives the clip rectangle
 * from them. paint relies on that clip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Panel extends Widget {

	public Vector children;
	public int panelWidth;
	public int panelHeight;
	public int panelX;
	public int panelY;
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	private String title;

	public Panel() {
		this.children = new Vector();
		this.layout((byte) 0);
	}

	/**
	 * Mode 0 fills the screen. Mode 1 is centred at two thirds of the width and one third of the
	 * height; for example, 240x320 gives 160x106 at (40,107). Mode 4 is 8/9 wide and 3/5 high,
	 * centred horizontally and placed a third of the spare height down. Other modes keep the
	 * previous bounds.
	 */
	public final void layout(byte layoutMode) {
		int width = GameCanvas.screenWidth;
		int height = GameCanvas.screenHeight;
		switch (layoutMode) {
			case 0 : {
				this.panelY = 0;
				this.panelX = 0;
				this.panelWidth = width;
				this.panelHeight = height;
				break;
			}
			case 1 : {
				this.panelWidth = width * 2 / 3;
				this.panelHeight = height / 3;
				this.panelX = width - this.panelWidth >> 1;
				this.panelY = height - this.panelHeight >> 1;
				break;
			}
			case 4 : {
				this.panelWidth = width * 8 / 9;
				this.panelHeight = height * 3 / 5;
				this.panelX = width - this.panelWidth >> 1;
				this.panelY = (height - this.panelHeight) / 3;
			}
		}
		this.title = null;
		// The clip sits one pixel inside the panel on the left and right.
		this.clipX = this.panelX + 1;
		this.clipWidth = this.panelWidth - 2;
		if (this.title != null) {
			this.clipY = this.panelY + Theme.rowHeight;
			this.clipHeight = this.panelHeight - Theme.rowHeight - 1 - Theme.gridMargin;
		} else {
			// Without a title, the clip is inset by one pixel plus gridGap at both the top and the
			// bottom.
			this.clipY = this.panelY + 1 + Theme.gridGap;
			this.clipHeight = this.panelHeight - 1 - 1 - Theme.gridGap - Theme.gridGap;
		}
	}

	public void paintFrame(Graphics g) {

	}

	public void paint(Graphics g) {
		this.paintFrame(g);
		// The clip is set after paintFrame, so only the children are clipped. Children paint in
		// insertion order, so later ones draw on top.
		g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
		for (int i = 0; i < this.children.size(); i++) {
			((Widget) this.children.elementAt(i)).paint(g);
		}
	}

}
