/*
 * Immutable holder pairing an ItemDef with an index and text, each fixed at construction.
 */
package app.strings;

public final class ItemRef {

	public final ItemDef item;
	public final int index;
	public final String text;

	public ItemRef(ItemDef item, int index, String text){
		this.item = item;
		this.index = index;
		this.text = text;
	}

}
