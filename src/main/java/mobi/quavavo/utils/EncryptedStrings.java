/*
 * No decryption takes place here: decrypt is a plain lookup in the settings that AdFlexSession
 * reads, so changing a setting at runtime changes the endpoint.
 */
package mobi.quavavo.utils;

/**
 * Endpoints are kept under hidden keys; the SDK's settings file says where each one points.
 */
public final class EncryptedStrings {

	/**
	 * Returns the endpoint the settings file gives for the hidden key, or "" when it gives none.
	 */
	public static String decrypt(String hidden) {
		return AdFlexSession.getProperties().getProperty(hidden, "");
	}

	private EncryptedStrings() {
	}
}
