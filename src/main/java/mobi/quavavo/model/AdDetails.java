package mobi.quavavo.model;

/**
 * Creative assets and tracking endpoints for one ad, all held as plain strings. Any of them is
 * null until it is set.
 */
public final class AdDetails {

    public String title;

    public String subtitle;

    public String iconUrl;

    public String bannerUrl;

    public String videoUrl;

    public String coverUrl;

    public String impressionUrl;

    public String trackingUrl;

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final void setSubtitle(String value) {
		this.subtitle = value;
	}

	public final String getIconUrl() {
		return this.iconUrl;
	}

	public final void setIconUrl(String value) {
		this.iconUrl = value;
	}

	public final String getBannerUrl() {
		return this.bannerUrl;
	}

	public final void setBannerUrl(String value) {
		this.bannerUrl = value;
	}

	public final String getVideoUrl() {
		return this.videoUrl;
	}

	public final void setVideoUrl(String value) {
		this.videoUrl = value;
	}

	public final String getCoverUrl() {
		return this.coverUrl;
	}

	public final void setCoverUrl(String value) {
		this.coverUrl = value;
	}

	public final String getImpressionUrl() {
		return this.impressionUrl;
	}

	/**
	 * impressionUrl can be set only from inside this class or through the public field.
	 */
	private void setImpressionUrl(String	 value) {
		this.impressionUrl = value;
	}

	public final String getTrackingUrl() {
		return this.trackingUrl;
	}

	public final void setTrackingUrl(String value) {
		this.trackingUrl = value;
	}
}
