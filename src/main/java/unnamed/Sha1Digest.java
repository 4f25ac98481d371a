/*
 * Computes the SHA-1 digest of a byte array and returns 20 bytes. digest pads the message to whole
 * 64-byte blocks, expands each block into an 80-word schedule, and runs four 20-step round groups
 * over a copy of the running hash. The result is then added back into that hash. The hash and
 * schedule arrays belong to the instance, and each call resets the hash from initialHash, so one
 * object can digest successive messages.
 */
package unnamed;

public final class Sha1Digest {

    /**
     * Standard SHA-1 initial hash words H0 to H4, written as signed ints.
     */
    private final int[] initialHash = {
            1732584193,
            -271733879,
            -1732584194,
            271733878,
            -1009589776
        };
    private int[] hashState;
    private int[] schedule;

    public Sha1Digest()
    {
        this.hashState = new int[5];
        this.schedule = new int[80];
    }

    private static int rotateLeft(int value, int bits)
    {
        // The unsigned shift carries the high bits round to the low end; the only callers pass 1,
        // 5 or 30.
        return value << bits | value >>> 32 - bits;
    }

    public final byte[] digest(byte[] message)
    {
        System.arraycopy(this.initialHash, 0, this.hashState, 0, this.initialHash.length);
        byte[] padded = message;
        int rawLen = message.length;

        // pad with 0x80, zeroes and the 64-bit bit length to a multiple of 64 bytes
        int padZeroes;
        int copyLen;
        // The padded length is copyLen + 64, sized so that the message, one 0x80 byte, padZeroes
        // zero bytes and 8 length bytes end exactly on a block boundary. For example, 3 bytes give
        // 52 zeroes and 64 bytes in total, while 60 bytes give 59 zeroes and 128 bytes in total.
        int rem = rawLen % 64;
        if (rem < 56) {
            copyLen = rawLen - rem;
            padZeroes = 55 - rem;
        } else if (rem == 56) {
            copyLen = rawLen + 8;
            padZeroes = 63;
        } else {
            copyLen = rawLen + 64 - rem;
            padZeroes = 63 - rem + 56;
        }

        int totalLen = copyLen + 64;
        byte[] padded2 = new byte[totalLen];
        System.arraycopy(padded, 0, padded2, 0, rawLen);
        int msgPos = rawLen;
        // -128 is the byte 0x80, the single 1 bit that must follow the message.
        padded2[msgPos++] = -128;
        for (int j = 0; j < padZeroes; j++) {
            padded2[msgPos++] = 0;
        }

        // The length is counted in bits and stored big-endian. The long keeps inputs of 256 MiB or
        // more from overflowing.
        long bitLen = (long)rawLen << 3;
        byte b0 = (byte)(((int)(bitLen >> 56)) & 255);
        byte b1 = (byte)(((int)(bitLen >> 48)) & 255);
        byte b2 = (byte)(((int)(bitLen >> 40)) & 255);
        byte b3 = (byte)(((int)(bitLen >> 32)) & 255);
        byte b4 = (byte)(((int)(bitLen >> 24)) & 255);
        byte b5 = (byte)(((int)(bitLen >> 16)) & 255);
        byte b6 = (byte)(((int)(bitLen >> 8)) & 255);
        byte b7 = (byte)(((int)bitLen) & 255);
        padded2[msgPos++] = b0;
        padded2[msgPos++] = b1;
        padded2[msgPos++] = b2;
        padded2[msgPos++] = b3;
        padded2[msgPos++] = b4;
        padded2[msgPos++] = b5;
        padded2[msgPos++] = b6;
        padded2[msgPos++] = b7;
        byte[] finalPadded = padded2;

        int numBlocks = finalPadded.length / 64;
        for (int b = 0; b < numBlocks; b++) {
            for (int w = 0; w < 16; w++) {
                // Packs four bytes big-endian into each of the first 16 words; & 255 strips the
                // sign extension that Java applies to bytes.
                this.schedule[w] = (finalPadded[(b << 6) + (w << 2)] & 255) << 24
                        | (finalPadded[(b << 6) + (w << 2) + 1] & 255) << 16
                        | (finalPadded[(b << 6) + (w << 2) + 2] & 255) << 8
                        | finalPadded[(b << 6) + (w << 2) + 3] & 255;
            }
            for (int t = 16; t <= 79; t++) {
                this.schedule[t] = rotateLeft(
                        this.schedule[t - 3] ^ this.schedule[t - 8]
                        ^ this.schedule[t - 14] ^ this.schedule[t - 16],
                        1);
            }
            // Working variables a to e start from the hash so far; hashState itself changes only
            // after all 80 steps.
            int[] work = new int[5];
            for (int k = 0; k < work.length; k++) {
                work[k] = this.hashState[k];
            }
            // Steps 0-19 use the choose function with the first SHA-1 round constant; the later
            // groups use parity, majority and parity, each with its own constant written in signed
            // decimal.
            for (int t = 0; t <= 19; t++) {
                int temp = rotateLeft(work[0], 5)
                        + (work[1] & work[2] | ~work[1] & work[3])
                        + work[4] + this.schedule[t] + 1518500249;
                work[4] = work[3];
                work[3] = work[2];
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = temp;
            }
            for (int t = 20; t <= 39; t++) {
                int temp = rotateLeft(work[0], 5) + (work[1] ^ work[2] ^ work[3]) + work[4] + this.schedule[t] + 1859775393;
                work[4] = work[3];
                work[3] = work[2];
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = temp;
            }
            for (int t = 40; t <= 59; t++) {
                int temp = rotateLeft(work[0], 5)
                        + (work[1] & work[2] | work[1] & work[3] | work[2] & work[3])
                        + work[4] + this.schedule[t] - 1894007588;
                work[4] = work[3];
                work[3] = work[2];
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = temp;
            }
            for (int t = 60; t <= 79; t++) {
                int temp = rotateLeft(work[0], 5) + (work[1] ^ work[2] ^ work[3]) + work[4] + this.schedule[t] - 899497514;
                work[4] = work[3];
                work[3] = work[2];
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = temp;
            }
            // Addition wraps modulo 2^32, which chains this block's result into the next block.
            for (int k = 0; k < work.length; k++) {
                this.hashState[k] += work[k];
            }
            for (int s = 0; s < this.schedule.length; s++) {
                this.schedule[s] = 0;
            }
        }

        byte[] result = new byte[20];
        for (int r = 0; r < this.hashState.length; r++) {
            int h = this.hashState[r];
            // Emits each state word most significant byte first. The byte cast keeps only the low
            // 8 bits, so a signed shift here gives the same byte as an unsigned one.
            result[r << 2] = (byte)(h >> 24);
            result[(r << 2) + 1] = (byte)(h >>> 16);
            result[(r << 2) + 2] = (byte)(h >>> 8);
            result[(r << 2) + 3] = (byte)h;
        }
        return result;
    }
}
