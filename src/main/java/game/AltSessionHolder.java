package game;

/**
 * Object MainCanvas creates at start-up and keeps in {@link MainCanvas#altSession}.
 * Nothing in the program reads from it.
 */
public final class AltSessionHolder {
}
