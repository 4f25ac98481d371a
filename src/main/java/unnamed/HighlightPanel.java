/*
 * Panel that fills a light grey 0xECECEC background, then lets BasePanel paint the content over
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HighlightPanel extends BasePanel {

    public HighlightPanel(int y, int width) {
        super(y, width);

    }

    public final void paintContent(Graphics g) {
        fillBackground(g, 0xECECEC);
        
        super.paintContent(g);
    }
}
