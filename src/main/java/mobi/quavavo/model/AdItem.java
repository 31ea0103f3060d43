package mobi.quavavo.model;

/**
 * A tracking URL and the second of playback it fires at. Both are public and start as null and 0.
 */
public final class AdItem {

    public String url;

    public int time;

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl (String value) {
		this.url = value;
	}

	public final void setTime(int value) {
		this.time = value;
	}

	public final int getTime() {
		return this.time;
	}
}
