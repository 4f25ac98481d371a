/*
 * Exercises edge inputs of the text helpers: firstWord with no space, splitUrl with no path,
 * wrapText at a width below one glyph, and UrlEncoder given an unknown charset name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class GameUtilsTest {

    /**
     * The timeout makes a wrap that never ends at a too-narrow width fail instead of hanging the
     * build.
     */
    @Test(timeout = 10000)
    public void textWithoutItsSeparatorIsTakenWhole() throws Exception {
        assertEquals("2026-12-11", GameUtils.firstWord("2026-12-11 08:30:00"));
        assertEquals("2026-12-11", GameUtils.firstWord("2026-12-11")); // a date without its time
        String[] hostAndPath = GameUtils.splitUrl("http://games.example");
        assertEquals("games.example", hostAndPath[0]);
        assertEquals("/", hostAndPath[1]);
        TestDevice.setUp();
        Font font = Font.getDefaultFont();
        String[] lines = GameUtils.wrapText("中文", font, font.charWidth('中') - 1); // narrower than one character
        assertEquals(2, lines.length);
        assertEquals("文", lines[1]);
    }

    @Test
    public void anUnknownCharsetFallsBackForEveryCharacter() {
        assertEquals("a%E4%B8%AD", UrlEncoder.encode("a中", "NO-SUCH-CHARSET"));
    }
}
