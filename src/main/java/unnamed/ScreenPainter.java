/*
 * Page whose paint draws the header and then the left soft key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenPainter extends BasePage {

    public ScreenPainter() {}

    public final void paint(Graphics g) {
        
        paintHeader(g);
        paintLeftSoftKey(g);
    }
}
