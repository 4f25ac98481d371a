/*
 * A text button item that sizes itself from its font and paints a box with centred text. The
 * colours depend on selected2 and on whether the button is focused.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextButton extends HighlightItem {
   public boolean selected2 = true;

   public TextButton(String text, Font font) {
      this.text = text;
      this.font = font;
      // The default size pads the text by 24 pixels across and the font height by 4, so 40-pixel
      // text gives a width of 64.
      int textWidth = font.stringWidth(text);
      this.height = this.font.getHeight() + 4;
      this.width = textWidth + 10 + 10 + 4;
   }

   /**
    * Factory for a narrower button that overwrites the constructor's width with only 8 pixels of
    * padding, so 40-pixel text gives 48.
    */
   public static TextButton create(String text, Font font) {
      int textWidth = font.stringWidth(text);
      TextButton button;
      (button = new TextButton(text, font)).width = textWidth + 2 + 2 + 4;
      return button;
   }

   /**
    * A fixed-width variant in which the height still comes from the font.
    */
   public TextButton(String text, Font font, int width) {
      this(text, font);
      this.width = width;
   }

   public void paintContent(Graphics graphics) {
   }

   public final void paintNormal(Graphics graphics) {
      if (this.font != null) {
         graphics.setFont(this.font);
      }

      // The unfocused state always fills the same background, and only the text colour follows
      // selected2.
      graphics.setColor(14013909);
      graphics.fillRect(this.x, this.y, this.width, this.height);
      Graphics target;
      int color;
      if (this.selected2) {
         target = graphics;
         color = 4158986;
      } else {
         target = graphics;
         color = 6323083;
      }

      target.setColor(color);
      // The text is centred on the button's midpoint, with the shifts halving the width and
      // height.
      GameUtils.drawStringMiddle(graphics, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
   }

   public final void paintFocused(Graphics graphics) {
      if (this.font != null) {
         graphics.setFont(this.font);
      }

      Graphics target;
      int color;
      if (this.selected2) {
         target = graphics;
         color = 4158986;
      } else {
         target = graphics;
         color = 9868950;
      }

      target.setColor(color);
      // The focused state fills the whole box in a colour picked by selected2, then draws the text
      // in a contrasting colour chosen the same way.
      graphics.fillRect(this.x, this.y, this.width, this.height);
      if (this.selected2) {
         target = graphics;
         color = 16777215;
      } else {
         target = graphics;
         color = 6323083;
      }

      target.setColor(color);
      GameUtils.drawStringMiddle(graphics, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
   }

   public final void fillBackground(Graphics graphics, int index) {
   }
}
