/*
 * Holds shared fonts, color palettes and layout spacing as static fields. The static block runs
 * once, when the class is first used: it measures the plain font, fills choosePalette, shrinks
 * gridMargin on screens narrower than 240 pixels and derives rowHeight from the active font plus
 * that margin.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Theme {

    private static char sampleChar = '\u6ed5';

    /**
     * Font.getFont takes face, style and size: system face, plain (0) or bold (1) style, and
     * medium (0), small (8) or large (16) size.
     */
    public static final Font smallFont  = Font.getFont(0, 0, 8);
    public static final Font regularFont = Font.getFont(0, 0, 0);
    public static final Font plainFont  = Font.getFont(0, 0, 0);
    public static final Font boldSmallFont = Font.getFont(0, 1, 8);
    public static final Font boldFont   = Font.getFont(0, 1, 16);

    private static Font activeFont = plainFont;
    public static final Font fallbackFont = regularFont;

    public static final int[] handPalette = {
        1197672,
        2171169,
        9157837,
        12933246
    };

    public static final int[] colorPalette4 = {
        8535,
        0,
        8535,
        7929894
    };

    public static int[] choosePalette;

    public static byte gridMargin = 10;
    public static byte gridGap = 4;

    static {
        regularFont.charWidth(sampleChar);
        plainFont.charWidth(sampleChar);
        int fontHeight = plainFont.getHeight();
        activeFont = plainFont;

        choosePalette = new int[] {
            14086142,
            13027014,
            14873594,
            16573678
        };
        int[] colorPalette0 = {
            1730198,
            5197647,
            7325942,
            15164039
        };
        int[] colorPalette1 = {
            7390199,
            9605778,
            12642815,
            16485804
        };
        int[] colorPalette2 = {
            12049393,
            16692513,
            16773577,
            16639983
        };
        int[] colorPalette3 = {
            1657708,
            2368291,
            16309383,
            16035017
        };
        int[] colorPalette5 = {
            10868211,
            10066329,
            8535,
            7929894
        };
        int[] colorPalette6 = {
            3113913,
            6447714,
            2396354,
            10168646
        };

        // Reads GameCanvas.screenWidth during class initialization, so it must already hold its
        // value before Theme is first touched.
        if (GameCanvas.screenWidth < 240) {
            gridMargin = 2;
        }

        // Row height is 5 plus the font height plus gridMargin; a 16-pixel font gives 31 on wide
        // screens and 23 on narrow ones.
        byte rowH = (byte)(5 + activeFont.getHeight());
        rowH += gridMargin;
        rowHeight = rowH;
    }

    public static final byte rowHeight;
}
