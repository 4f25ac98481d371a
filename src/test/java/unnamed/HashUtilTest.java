/*
 * Checks HashUtil.md5Hex against fixed digests and against MessageDigest over UTF-8 bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class HashUtilTest {
    @Test
    public void knownValues() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtil.md5Hex(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5Hex("abc"));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6",
                HashUtil.md5Hex("The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void utf8TextOfSeveralBlocksMatchesMessageDigest() throws Exception {
        // 55 ASCII bytes is the most one 64-byte MD5 block holds with its padding; the repeated
        // CJK text is more than 64 UTF-8 bytes.
        String[] texts = { "/op/games/1/auto_reg+secret+GET+pageNo=1pageSize=10好友", "用户".substring(0, 1),
                "0123456789012345678901234567890123456789012345678901234", "成功成功成功成功成功成功成功成功成功成功成功成功成功" };
        for (String text : texts) {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the digest as unsigned, and %032x keeps leading zeros.
            assertEquals(String.format("%032x", new BigInteger(1, digest)), HashUtil.md5Hex(text));
        }
    }
}
