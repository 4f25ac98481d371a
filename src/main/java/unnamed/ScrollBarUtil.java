/*
 * Draws a 5-pixel-wide vertical scroll bar and computes clamped scroll offsets for lists that show
 * a number of visible rows out of a total.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBarUtil {
   public static void drawScrollBar(Graphics graphics, int x, int y, int height, int offset, int total, int visible) {
      // Nothing is drawn when there are no rows or fewer rows than fit. The offset is pulled back
      // so the thumb cannot run past the track end.
      if (total != 0 && total >= visible) {
         if (offset + visible > total) {
            offset = total - visible;
         }

         graphics.setClip(x, y, 5, height);
         graphics.setColor(13816530);
         graphics.fillRect(x, y, 5, height);
         // The thumb scales the track by visible/total and offset/total: height 100, total 20,
         // visible 5, offset 15 gives a thumb 25 tall at 75.
         int thumbHeight = height * visible / total;
         int thumbY = offset * height / total;
         graphics.setColor(7105644);
         graphics.fillRect(x, y + thumbY, 5, thumbHeight);
      }
   }

   // Moves the offset by delta; with wrap set, stepping past either end jumps to the other end
   public static int clampScroll(boolean wrap, int offset, int delta, int visible, int total) {
      if (delta > 0) {
         if (offset == total - visible && wrap) {
            return 0;
         } else {
            offset += delta;
         }
      } else {
         // Only a zero delta reaches here, and it returns the offset unclamped.
         if (delta >= 0) {
            return offset;
         }

         if (offset == 0 && wrap) {
            return total - visible;
         } else {
            offset += delta;
         }
      }

      // Clamps to the last full page, then to 0. With total 3 and visible 5 this first gives -2,
      // then 0.
      if (offset + visible >= total) {
         offset = total - visible;
      }

      if (offset < 0) {
         offset = 0;
      }

      return offset;
   }
}
