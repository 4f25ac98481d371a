/*
 * Computes an MD5 digest by encoding the string, padding it to whole 64-byte blocks, running each
 * block through 64 rounds that update four chained 32-bit words, and printing those words as hex.
 * SHIFTS and TABLE are indexed by round number, and md5Hex keeps no state between calls.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

// MD5 (RFC 1321) of a string's UTF-8 bytes as lower-case hex, for the request signature (CLDC has no MessageDigest).
public final class HashUtil {

    /**
     * Left-rotate amounts per round, with four values repeating within each 16-round group.
     */
    private static final int[] SHIFTS = {
            7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
            5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
            4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
            6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
        };
    // floor(abs(sin(i + 1)) * 2^32)
    private static final int[] TABLE = {
            -680876936, -389564586, 606105819, -1044525330,
            -176418897, 1200080426, -1473231341, -45705983,
            1770035416, -1958414417, -42063, -1990404162,
            1804603682, -40341101, -1502002290, 1236535329,
            -165796510, -1069501632, 643717713, -373897302,
            -701558691, 38016083, -660478335, -405537848,
            568446438, -1019803690, -187363961, 1163531501,
            -1444681467, -51403784, 1735328473, -1926607734,
            -378558, -2022574463, 1839030562, -35309556,
            -1530992060, 1272893353, -155497632, -1094730640,
            681279174, -358537222, -722521979, 76029189,
            -640364487, -421815835, 530742520, -995338651,
            -198630844, 1126891415, -1416354905, -57434055,
            1700485571, -1894986606, -1051523, -2054922799,
            1873313359, -30611744, -1560198380, 1309151649,
            -145523070, -1120210379, 718787259, -343485551
        };

    public static String md5Hex(String text)
    {
        byte[] message;
        try {
            message = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default encoding, so the digest of non-ASCII text then
            // depends on the platform.
            message = text.getBytes();
        }

        // pad with 0x80, zeroes and the 64-bit little-endian bit length to a multiple of 64 bytes
        int rawLen = message.length;
        // Leaves room for the 0x80 byte and the 8-byte length: rawLen 55 gives 0 + 64 = 64, one
        // block, while rawLen 56 gives 64 + 64 = 128, since 56 + 1 + 8 exceeds 64; empty text
        // gives one block.
        int totalLen = (rawLen + 8) / 64 * 64 + 64;
        byte[] padded = new byte[totalLen];
        System.arraycopy(message, 0, padded, 0, rawLen);
        // The value -128 is the byte 0x80; the remaining padding bytes are already zero from array
        // creation.
        padded[rawLen] = -128;
        // Widened to long before the shift so lengths of 2^28 bytes or more do not overflow.
        long bitLen = (long)rawLen << 3;
        for (int j = 0; j < 8; j++) {
            padded[totalLen - 8 + j] = (byte)(bitLen >>> (j << 3));
        }

        int[] hashState = { 1732584193, -271733879, -1732584194, 271733878 };
        int[] block = new int[16];
        for (int b = 0; b < totalLen; b += 64) {
            for (int w = 0; w < 16; w++) {
                int p = b + (w << 2);
                // Reads each word little-endian; the & 255 stops negative bytes from
                // sign-extending.
                block[w] = padded[p] & 255 | (padded[p + 1] & 255) << 8
                        | (padded[p + 2] & 255) << 16 | (padded[p + 3] & 255) << 24;
            }
            int a = hashState[0];
            int bb = hashState[1];
            int c = hashState[2];
            int d = hashState[3];
            // The 16-round group picks f and the word index g; for example, t = 17 uses
            // (5*17+1)&15 = 6.
            for (int t = 0; t < 64; t++) {
                int f;
                int g;
                if (t < 16) {
                    f = bb & c | ~bb & d;
                    g = t;
                } else if (t < 32) {
                    f = d & bb | ~d & c;
                    g = (5 * t + 1) & 15;
                } else if (t < 48) {
                    f = bb ^ c ^ d;
                    g = (3 * t + 5) & 15;
                } else {
                    f = c ^ (bb | ~d);
                    g = (7 * t) & 15;
                }
                int temp = d;
                d = c;
                c = bb;
                int sum = a + f + TABLE[t] + block[g];
                // Rotates left by SHIFTS[t]; the >>> keeps the wrapped-in bits from being
                // sign-filled.
                bb = bb + (sum << SHIFTS[t] | sum >>> 32 - SHIFTS[t]);
                a = temp;
            }
            hashState[0] += a;
            hashState[1] += bb;
            hashState[2] += c;
            hashState[3] += d;
        }

        StringBuffer hex = new StringBuffer();
        for (int r = 0; r < 16; r++) {
            // Emits each word low byte first; for example, r = 5 takes hashState[1] shifted right
            // by 8 bits.
            int v = hashState[r >> 2] >>> ((r & 3) << 3) & 255;
            hex.append("0123456789abcdef".charAt(v >> 4));
            hex.append("0123456789abcdef".charAt(v & 15));
        }
        return hex.toString();
    }
}
