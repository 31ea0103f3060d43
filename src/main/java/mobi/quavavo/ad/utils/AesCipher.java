package mobi.quavavo.ad.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    // Control-flow counter, raised by Base64Coder.encode when trackUsage is set.
    public static int guard = 0;

    private static final String encodedStrings[] = {
        unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble("")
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
