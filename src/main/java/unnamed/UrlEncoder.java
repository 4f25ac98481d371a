/*
 * Percent-encodes a string for URLs. Characters marked in safeChars are copied and a space becomes
 * +. Every other character is converted to bytes in the requested encoding, or in the platform's
 * microedition.encoding (else UTF-8) when that is unsupported, and written as %XX with uppercase
 * hex. Input that needs no change is returned as the same String object.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * 字母、数字以及 - _ . * = 保持不变，空格转为 +，其余字符按指定编码转为 %XX
 */
public final class UrlEncoder {
	
	/**
	 * Indexed by character code; only codes below 256 are looked up.
	 */
	private static boolean[] safeChars = new boolean[256];
	private static String defaultEncoding = "";

	static {
		for (int i = 'a'; i <= 'z'; i++) {
			safeChars[i] = true;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			safeChars[i] = true;
		}
		for (int i = '0'; i <= '9'; i++) {
			safeChars[i] = true;
		}
		// special chars
		safeChars[' '] = true;
		safeChars['-'] = true;
		safeChars['_'] = true;
		safeChars['.'] = true;
		safeChars['*'] = true;
		safeChars['='] = true;
		
		defaultEncoding = System.getProperty("microedition.encoding");        
		if (defaultEncoding == null || defaultEncoding.trim().length() == 0) {
			defaultEncoding = "UTF-8";
		}
	}


	/*
	 * Prevent construction.
	 */
	private UrlEncoder() {
	}

	public static String encode(String s, String enc) {
		// Stays false while every character is copied unchanged, which lets encode return s
		// itself.
		boolean needToChange = false;
		StringBuffer out = new StringBuffer(s.length());
		ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
		OutputStreamWriter writer = null;

		try {
			// An unsupported enc falls back to defaultEncoding, and enc is replaced so the writers
			// created later use the same fallback.
			writer = new OutputStreamWriter(buf, enc);
		} catch (UnsupportedEncodingException unsupported) {
			try {
				writer = new OutputStreamWriter(buf, defaultEncoding);
				enc = defaultEncoding;
			} catch (UnsupportedEncodingException ignored) {
			}
		}

		boolean lastSafe = false;

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if ((c < 256) && (safeChars[c])) {
				// " or + for space
				if (c == ' ') {
					c = '+';
					needToChange = true;
				}
				out.append((char) c);
				lastSafe = true;
			} else {
				try {
					// A fresh writer on the shared buffer is created after each run of safe
					// characters.
					if (lastSafe) {
						writer = new OutputStreamWriter(buf, enc);
						lastSafe = false;
					}

					if (writer != null) {
						writer.write(c);
					}

					// UTF16 surrogate pairs
					if (c >= 0xD800 && c <= 0xDBFF) {
						if ((i + 1) < s.length()) {
							int d = s.charAt(i + 1);
							if (d >= 0xDC00 && d <= 0xDFFF) {
								writer.write(d);
								i++; // increment to skip the low surrogate
							}
						}
					}

					writer.flush();
				} catch (IOException ex) {
					// If writing fails, the buffered bytes are dropped and that character adds
					// nothing to the output.
					buf.reset();
					continue;
				}
				byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; j++) {
					out.append('%');
					// Byte 0xE4 gives toHexDigit(14) = 'e', which becomes 'E' after subtracting
					// 0x20, then toHexDigit(4) = '4', producing %E4; the mask with 15 also strips
					// sign bits from negative bytes.
					char ch = toHexDigit((ba[j] >> 4) & 15);
					if (isAsciiLetter(ch))
						ch -= 0x20;
					out.append(ch);
					ch = toHexDigit(ba[j] & 15);
					if (isAsciiLetter(ch))
						ch -= 0x20;
					out.append(ch);
				}
				buf.reset();
				needToChange = true;
			}
		}

		return (needToChange ? out.toString() : s);
	}

	private static boolean isAsciiLetter(char c) {
		return ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
	}

	/**
	 * Returns 0 for values outside 0 to 15; callers mask with 15, so they stay in range.
	 */
	private static char toHexDigit(int h) {
		if ((h >= 16) || h < 0)
			return 0;
		if (h < 10) {
			return (char) ('0' + h);
		}
		return (char)('a' + h - 10);
	}
}
