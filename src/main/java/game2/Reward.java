/*
 * Immutable grouping of a unit definition, a count and a label, set once.
 */
package game2;

public final class Reward {
   public final UnitDef unit;

   public final int count;

   public final String label;

   public Reward(UnitDef unit, int count, String label) {
      this.unit = unit;
      this.count = count;
      this.label = label;
   }
}
