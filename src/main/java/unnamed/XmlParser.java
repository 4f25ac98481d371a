package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Pull parser used by GameClient, handed on to kXML 2. next() skips text and returns
// END_DOCUMENT (1), START_TAG (2) or END_TAG (3); getText() returns the text read on the way,
// so "START_TAG, next(), getText()" reads an element's text.
public final class XmlParser {
	public int eventType;
	public String tagName;
	public int attrCount;
	private final KXmlParser parser = new KXmlParser();
	private final StringBuffer text = new StringBuffer();

	public XmlParser(Reader reader) throws IOException {
		try {
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public int next() throws IOException {
		text.setLength(0);
		try {
			int type;
			while ((type = parser.next()) == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
			eventType = type;
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
		tagName = parser.getName();
		attrCount = parser.getAttributeCount();
		return eventType;
	}

	public String getText() {
		return text.toString();
	}

	public String getAttribute(String name) {
		return parser.getAttributeValue(null, name);
	}

	public static String removeAll(String src, String sub) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int found;
		while (sub.length() > 0 && (found = src.indexOf(sub, start)) != -1) {
			result.append(src.substring(start, found));
			start = found + sub.length();
		}
		result.append(src.substring(start));
		return result.toString();
	}
}
