/*
 * Streaming Base64 decoder. Each input byte is looked up in a 256-entry table, six bits are
 * shifted into value, and every fourth character flushes three bytes to the output buffer. state
 * and value persist across process calls, so input may arrive in chunks; output is appended from
 * the current length. Padding, or finish without padding, flushes a partial group: two characters
 * give one byte, three give two.
 */
package mobi.quavavo.ad.utils;

/**
 * Base64 decoder with the flag semantics of android.util.Base64: URL_SAFE reads '-' and '_' in place
 * of '+' and '/', characters outside the alphabet are skipped, and padding may be left out.
 */
public class Base64Decoder extends ByteCodec
{
    /**
     * Table marks for bytes outside the alphabet and for '='; both are negative, so they never
     * clash with the digits 0 to 63.
     */
    private static final int SKIP = -1;
    private static final int EQUALS = -2;

    private static final int[] STANDARD = table("+/");
    private static final int[] URL_SAFE = table("-_");

    private final int[] alphabet;
    // 0-3: characters of the current group read; 4: one '=' read, one more expected; 5: padding done
    private int state;
    private int value;

    public Base64Decoder(final int flags, final byte[] output)
    {
        this.buffer = output;
        this.alphabet = (flags & Base64Coder.FLAG_URL_SAFE) == 0 ? STANDARD : URL_SAFE;
    }

    private static int[] table(final String lastTwo)
    {
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + lastTwo;
        // 256 entries cover every input byte masked with 0xff, so no lookup goes out of range;
        // whitespace and line breaks map to SKIP and are passed over.
        final int[] table = new int[256];
        java.util.Arrays.fill(table, SKIP);
        for (int i = 0; i < chars.length(); i++) {
            table[chars.charAt(i)] = i;
        }
        table['='] = EQUALS;
        return table;
    }

    @Override
    public int maxOutputSize(final int len)
    {
        // A quarter fewer bytes than characters, plus 10 spare; for example, 100 characters fit in
        // 100 * 3 / 4 + 10 = 85 bytes.
        return len * 3 / 4 + 10;
    }

    /**
     * Returns false on bad input: '=' in the first half of a group, data after the padding, a lone
     * character left over, or a group closed by a single '='.
     */
    @Override
    public boolean process(final byte[] input, final int offset, final int len, final boolean finish)
    {
        int op = length;
        for (int p = offset; p < offset + len; p++) {
            final int d = alphabet[input[p] & 0xff];
            if (d == SKIP) {
                continue;
            }
            if (d >= 0 && state < 4) {
                // Older bits shift past bit 23, but each byte cast keeps only the low eight bits
                // of its shift, so they never reach the output.
                value = (value << 6) | d;
                if (++state == 4) {
                    buffer[op++] = (byte) (value >> 16);
                    buffer[op++] = (byte) (value >> 8);
                    buffer[op++] = (byte) value;
                    state = 0;
                }
            } else if (d == EQUALS && state == 2) {
                // Two characters hold 12 bits; value >> 4 keeps the top eight as one byte and
                // drops the four padding bits.
                buffer[op++] = (byte) (value >> 4);
                state = 4;
            } else if (d == EQUALS && state == 3) {
                // Three characters hold 18 bits; >> 10 and >> 2 give two bytes, and the last two
                // bits are padding.
                buffer[op++] = (byte) (value >> 10);
                buffer[op++] = (byte) (value >> 2);
                state = 5;
            } else if (d == EQUALS && state == 4) {
                state = 5;
            } else {
                length = op;
                return false;
            }
        }
        // Without finish, a partial group waits in state and value for the next call.
        if (finish) {
            if (state == 1 || state == 4) {
                length = op;
                return false;
            }
            if (state == 2) {
                buffer[op++] = (byte) (value >> 4);
            } else if (state == 3) {
                buffer[op++] = (byte) (value >> 10);
                buffer[op++] = (byte) (value >> 2);
            }
            state = 0;
        }
        length = op;
        return true;
    }
}
