/*
 * A MenuList of text lines driven by canvas key codes, with two factory methods that split a
 * string into lines with GameUtils.wrapText and add one item per line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextPanel2 extends MenuList
{
    /**
     * When true, update reads the released key instead of the current key code; the constructor
     * turns it on.
     */
    private boolean altKeyMode;
    
    public TextPanel2()
    {
        this.altKeyMode =  true;
        this.wrapSelection = false;
        this.clampSelection = false;
       
        this.visibleItems = new Vector();
        
        this.font2 = Theme.fallbackFont;
        this.clampSelection = false;
       
    }
    
    /**
     * Key 1 scrolls up and key 6 scrolls down by 4 px through ScrollBarUtil.clampScroll, only when
     * scrollable. Keys 2 and 5 move the selection back or forward, then call refreshSelection. Key
     * 8 reports selectedIndex to the listener when one is set.
     */
    public final void update()
    {
        int keyCode = GameCanvas.keyCode;
        if (this.altKeyMode)
        {
            keyCode = GameCanvas.releasedKey;
        }
        switch (keyCode)
        {
            case 1:
            {
                if (this.scrollable)
                {
                    this.scrollOffset = ScrollBarUtil.clampScroll(this.wrapToFirst, this.scrollOffset, -4, this.visibleHeight, this.contentHeight);
                }
                break;
            }
            case 5:
            case 2:
            {
                if (keyCode == 2)
                {
                    --this.selectedIndex;
                }
                else if (keyCode == 5)
                {
                    ++this.selectedIndex;
                }
                this.refreshSelection();
                break;
            }
            case 6:
            {
                if (this.scrollable)
                {
                    this.scrollOffset = ScrollBarUtil.clampScroll(this.wrapToFirst, this.scrollOffset, 4, this.visibleHeight, this.contentHeight);
                }
                break;
            }
            case 8:
            {
                if (this.listener != null)
                {
                    this.listener.onAction(this, this.selectedIndex);
                }
                break;
            }
            default:
            {}
        }
    }
    
    /**
     * Wraps s to width n in font2 and gives each line item that same font.
     */
    public static final TextPanel2 createWithFont(final String s, final int n, final Font font2)
    {
        final TextPanel2 textPanel2 = new TextPanel2();
        textPanel2.font2 = font2;
        final String[] wrapText = GameUtils.wrapText(s, font2, n);
        for (int i = 0; i < wrapText.length; ++i)
        {
            textPanel2.addTextItem( wrapText[i]).font = font2;
        }
        return textPanel2;
    }
    
    /**
     * Wraps s to width in the small theme font and adds each line with colour 0.
     */
    public static final TextPanel2 createWrapped(final String s, final int width, final int n)
    {
        final TextPanel2 textPanel2 = new TextPanel2();
        final String[] wrapText = GameUtils.wrapText(s, Theme.smallFont, width);
        for (int i = 0; i < wrapText.length; ++i)
        {
            textPanel2.addTextItemColor(wrapText[i], 0);
        }
        return textPanel2;
    }
}
