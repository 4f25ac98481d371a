/*
 * Title strip for a page: paints a band across the owner's panel width, then draws the text
 * vertically centred at a fixed x.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitleBar extends TextLabel
{
  private final int labelX;
  private BasePage owner;
  
  public TitleBar(BasePage owner, String text, int labelX)
  {
    super(3749173, text);
    this.owner = owner;
    this.labelX = labelX;
  }
  
  public final void paintContent(Graphics g)
  {
    paint(g);
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(12105912);
    g.fillRect(0, this.y, this.owner.panelWidth, this.height);
    g.setColor(3749173);
    // Shift binds after subtraction, so spare height is halved: height 20, font 14 gives y + 3;
    // anchor is LEFT|TOP.
    g.drawString(this.text, this.labelX, this.y + (this.height - g.getFont().getHeight() >> 1), 4 | 0x10);
  }
}
