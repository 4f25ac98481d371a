/*
 * Steps the selection on key 2 (back) or 5 (forward) and reports it to the listener; it reads the
 * released key when disabled. Painting fills the background first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TabBar extends MenuList
{
  public final void handleInput()
  {
    if (this.focusedItem != null) {
      this.focusedItem.update();
    }
    int key = GameCanvas.keyCode;
    if (!this.enabled) {
      key = GameCanvas.releasedKey;
    }
    if ((key == 2) || (key == 5))
    {
      if (key == 2) {
        this.selectedIndex = ((short)(this.selectedIndex - 1));
      } else {
        this.selectedIndex = ((short)(this.selectedIndex + 1));
      }
      refreshSelection();
      // The listener is told after every step, with the index as refreshed.
      this.listener.onAction(this, this.selectedIndex);
    }
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(12105912);
    g.fillRect(this.viewX, this.viewY, this.outerWidth, this.lineMax);
    super.paint(g);
  }
}
