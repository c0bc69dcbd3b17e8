/*
 * Pairs a text string with a byte tag in public fields.
 */
package game;

public final class LabeledByte {
    public String text;
    public byte kind;

    public LabeledByte(String s, byte b) {
        text = s;
        kind = b;
    }
}
