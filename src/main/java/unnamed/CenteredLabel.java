/*
 * Label that draws its text in one fixed color at a constructor-given x offset, centered
 * vertically; paintContent just delegates to paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CenteredLabel extends TextLabel {

    private final int xOffset;

    public CenteredLabel(String text, Font font, int offset)
    {
        super(0, text, font);
        this.xOffset = offset;
    }

    public final void paintContent(Graphics g)
    {
        paint(g);
    }

    public final void paint(Graphics g)
    {
        g.setColor(3749173);
        // Halves the leftover height using the font currently set on g: height 30 and font height
        // 16 give y + 7.
        int textY = this.y + (this.height - g.getFont().getHeight() >> 1);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so xOffset is the left edge of the text.
        g.drawString(this.text, this.xOffset, textY, 20);
    }
}
