package mobi.quavavo.model;

/**
 * A name paired with a count. Both are public and start as null and 0.
 */
public final class AdItem {

    public String name;

    public int count;

	public final String getName() {
		return this.name;
	}

	public final void setName (String value) {
		this.name = value;
	}

	public final void setCount(int value) {
		this.count = value;
	}

	public final int getCount() {
		return this.count;
	}
}
