/*
 * Encodes a whole buffer in one pass. Each three input bytes become a 24-bit value written as four
 * characters; a tail of one or two bytes becomes two or three characters plus optional '='. Line
 * breaks follow every 19 groups and the final output. No state is kept between calls, and output
 * always starts at index 0.
 */
package mobi.quavavo.ad.utils;

/**
 * Base64 encoder with the flag semantics of android.util.Base64: NO_PADDING drops '=', NO_WRAP
 * drops the line breaks after every 76 characters and at the end, CRLF breaks lines with "\r\n",
 * URL_SAFE writes '-' and '_' in place of '+' and '/'. The caller sizes the output buffer.
 */
public class Base64Encoder extends ByteCodec
{
    /**
     * 19 groups of 4 characters make lines of 76 characters.
     */
    private static final int LINE_GROUPS = 19;

    public final boolean doPadding;
    public final boolean doNewline;
    public final boolean doCr;
    private final char[] alphabet;

    public Base64Encoder(final int flags, final byte[] output)
    {
        this.buffer = output;
        doPadding = (flags & Base64Coder.FLAG_NO_PADDING) == 0;
        doNewline = (flags & Base64Coder.FLAG_NO_WRAP) == 0;
        doCr = (flags & Base64Coder.FLAG_CRLF) != 0;
        alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            + ((flags & Base64Coder.FLAG_URL_SAFE) == 0 ? "+/" : "-_")).toCharArray();
    }

    @Override
    public int maxOutputSize(final int len)
    {
        // Leaves room for 4/3 growth plus line breaks: 57 bytes encode to 76 characters and a
        // 2-character CRLF, 78 in all, within 57 * 8 / 5 + 10 = 101.
        return len * 8 / 5 + 10;
    }

    /**
     * Encodes the whole input in one call; finish is expected to be true.
     */
    @Override
    public boolean process(final byte[] input, final int offset, final int len, final boolean finish)
    {
        int op = 0;
        int groups = 0;
        int p = offset;
        final int end = offset + len;
        while (p + 3 <= end) {
            final int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
            p += 3;
            op = put(op, v, 4);
            if (++groups == LINE_GROUPS && doNewline) {
                op = newline(op);
                groups = 0;
            }
        }
        final int tail = end - p;
        if (tail > 0) {
            // A tail of one byte fills the top 8 bits and writes 2 characters; a tail of two bytes
            // fills 16 bits and writes 3.
            final int v = ((input[p] & 0xff) << 16) | (tail == 2 ? (input[p + 1] & 0xff) << 8 : 0);
            op = put(op, v, tail + 1);
            for (int i = tail + 1; i < 4 && doPadding; i++) {
                buffer[op++] = '=';
            }
        }
        // Empty input gets no line break; when the last full line already ended at exactly 19
        // groups, groups is 0 and no second break is added.
        if (doNewline && (groups > 0 || tail > 0)) {
            op = newline(op);
        }
        length = op;
        return true;
    }

    // Writes the top `count` six-bit digits of the 24-bit value v.
    private int put(int op, final int v, final int count)
    {
        for (int i = 0; i < count; i++) {
            buffer[op++] = (byte) alphabet[(v >> (18 - 6 * i)) & 0x3f];
        }
        return op;
    }

    private int newline(int op)
    {
        if (doCr) {
            buffer[op++] = '\r';
        }
        buffer[op++] = '\n';
        return op;
    }
}
