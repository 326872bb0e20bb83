package diplomat.model;

/**
 * The two kinds of partner profile.
 */
public enum ProfileType {
	EXTERNAL("External"),
	INTERNAL("Internal");

	private final String label;

	ProfileType (String label) {
		this.label = label;
	}

	@Override
	public String toString () {
		return label;
	}
}
