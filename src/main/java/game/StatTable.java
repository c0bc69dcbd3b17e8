/*
 * Groups per-level base and bonus Stats arrays under one kind value.
 */
package game;

// 等级→属性表（基础与成长）。| Level->stats table.
public final class StatTable {
    public int kind;
    public Stats[] basePerLevel;
    public Stats[] bonusPerLevel;
}
