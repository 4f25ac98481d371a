/*
 * Paints the main page frame: the header, then the left soft key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 主页面
 */
public final class MainPage extends PageListScreen {
    
    public final void paintFrame(Graphics g){
        paintHeader(g);
        paintLeftSoftKey(g);
    }
    
}
