/*
 * Keeps the player's icon images as Base64 text inside the code, so no image resources are needed.
 * Each constant carries its string, and getBase64 hands it out for decoding into a Bitmap.
 */
package mobi.quavavo.ui;

/**
 * Player icons as Base64 PNG data, decoded with AdFlexUtils.decodeBase64Image. Each is a plain
 * placeholder: a filled circle, red for mute, green for unmute, blue for play, orange for replay.
 */
public enum AdIcon {
	MUTE("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAZ0lEQVR42u3XwQ0AIAgEQcuh/yrsSgswGhSQMx6J752fUMpLU0Wa5qVEQzDWuAnhFT9CeMe3EFFxFSI6vkTcik8RfwNuxwcEAQQQQEA6gH8BBCB9IYFYySCWUoi1HOIwgTjNII7T6OmEEArXaqWtCAAAAABJRU5ErkJggg=="),
	UNMUTE("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAZ0lEQVR42u3Xyw0AEBBFUeUoQrE6pQAhmN8TbxLre3ZmUnppci1t54VETTDSuAihFb9CaMePEFbxLYR1fInwik8RfwO84wOCAAIIICAcwL8AAhC+kECsZBBLKcRaDnGYQJxmEMep9XQmbND4BnHL4gAAAABJRU5ErkJggg=="),
	PLAY_ICON("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAZ0lEQVR42u3Xyw0AEBBFUZUoTMW6ogAhmN8TbxLre3ZmUnppcqlt54VETTDSuAihFb9CaMePEFbxLYR1fInwik8RfwO84wOCAAIIICAcwL8AAhC+kECsZBBLKcRaDnGYQJxmEMep9XR0Z353T9xVjwAAAABJRU5ErkJggg=="),
	REPLAY("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAZ0lEQVR42u3Xyw0AEBBFUUUoW53aoAAhmN8TbxLre3ZmUnppaslt54VETTDSuAihFb9CaMePEFbxLYR1fInwik8RfwO84wOCAAIIICAcwL8AAhC+kECsZBBLKcRaDnGYQJxmEMep9XTpX0jeTa0aJgAAAABJRU5ErkJggg==");

	/**
	 * The exact string given to the constructor; it never changes. The test pins the constant
	 * order MUTE, UNMUTE, PLAY_ICON, REPLAY and expects each image to decode 32 pixels wide.
	 */
	private final String base64;

	AdIcon(String base64) {
		this.base64 = base64;
	}

	public final String getBase64() {
		return base64;
	}
}
