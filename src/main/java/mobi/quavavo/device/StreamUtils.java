/*
 * Copies everything left in an input stream to an output stream in chunks of up to 1024 bytes; it
 * neither closes nor flushes either stream.
 */
package mobi.quavavo.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

	public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			for (int bytesRead = 0; (bytesRead = inputStream.read(buffer, 0, 1024)) != -1; outputStream.write(buffer, 0, bytesRead))
				;
		} catch (Exception ee) {
			throw ee;
		}
	}
}
