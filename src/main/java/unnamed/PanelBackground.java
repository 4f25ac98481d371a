/*
 * Panel that fills its whole area with one fixed colour, then lets the base panel paint over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PanelBackground extends BasePanel
{
  public PanelBackground(int x, int y)
  {
    super(x, y);
  }
  
  public final void paintContent(Graphics g)
  {
    fillBackground(g, 15527148);
    super.paintContent(g);
  }
}
