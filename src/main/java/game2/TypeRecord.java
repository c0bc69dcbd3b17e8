/*
 * Plain holder that copies its seven constructor arguments into public mutable fields. kind is
 * widened from byte to int, and nothing checks minValue against maxValue.
 */
package game2;

public final class TypeRecord {

  public TypeRecord(byte kind, int group, int index, String title, String code, int minValue, int maxValue) {
    this.group = group;
    this.index = index;
    this.kind = kind;
    this.title = title;
    this.code = code;
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public int group;
  public int index;
  public int kind;
  public String title;
  public String code;
  public int minValue, maxValue;
}
