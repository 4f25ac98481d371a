package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel extends BasePage {
   public TextPanel() {
      this.setLayout((byte)1);
      this.innerX = this.x;
      this.innerY = this.y + 25;
      this.innerWidth = this.width;
      this.innerHeight = this.height - 25;
   }

   public final void setText(String text) {
      int textWidth = this.innerWidth - 5 - 6;
      String[] lines = GameUtils.wrapText(text, Theme.smallFont, textWidth);
      Object unused = null;
      int textHeight = lines.length * (Theme.smallFont.getHeight() + 1);
      MenuList content = TextPanel2.createWithFont(text, textWidth, Theme.smallFont);
      this.addComponent(content);
      if (textHeight < this.innerHeight) {
         content.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
      } else {
         // Grow the panel to fit the text and centre it vertically
         this.height = textHeight + 25;
         this.innerHeight = textHeight;
         this.y = (GameCanvas.canvasHeight - this.height) / 2 > 0 ? (GameCanvas.canvasHeight - this.height) / 2 : 0;
         this.innerY = this.y + 25;
         content.setBounds(this.innerX, this.innerY, this.innerWidth, textHeight);
      }

   }

   public final void paintFrame(Graphics graphics) {
      graphics.setFont(Theme.smallFont);
      graphics.setClip(this.x, this.y, this.width, this.height);
      graphics.setColor(16777215);
      graphics.fillRect(this.x, this.y, this.width, this.height);
      graphics.setColor(0);
      graphics.drawRect(this.x, this.y, this.width - 1, this.height - 1);
      int barY = this.y;
      graphics.setColor(6841958);
      graphics.fillRect(this.x, barY, this.width, 12);
      barY += 12;
      graphics.setColor(2499621);
      graphics.fillRect(this.x, barY, this.width, 11);
      barY += 11;
      graphics.setColor(4159242);
      graphics.fillRect(this.x, barY, this.width, 2);
   }

   public final void update() {
      super.update();
      if (GameCanvas.keyCode == 8 || GameCanvas.keyCode == 99 || GameCanvas.keyCode == 98) {
         GameClient.screens[1] = null;
      }

   }

   public final void paint(Graphics graphics) {
      super.paint(graphics);
   }
}
