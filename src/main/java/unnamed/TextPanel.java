/*
 * A modal text dialog with a 25-pixel header and a content area below it. setText wraps the text
 * into a content list and grows the panel when the text would not fit. update turns the close keys
 * into result and then calls onEnter, which subclasses override to act on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends BasePage {
   public int result;

   public TextPanel() {
      this.layout((byte)1);
      // The content clip starts 25 pixels below the panel top, under the header bars of 12, 11 and
      // 2 pixels that paintFrame draws.
      this.clipX = this.panelX;
      this.clipY = this.panelY + 25;
      this.clipWidth = this.panelWidth;
      this.clipHeight = this.panelHeight - 25;
   }

   public final void setMessage(String text) {
      this.setText(text);
   }

   public void onEnter() {
   }

   public final void setText(String text) {
      // Eleven pixels of the clip width are kept as margins around the wrapped text.
      int textWidth = this.clipWidth - 5 - 6;
      String[] lines = GameUtils.wrapText(text, Theme.smallFont, textWidth);
      Object unused = null;
      // The estimate allows one pixel of spacing per line, so 6 lines of a 12-pixel font need 78
      // pixels.
      int textHeight = lines.length * (Theme.smallFont.getHeight() + 1);
      MenuList content = TextPanel2.createWithFont(text, textWidth, Theme.smallFont);
      this.addComponent(content);
      if (textHeight < this.clipHeight) {
         content.setBounds(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      } else {
         // Grow the panel to fit the text and centre it vertically
         this.panelHeight = textHeight + 25;
         this.clipHeight = textHeight;
         // The panel is centred only when it fits on the canvas. A panel taller than the canvas is
         // pinned at the top, at 0.
         this.panelY = (GameCanvas.canvasHeight - this.panelHeight) / 2 > 0 ? (GameCanvas.canvasHeight - this.panelHeight) / 2 : 0;
         this.clipY = this.panelY + 25;
         content.setBounds(this.clipX, this.clipY, this.clipWidth, textHeight);
      }

   }

   public final void paintFrame(Graphics graphics) {
      graphics.setFont(Theme.smallFont);
      graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
      graphics.setColor(16777215);
      graphics.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
      graphics.setColor(0);
      // drawRect spans width plus one pixel, hence the minus 1 that keeps the border inside the
      // filled area.
      graphics.drawRect(this.panelX, this.panelY, this.panelWidth - 1, this.panelHeight - 1);
      int barY = this.panelY;
      graphics.setColor(6841958);
      graphics.fillRect(this.panelX, barY, this.panelWidth, 12);
      barY += 12;
      graphics.setColor(2499621);
      graphics.fillRect(this.panelX, barY, this.panelWidth, 11);
      barY += 11;
      graphics.setColor(4159242);
      graphics.fillRect(this.panelX, barY, this.panelWidth, 2);
   }

   public final void update() {
      // not BasePage.update(): its left soft key (99) leaves the community, here it confirms
      this.handleKeys();
      // Keys 8, 99 and 98 each close the dialog and clear slot 1 of GameClient.screens. Key 98
      // sets result 0 and the other two set 1, before onEnter acts on the result.
      if (GameCanvas.keyCode == 8 || GameCanvas.keyCode == 99 || GameCanvas.keyCode == 98) {
         GameClient.screens[1] = null;
         this.result = GameCanvas.keyCode == 98 ? 0 : 1;
         this.onEnter();
      }

   }

   public final void paint(Graphics graphics) {
      super.paint(graphics);
   }
}
