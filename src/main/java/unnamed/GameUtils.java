/*
 * Static helpers for a MIDP client, covering image scaling, clip save and restore, box and
 * centred-text drawing, string splitting, wrapping, truncation and cleaning, record-store
 * persistence of strings, and building page-bar and placeholder rows for MenuList. The clip
 * helpers share four static fields, so restoreClip brings back only the clip from the most recent
 * saveClip. The three record-store helpers all open the store named in storeName, create it if
 * needed, and report failures through GameCanvas.statusText instead of throwing.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameUtils {

	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;

	private static String storeName;
	private static String placeholderText;

	/**
	 * Scales in two nearest-neighbour passes, first width and then height, using 16.16 fixed-point
	 * steps; for a 100-pixel source and a target of 50, step is 2.0 and pos starts at 1.0, so
	 * output columns 0 and 1 take source columns 1 and 3. Target sizes must be positive because
	 * they are divisors.
	 */
	public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
		Image xScaled;
		Image yScaled;
		Graphics g;
		int srcWidth;
		int srcHeight;
		int step;
		int pos;
		int i;

		srcWidth = source.getWidth();
		srcHeight = source.getHeight();
		xScaled = Image.createImage(targetWidth, srcHeight);
		g = xScaled.getGraphics();
		step = (srcWidth << 16) / targetWidth;
		pos = step / 2;
		for (i = 0; i < targetWidth; i++) {
			g.setClip(i, 0, 1, srcHeight);
			// Clipped to one output column, the source is shifted left so that source column
			// pos>>16 lands exactly on column i.
			g.drawImage(source, i - (pos >> 16), 0, Graphics.LEFT | Graphics.TOP);
			pos += step;
		}
		yScaled = Image.createImage(targetWidth, targetHeight);
		g = yScaled.getGraphics();
		step = (srcHeight << 16) / targetHeight;
		pos = step / 2;
		for (i = 0; i < targetHeight; i++) {
			g.setClip(0, i, targetWidth, 1);
			g.drawImage(xScaled, 0, i - (pos >> 16), Graphics.LEFT | Graphics.TOP);
			pos += step;
		}
		return yScaled;
	}

	/**
	 * Inclusive on both ends: 0 and max both return true.
	 */
	public static boolean isInRange(int v, int max) {
		if (v < 0 || v > max) {
			return false;
		}
		return true;
	}

	/**
	 * Tests overlap of the half-open spans [ax, ax+aw) and [bx, bx+bw), so spans that only touch,
	 * such as ax 0, aw 10 and bx 10, do not intersect.
	 */
	public static final boolean rectsIntersect(int ax, int aw, int bx, int bw) {
		if (ax >= bx + bw || bx >= ax + aw) {
			return false;
		}
		return true;
	}

	public static final void saveClip(Graphics g) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	public static final void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Each edge stops one pixel short of the corners, which leaves the four corner pixels undrawn.
	 */
	public static final void drawBorder(Graphics g, int color, int x, int y, int width, int height) {
		g.setColor(color);
		g.drawLine(x + 1, y, x + width - 2, y);
		g.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
		g.drawLine(x, y + 1, x, y + height - 2);
		g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
	}

	public static final void drawFilledBox(Graphics g, int borderColor, int x, int y, int width, int height) {
		g.setColor(0xffffff);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		GameUtils.drawBorder(g, borderColor, x, y, width, height);
		// The colour is still borderColor from drawBorder, so these four inner corner pixels give
		// the box rounded-looking corners.
		g.fillRect(x + 1, y + 1, 1, 1);
		g.fillRect(x + 1, y + height - 2, 1, 1);
		g.fillRect(x + width - 2, y + 1, 1, 1);
		g.fillRect(x + width - 2, y + height - 2, 1, 1);
	}

	public static void drawStringMiddle(Graphics g, String s, int x, int y) {
		// Treats y as the vertical centre by moving up half the font height.
		g.drawString(s, x, y - (g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Always returns at least one element, and a trailing delimiter yields a trailing empty
	 * string; for example, "a,b," split on "," gives "a", "b" and "".
	 */
	public static String[] splitString(String text, String delim) {
		Vector vector = new Vector();
		int i;

		while ((i = text.indexOf(delim)) >= 0) {
			vector.addElement(text.substring(0, i));
			text = text.substring(i + delim.length());
		}
		vector.addElement(text);
		String[] str = new String[vector.size()];
		if (vector.size() > 0) {
			for (i = 0; i < vector.size(); ++i)
				str[i] = (String) vector.elementAt(i);
			return str;
		}
		return str;
	}

	/**
	 * Greedy wrap measured character by character: a line breaks before the first character that
	 * pushes its width past the limit, but every line keeps at least one character. A '\n' ends
	 * the line and is consumed. Each line is trimmed, null input returns null, and an empty string
	 * gives an empty array.
	 */
	public static String[] wrapText(String s, Font font, int width) {
		if (s == null) {
			return null;
		}
		Vector v = new Vector();
		int paragraphEnd = 0;
		for (int paragraphStart = 0; paragraphStart < s.length(); paragraphStart = paragraphEnd) {
			int lineX = 0;
			int lineX2 = 0;
			paragraphEnd = paragraphStart;
			while (paragraphEnd < s.length()) {
				char c = s.charAt(paragraphEnd);
				if (c == '\n') {
					lineX2 = paragraphEnd;
					paragraphEnd++;
					break;
				} else {
					lineX += font.charWidth(c);
					// With width 10 and 4-pixel characters, "abcd" overflows at 'c' (12 pixels),
					// so the line is "ab" and the next line starts at 'c'.
					if (lineX > width && paragraphEnd > paragraphStart) {
						lineX2 = paragraphEnd;
						paragraphEnd = lineX2;
						break;
					}
					paragraphEnd++;
				}
			}
			// Reaching the end of the string takes everything that remains as the last line.
			if (paragraphEnd == s.length()) {
				lineX2 = paragraphEnd;
				paragraphEnd = lineX2;
			}
			v.addElement(s.substring(paragraphStart, lineX2));
		}
		String wrappedText[] = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			wrappedText[i] = ((String) v.elementAt(i)).trim();
		}
		return wrappedText;
	}

	public static final Image loadImage(String name) {
		Image img = null;
		try {
			img = Image.createImage(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	public static void sleepQuietly(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void logLine(String text) {
		System.out.println(text);
	}

	/**
	 * Returns the source itself when it already matches the size of ProfileCard.achieveIcon;
	 * otherwise it returns a new scaled copy.
	 */
	public static Image fitToScreen(final Image source) {
		if (source.getWidth() != ProfileCard.achieveIcon.getWidth() || source.getHeight() != ProfileCard.achieveIcon.getHeight()) {
			return GameUtils.scaleImage(source, ProfileCard.achieveIcon.getWidth(),
					ProfileCard.achieveIcon.getHeight());
		}
		return source;
	}

	public static String firstWord(String text) {
		if (text == null || "".equals(text)) {
			return "";
		}
		return text.indexOf(" ") < 0 ? text : text.substring(0, text.indexOf(" "));
	}

	public static void addWrappedText(TextPanel2 targetPanel, String text, int maxWidth, int lineSpacing) {
		String[] lines = GameUtils.wrapText(text, Theme.smallFont, maxWidth);
		for (int i = 0, len = lines.length; i < len; i++) {
			targetPanel.addTextItemColor(lines[i], 0);
		}
	}

	/**
	 * Copying stops at the first newline, which becomes a space, or once the width reaches
	 * maxWidth, in which case the character that crossed the limit is dropped. If anything was
	 * cut, one more character is removed and "..." is appended.
	 */
	public static String truncateText(String text, int maxWidth, Font font) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0, length = text.length(); i < length; i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				sb.append(" ");
				break;
			}
			sb.append(ch);
			if (font.stringWidth(sb.toString()) >= maxWidth) {
				sb.deleteCharAt(sb.length() - 1);
				break;
			}
		}
		if (sb.length() < text.length()) {
			sb.deleteCharAt(sb.length() - 1);
			sb.append("...");
		}
		return sb.toString();
	}

	public static int displayWidth(String text) {
		int width = 0;
		for (int i = 0, length = text.length(); i < length; i++) {
			char ch = text.charAt(i);
			// Characters in U+4E00 to U+9FA5 count 3 units and all others count 1, so "ab中"
			// measures 5.
			boolean isCjk = ch >= '\u4E00' && ch <= '\u9FA5';
			if (isCjk) {
				width += 3;
			} else {
				width += 1;
			}
		}
		return width;
	}

	/**
	 * Each call adds a new record, so saving the same string twice stores it twice.
	 */
	public static void saveToRms(String rs) {
		byte[] data = rs.getBytes();
		RecordStore rst = null;
		try {
			rst = RecordStore.openRecordStore(storeName, true);
			rst.addRecord(data, 0, data.length);
		} catch (Exception ex) {
			GameCanvas.statusText = "addStringToRMS " + ex.getClass().getName();
		} finally {
			if (rst != null) {
				try {
					rst.closeRecordStore();
				} catch (Exception e) {
					GameCanvas.statusText = "addStringToRMS " + e.getClass().getName();
				}
			}
		}
	}

	public static void deleteFromRms(int recordId) {
		RecordStore rst = null;
		try {
			rst = RecordStore.openRecordStore(storeName, true);
			rst.deleteRecord(recordId);
		} catch (Exception ex) {
			GameCanvas.statusText = "deleteStrFromRMS " + ex.getClass().getName();
		} finally {
			if (rst != null) {
				try {
					rst.closeRecordStore();
				} catch (Exception e) {
					GameCanvas.statusText = "deleteStrFromRMS " + e.getClass().getName();
				}
			}
		}
	}

	/**
	 * Returns a map from each record's string to its record id; when strings repeat, the id
	 * enumerated last wins. The enumeration and the store are released in finally even after an
	 * error.
	 */
	public static Hashtable loadAllFromRms() {
		Hashtable vector = new Hashtable();
		RecordStore rst = null;
		RecordEnumeration re = null;
		try {
			rst = RecordStore.openRecordStore(storeName, true);
			re = rst.enumerateRecords(null, null, true);
			System.out.println("rms size:" + re.numRecords());
			while (re.hasNextElement()) {
				System.out.println("........");
				Integer id = new Integer(re.nextRecordId());
				byte[] data = rst.getRecord(id);
				String stred = new String(data);
				System.out.println("get msgId:" + stred + "      id:" + id);
				vector.put(stred, id);
			}
		} catch (Exception ex) {
			GameCanvas.statusText = "getAllFromRMS " + ex.getClass().getName();
			ex.printStackTrace();
		} finally {
			if (re != null) {
				try {
					re.destroy();
				} catch (Exception e) {
					GameCanvas.statusText = "getAllFromRMS " + e.getClass().getName();
				}
			}
			if (rst != null) {
				try {
					rst.closeRecordStore();
				} catch (Exception e) {
					GameCanvas.statusText = "getAllFromRMS " + e.getClass().getName();
				}
			}
		}
		return vector;
	}

	/**
	 * "Previous" is offered only after page 1, and "next" is offered unless currentPage equals
	 * pageCount. When there is no previous page, an empty item takes its slot so the row layout
	 * stays the same; only the real links are added to visibleItems. The right padding is
	 * viewWidth/40, for example 6 for a width of 240.
	 */
	public static void addPageBar(MenuList list, int viewWidth, int pageCount, int currentPage) {
		GameCanvas.statusText = "currentPage:" + currentPage + " pageCount:" + pageCount;
		boolean prev = true;
		boolean next = true;
		if (currentPage <= 1) {
			prev = false;
		}
		if (pageCount == currentPage) {
			next = false;
		}
		boolean[] params = new boolean[2];
		params[0] = prev;
		params[1] = next;
		prev = params[0];
		next = params[1];
		ActionRow panel = new ActionRow();
		panel.width = list.viewWidth;
		TextPanel2 textPanel = new TextPanel2();
		textPanel.paddingRight = (byte) (viewWidth / 40);
		textPanel.paddingBottom = 2;
		textPanel.paddingTop = 2;
		textPanel.font = Theme.smallFont;
		textPanel.useClip = false;
		panel.attachText(textPanel);
		textPanel.addTextItem("");
		if (prev) {
			textPanel.addPlainItemOnRow("上一页");
			textPanel.visibleItems.addElement(textPanel.items.lastElement());
		} else {
			textPanel.addPlainItemOnRow("");
		}
		if (next) {
			textPanel.addPlainItem("下一页");
			textPanel.visibleItems.addElement(textPanel.items.lastElement());
		}
		textPanel.selectIndex(0);
		panel.attachText(textPanel);
		list.addItem(panel);
		panel.attachText(textPanel);
	}

	public static void openUrl(MIDlet midlet, String url) {
		try {
			// With closeOnBrowse set, the MIDlet is destroyed before the platform request is made.
			if (GameClient.closeOnBrowse) {
				midlet.notifyDestroyed();
			}
			midlet.platformRequest(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String[] splitUrl(String url) {
		if (!url.startsWith("http://")) {
			return null;
		}
		url = url.substring("http://".length());
		if (url.indexOf('/') < 0) {
			url += "/";
		}
		String host = url.substring(0, url.indexOf('/'));
		String uri = url.substring(url.indexOf('/'));
		System.out.println(host);
		System.out.println(uri);
		return new String[] { host, uri };
	}

	public static String trimOrEmpty(String text) {
		if (text == null) {
			return "";
		}
		if (text.trim().equals("")) {
			return "";
		}
		// The leading "A" keeps leading whitespace from being trimmed, so only trailing whitespace
		// goes; "  hi  " becomes "  hi".
		return ("A" + text).trim().substring(1);
	}

	public static boolean containsAmpersand(String text) {
		char[] chars = new char[] { '&' };
		for (int i = 0; i < chars.length; i++) {
			if (text.indexOf(chars[i]) != -1) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsSpaceOrAmpersand(String text) {
		char[] chars = { ' ', '&' };
		for (int i = 0; i < chars.length; i++) {
			if (text.indexOf(chars[i]) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a one-panel row showing placeholderText wrapped to the text panel's view width, with
	 * textWidthLimit used as the right padding.
	 */
	public static ActionRow createDialog(int viewWidth, byte textWidthLimit) {
		ActionRow panel = new ActionRow();
		panel.width = viewWidth;
		TextPanel2 textPanel = new TextPanel2();
		textPanel.paddingRight = textWidthLimit;
		textPanel.paddingBottom = 2;
		textPanel.paddingTop = 2;
		textPanel.font = Theme.smallFont;
		textPanel.useClip = false;
		panel.attachText(textPanel);
		addWrappedText(textPanel, placeholderText, textPanel.viewWidth, 0);
		panel.attachText(textPanel);
		return panel;
	}

	static {
		storeName = "GameCommunity";
		placeholderText = "\u6682\u65e0\u6570\u636e";
	}
}
