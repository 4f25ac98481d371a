/*
 * Checks XmlParser, whose next() returns event codes that these tests read as 2 for a start tag, 3
 * for an element's end (its text then comes from getText) and 1 for end of document; also checks
 * its removeAll string helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {
    private static final String LIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<response><status>0</status><message>成功</message>\n"
            + "<users pagecount=\"3\" currentPage=\"2\"><user><uid>7</uid><name>玩家&amp;7</name><score>120</score></user>\n"
            + "<user><uid>8</uid><mood></mood></user></users></response>";

    /** Reads the list the way GameClient.parseList and parseUser do. */
    @Test
    public void readsListResponse() throws Exception {
        XmlParser parser = new XmlParser(new StringReader(LIST));
        assertEquals(2, parser.next());
        assertEquals("response", parser.tagName);
        assertEquals(2, parser.next());
        assertEquals("status", parser.tagName);
        assertEquals(3, parser.next());
        assertEquals(3, parser.eventType);
        assertEquals("0", parser.getText());
        assertEquals(2, parser.next());
        assertEquals(3, parser.next());
        assertEquals("成功", parser.getText());
        assertEquals(2, parser.next());
        assertEquals("users", parser.tagName);
        assertEquals(2, parser.attrCount);
        assertEquals("3", parser.getAttribute("pagecount"));
        assertEquals("2", parser.getAttribute("currentPage"));
        StringBuilder fields = new StringBuilder();
        // Same walk as the user parsing: a start tag other than user is followed by one next() to
        // its end event, whose text is the field value, and the end of user closes a record.
        while (parser.next() != 1) {
            if (parser.eventType == 2 && !parser.tagName.equalsIgnoreCase("user")) {
                String tag = parser.tagName;
                parser.next();
                fields.append(tag).append('=').append(parser.getText()).append(';');
            } else if (parser.eventType == 3 && parser.tagName.equalsIgnoreCase("user")) {
                fields.append('|');
            }
        }
        // Second user yields uid 8 and an empty mood, so an empty element gives an empty string;
        // &amp; arrives decoded as &.
        assertEquals("uid=7;name=玩家&7;score=120;|uid=8;mood=;|", fields.toString());
        assertEquals(1, parser.eventType);
        // Once at the end, further next() calls keep returning 1.
        assertEquals(1, parser.next());
    }

    @Test(expected = java.io.IOException.class)
    public void brokenXmlThrowsIOException() throws Exception {
        // The closing a tag does not match the open b, and the test requires an IOException.
        XmlParser parser = new XmlParser(new StringReader("<a><b></a>"));
        while (parser.next() != 1) {
        }
    }

    @Test
    public void removeAllDeletesEveryOccurrence() {
        assertEquals("/p+s+GET+a=1b=2", XmlParser.removeAll("/p+s+GET+a=1&b=2", "&"));
        assertEquals("x+y", XmlParser.removeAll("key&x+key&ykey&", "key&"));
        assertEquals("abc", XmlParser.removeAll("abc", "z"));
    }
}
