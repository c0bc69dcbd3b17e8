/*
 * Plain holder for thirteen integer unit attributes at one level.
 */
package game;

// 单位基础属性（每级）。| Base stats.
public final class Stats {
    public int hp, mp, attack, defense, magic, mdef, speed, luck, crit, evade, block, points, potion;
}
