package mobi.quavavo.ad.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    // Control-flow counter, raised by Base64Coder.encode when trackUsage is set.
    public static int guard = 0;

    private static final String encodedStrings[] = {
        unscramble("\u0076\u0050\u006c\u0009\u002f"),
        unscramble("\u0003\u002c\u004e\u0041\u0074\u0051\u007d\u005a\u0050\u003e\u0003\u0062\u0045\u0056\u002d\u0003"),
        unscramble("\u0047\u0061\u0049\u0056\u006e\u0053\u0070\n\u0042\u0076\u004a\u0068\u004f\u0040\u002d\u0003"),
        unscramble("\u0046\u0069\u005a\u0050\u006e\u0003\u0067\u0043\u0054\u007f\u0046\u0076\n\u0050\u0072\u005b\u0070"),
        unscramble("\u0076\u0050\u006c\u0009\u002f"),
        unscramble("\u0046\u006a\u0049\u0056\u006e\u0053\u0070\n\u0042\u0076\u004a\u0068\u004f\u0040\u002d\u0003"),
        unscramble("\u0003\u002c\u004f\u004a\u0074\u0051\u007d\u005a\u0050\u003e\u0003\u0062\u0045\u0056\u002d\u0003"),
        unscramble("\u0046\u0069\u005a\u0050\u006e\u0003\u0074\u0046\u0045\u007e\u004d\u0024\u005e\u0041\u006f\u0057"),
        unscramble("\u0062\u0041\u0079\u000b\u0054\u0061\u0047\u0005\u006a\u0078\u0073\u0065\u004e\u0040\u007e\u004d\u0063"),
        unscramble("\u0052\u0033\u0066\u0049\u0025\u0075\u007c\u0013\u0070\u0075\u0017\u0056\u0041\u001c\u004d\u0053"),
        unscramble("\u006b\u0037\u004c\u0073\u002e\u0040\u004e\u001c\u004a\u0046\u0012\u0077\u0073\u0011\u0072\u0062"),
        unscramble("\u0062\u0041\u0079")
    };

    private static IvParameterSpec iv;
    private static SecretKeySpec key;
    private Cipher cipher;

    static {
        AesCipher.iv = new IvParameterSpec(AesCipher.encodedStrings[9].getBytes());
        AesCipher.key = new SecretKeySpec(AesCipher.encodedStrings[10].getBytes(),
                AesCipher.encodedStrings[11]);
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String unscramble(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // //////////// interface ///////////////////////////////

    public AesCipher() {

        try {
            cipher = Cipher.getInstance(encodedStrings[8]);
        }
        catch (final Exception e) {
            // cipher stays null
        }

    }

    /**
     * Encrypts the text and returns the result Base64-encoded.
     */
    public String encrypt(final String text) throws Exception {
        if ((text == null) || (text.length() == 0)) {
            throw new Exception(encodedStrings[7]);
        }
        try {

            cipher.init(Cipher.ENCRYPT_MODE, AesCipher.key, AesCipher.iv);

            final byte[] padded = AesCipher.pad(text)
                .getBytes(encodedStrings[4]);

            final String padedS = Base64Coder.encodeToString(cipher.doFinal(padded), 0);

            return padedS;

        }
        catch (final Exception e) {
            throw new Exception(encodedStrings[5] + e.getMessage()
                + encodedStrings[6] + text + "");
        }
    }

    public String decrypt(final String code) throws Exception {
        if ((code == null) || (code.length() == 0)) {
            throw new Exception(encodedStrings[3]);
        }
        final byte[] encrypted;
        try
        {
            cipher.init(Cipher.DECRYPT_MODE, AesCipher.key, AesCipher.iv);
            encrypted = cipher.doFinal(Base64Coder.decode(code, 0));
        }
        catch (final Exception ex) {
            throw new Exception(encodedStrings[2] + ex.getMessage()
                + encodedStrings[1] + code + "");
        }

        final String result = new String(encrypted, encodedStrings[0])
            .trim();
        return result;
    }

    // Pads the text with spaces up to the next multiple of 16 characters
    private static String pad(final String text) {
        final int b = 32;
        final int k = 16;

        int padLen = k - (text.length() % k);
        String newString = text;
        while (padLen-- > 0) {
            newString += (char) b;
        }
        return newString;
    }

}
