/*
 * Holds three long timestamps for an ad: created, loaded and expires. They are written through
 * public setters or the public fields, and since the getters are private, outside code reads the
 * fields.
 */
package mobi.quavavo.model;

public final class AdTimes {

    public long createdAt;

    public long loadedAt;

    public long expiresAt;

	private long getCreatedAt() {
		return this.createdAt;
	}

	public final void setCreatedAt(long value) {
		this.createdAt = value;
	}

	private long getLoadedAt() {
		return this.loadedAt;
	}

	public final void setLoadedAt(long value) {
		this.loadedAt = value;
	}

	private long getExpiresAt() {
		return this.expiresAt;
	}

	public final void setExpiresAt(long value) {
		this.expiresAt = value;
	}
}
