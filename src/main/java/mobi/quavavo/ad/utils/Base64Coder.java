package mobi.quavavo.ad.utils;

/**
 * Encodes and decodes byte arrays in Base64.
 */
public class Base64Coder
{
    // Flag bits for the flags parameter of encode and decode.

    /**
     * Default value for the flags.
     */
    public static final int FLAG_DEFAULT = 0;

    public static final int FLAG_NO_PADDING = 1;

    public static final int FLAG_NO_WRAP = 2;

    public static final int FLAG_CRLF = 4;

    public static final int FLAG_URL_SAFE = 8;

    public static final int FLAG_NO_CLOSE = 16;

    final static boolean assertionsDisabled;

    // When set, encode() increments AesCipher.guard.
    public static boolean trackUsage = false;

    private static final String encodedStrings[] = {
        unscramble("\u0030\n\u0070\u0078\u0032\u0033\u0018\u0071\u0075\u0066\u0066"),
        unscramble("\u0007\u0038\u0039\u0019\u0003\u0011\"\u005d"),
        unscramble("\u0007\u0038\u0039\u0019\u0003\u0011\"\u005d")
    };

    static {
        assertionsDisabled = !Base64Coder.class.desiredAssertionStatus();
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String unscramble(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // Decode a Base64 string to a byte array
    public static byte[] decode(final String input, final int flags) {
      return decode(input.getBytes(), flags);
    }

    // ----------------------------------------------------------------
    // Decode a byte array using the given flags to a byte array
    // ----------------------------------------------------------------
    public static byte[] decode(final byte[] input, final int flags) {
        return decode(input, 0, input.length, flags);
    }

    /*
     * Decoder
     */
    public static byte[] decode(final byte[] input, final int offset, final int len, final int flags)
    {
        // Allocate space for the most data the input could represent.
        final Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException(encodedStrings[0]);
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.length == decoder.buffer.length) {
            return decoder.buffer;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        final byte[] temp = new byte[decoder.length];
        System.arraycopy(decoder.buffer, 0, temp, 0, decoder.length);
        return temp;
    }

    public static String encodeToString(final byte[] input, final int flags) {
        try
        {
            return new String(encode(input, flags), encodedStrings[1]);
        }
        catch (final java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    // Encode part of a byte array to a String
    public static String encodeToString(final byte[] input, final int offset, final int len,
                                         final int flags)
    {
        try
        {
            return new String(encode(input, offset, len, flags), encodedStrings[2]);
        }
        catch (final java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    // Encode a byte array
    public static byte[] encode(final byte[] input, final int flags) {
        return encode(input, 0, input.length, flags);
    }

    /*
     * Encoder
     */
    public static byte[] encode(final byte[] input, final int offset, final int len, final int flags)
    {
        final Base64Encoder encoder = new Base64Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0:
                break;
                case 1:
                    output_len += 2;
                break;
                case 2:
                    output_len += 3;
                break;
            }
        }

        // Account for the newlines, if any.
        if (encoder.doNewline && len > 0) {
            output_len += ((len - 1) / 57 + 1) * (encoder.doCr ? 2 : 1);
        }

        encoder.buffer = new byte[output_len];

        // Assertion: we claimed the output length would be enough.
        encoder.process(input, offset, len, true);
        if (!assertionsDisabled && encoder.length != output_len) {
            throw new AssertionError();
        }

        if (Base64Coder.trackUsage) {
            AesCipher.guard++;
        }

        return encoder.buffer;
    }

    private Base64Coder() {
        // Not instantiable.
    }
}
