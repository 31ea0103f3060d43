/*
 * Decodes Base64 text into bytes and sizes output for encoding, with Base64Decoder and
 * Base64Encoder doing the byte-level work. Decoding allocates len*3/4 bytes, runs the decoder over
 * all input in one finishing pass, and trims the buffer to the count the decoder reports. Encoding
 * computes the exact output length from the padding and line-wrap settings before running the
 * encoder. All members are static and the private constructor blocks instantiation.
 */
package mobi.quavavo.utils;

import java.io.UnsupportedEncodingException;

import mobi.quavavo.ad.utils.Base64Decoder;
import mobi.quavavo.ad.utils.Base64Encoder;

public class Base64Codec {

	/**
	 * Bit flags meant to be OR-ed; e.g. NO_WRAP | URL_SAFE is 10.
	 */
	private static int DEFAULT = 0;
	private static int NO_PADDING = 1;
	private static int NO_WRAP = 2;
	private static int CRLF = 4;
	private static int URL_SAFE = 8;
	private static int NO_CLOSE = 16;

	public static byte[] decodeString(String input, int flags) {
		// the given flags are not used; decoding always runs with flags 0
		return decodeBytes(input.getBytes(), 0);
	}

	private static byte[] decodeBytes(byte[] input, int flags) {
		return decodeRange(input, 0, input.length, flags);
	}

	private static byte[] decodeRange(byte[] input, int start,
			int len, int flags) {
		// Four input chars yield at most three bytes, so len*3/4 is an upper bound; e.g. 8 chars
		// give room for 6 bytes.
		Base64Decoder decoder = new Base64Decoder(flags,
				new byte[len * 3 / 4]);
		if (!decoder.process(input, 0, len,
				true)) {
			// A false return from process means the input is not valid Base64.
			throw new IllegalArgumentException("bad base-64");
		}
		byte[] output = decoder.buffer;
		// The buffer is returned as is when full. Otherwise only decoder.length bytes are copied,
		// e.g. "QQ==" gets a 3-byte buffer but yields 1 byte.
		if (decoder.length == output.length) {
			return output;
		}
		int length = decoder.length;

		byte[] result = new byte[length];

		System.arraycopy(output, 0, result, 0, length);

		return result;
	}

	@SuppressWarnings("unused")
	private static String encodeToString(byte[] input,
			int flags) {
		try {
			return new String(encodeRange(input, 0,
					input.length, flags), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unused")
	private static String encodeRangeToString(byte[] input,
			int offset, int len, int flags) {
		try {
			return new String(encodeRange(input, offset,
					len, flags), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unused")
	private static byte[] encodeBytes(byte[] input, int flags) {
		return encodeRange(input, 0, input.length, flags);
	}

	private static byte[] encodeRange(byte[] input, int offset, int len,
			int flag) {
		Base64Encoder coder = new Base64Encoder(flag, null);

		// Each full 3-byte group gives 4 chars; e.g. len 10 gives 3 groups, 12 chars, and with
		// padding the leftover byte adds 4 more, 16 in all.
		int base64length = len / 3 << 2;
		if (coder.doPadding) {
			if (len % 3 > 0) {
				base64length += 4;
			}
		} else {
			// Without padding, 1 leftover byte needs 2 chars and 2 leftover bytes need 3.
			switch (len % 3) {
			default:
				break;
			case 1:
				base64length += 2;
				break;
			case 2:
				base64length += 3;
			}
		}

		// One line ending per started 57-byte input line, which is 76 chars, counted as 2 bytes
		// when CR is added; e.g. len 100 starts 2 lines, adding 2 or 4 bytes.
		if ((coder.doNewline) && (len > 0)) {
			base64length += ((len - 1) / 57 + 1)
					* (coder.doCr ? 2 : 1);
		}

		coder.buffer = new byte[base64length];

		coder.process(input, offset, len, true);

		assert coder.length == base64length;
		return coder.buffer;
	}

	private Base64Codec() {
	}

}
