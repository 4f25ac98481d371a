/*
 * Panel that fills its background with one fixed value, then lets BasePanel paint the content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TintedPanel extends BasePanel
{
    public TintedPanel(final int n, final int n2)
    {
        super(n,  n2);
    }
    
    public final void paintContent(final Graphics graphics)
    {
        // Filling first keeps the superclass content drawn on top instead of hidden.
        this.fillBackground(graphics, 15527148);
        super.paintContent(graphics);
    }
}
