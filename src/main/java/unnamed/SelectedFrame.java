package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SelectedFrame extends BasePanel {

	public SelectedFrame(int width, int height) {
		super(width, height);
	}

	public final void draw(Graphics g) {
		this.drawFrame(g, 15527148);
		super.draw(g);
	}

}
