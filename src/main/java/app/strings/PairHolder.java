/*
 * Holds two SyncVector references, the ones given to the constructor, as public fields.
 */
package app.strings;

public final class PairHolder {

	public PairHolder(SyncVector v1, SyncVector v2) {
		this.first = new SyncVector();
		this.second = new SyncVector();
		this.first = v1;
		this.second = v2;
	}

	public SyncVector first;
	public SyncVector second;
}
