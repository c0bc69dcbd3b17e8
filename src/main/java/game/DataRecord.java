/*
 * Plain holder pairing an int slot and a text label with an array of UnitType frames.
 */
package game;

public final class DataRecord {
   public int slot;
   public String label;
   public UnitType[] frames;
}
