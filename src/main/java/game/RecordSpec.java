/*
 * Holds one record's settings; the constructor copies its seven arguments unchanged, widening mode
 * from byte to int, and checks nothing, so minValue may exceed maxValue.
 */
package game;

public final class RecordSpec {
    public int mode;
    public String title;
    public String label;
    public int width;
    public int minValue;
    public int maxValue;
    public int count;

    public RecordSpec(byte mode, int width, int count, String title, String label, int minValue, int maxValue) {
        this.width = width;
        this.count = count;
        this.mode = mode;
        this.title = title;
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
