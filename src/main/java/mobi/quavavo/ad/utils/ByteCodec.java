package mobi.quavavo.ad.utils;

// Shared state of the Base64 encoder and decoder: the output buffer and the number of bytes written to it.
abstract class ByteCodec
{
    public abstract int maxOutputSize(int len);

    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

    public byte[] buffer;
    public int length;
}
