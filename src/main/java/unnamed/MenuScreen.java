/*
 * Paints a header, then the right soft-key label in white, right-aligned and centred in a 25-pixel
 * bottom bar; key code 98 restores the display instead of updating.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BasePage
{
  public final void paintFrame(Graphics g)
  {
    paintHeader(g);
    int y = this.panelHeight - 25;
    g.setColor(16777215);
    g.drawString(this.menuLabels[this.rightSoftLabel], this.panelWidth - 9, y + (25 - g.getFont().getHeight() >> 1), 8 | 0x10);
  }
  
  public final void update()
  {
    if (GameCanvas.keyCode == 98)
    {
      GameClient.restoreDisplay();
      return;
    }
    super.update();
  }
}
