package game2;

/**
 * String table entry. Contains only the string text and type.
 * {@link #kind} selects the formatting branch in {@link TextKey#getKey()}.
 */
public final class Definition {

    public String name;

    public int kind;
}
