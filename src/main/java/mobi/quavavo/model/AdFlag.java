package mobi.quavavo.model;

/**
 * A label with an on/off switch. enabled is false until it is set.
 */
public final class AdFlag {

    public String label;

    public boolean enabled;

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String value) {
		this.label = value;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean value) {
		this.enabled = value;
	}
}
