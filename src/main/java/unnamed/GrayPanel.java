package unnamed;

import javax.microedition.lcdui.Graphics;

// 灰色背景的标题行 (AchievementMenu's title row): a BasePanel with a grey background, like FilledPanel
public final class GrayPanel extends BasePanel {

    public GrayPanel(int y, int width) {
        super(y, width);

    }

    public final void paintContent(Graphics g) {
        fillBackground(g, 0xECECEC);
        
        super.paintContent(g);
    }
}
