package mobi.quavavo.model;

/**
 * Tracking endpoints for the player events of one video ad, all held as plain strings. Any of
 * them is null until it is set.
 */
public final class AdDetails {

    public String muteUrl;

    public String unmuteUrl;

    public String pauseUrl;

    public String resumeUrl;

    public String fullscreenUrl;

    public String closeUrl;

    public String closeClickUrl;

    public String finishUrl;

	public final String getMuteUrl() {
		return this.muteUrl;
	}

	public final void setMuteUrl(String value) {
		this.muteUrl = value;
	}

	public final String getUnmuteUrl() {
		return this.unmuteUrl;
	}

	public final void setUnmuteUrl(String value) {
		this.unmuteUrl = value;
	}

	public final String getPauseUrl() {
		return this.pauseUrl;
	}

	public final void setPauseUrl(String value) {
		this.pauseUrl = value;
	}

	public final String getResumeUrl() {
		return this.resumeUrl;
	}

	public final void setResumeUrl(String value) {
		this.resumeUrl = value;
	}

	public final String getFullscreenUrl() {
		return this.fullscreenUrl;
	}

	public final void setFullscreenUrl(String value) {
		this.fullscreenUrl = value;
	}

	public final String getCloseUrl() {
		return this.closeUrl;
	}

	public final void setCloseUrl(String value) {
		this.closeUrl = value;
	}

	public final String getCloseClickUrl() {
		return this.closeClickUrl;
	}

	/**
	 * closeClickUrl can be set only from inside this class or through the public field.
	 */
	private void setCloseClickUrl(String	 value) {
		this.closeClickUrl = value;
	}

	public final String getFinishUrl() {
		return this.finishUrl;
	}

	public final void setFinishUrl(String value) {
		this.finishUrl = value;
	}
}
