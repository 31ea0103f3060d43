package mobi.quavavo.utils;

/**
 * Common base of the Base64 encoder and decoder.
 */
abstract class Base64Coder {

	public abstract int maxOutputSize(int length);

	public abstract boolean process(byte[] input, int offset, int len,
			boolean finish);

	/**
	 * process writes into output, and outputLength counts the bytes written, which may be fewer
	 * than output.length.
	 */
	public byte[] output;
	public int outputLength;
}
