/*
 * toString returns the display label, so "Local" and "Dropbox" appear wherever the constant is
 * turned into text, while name() still gives LOCAL and DROPBOX.
 */
package asia.sejong.comicpal.data.type;

/**
 * Where comic files are browsed from; toString() is the row text of the source list.
 */
public enum SourceKind {
	LOCAL("Local"),
	DROPBOX("Dropbox");

	private String name;

	private SourceKind(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
