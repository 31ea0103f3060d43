package mobi.quavavo.model;

/**
 * The video's embed link and whether a touch opens it. clickable is false until it is set.
 */
public final class AdFlag {

    public String url;

    public boolean clickable;

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String value) {
		this.url = value;
	}

	public final boolean isClickable() {
		return this.clickable;
	}

	public final void setClickable(boolean value) {
		this.clickable = value;
	}
}
