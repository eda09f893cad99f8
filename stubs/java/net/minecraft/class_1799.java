/*
 * Stand-in for Minecraft's ItemStack (class_1799): an item with its durability.
 */
package net.minecraft;

/**
 * Empty only when identical to EMPTY, unlike Minecraft's air-or-zero-count check.
 */
public class class_1799 {
    public static final class_1799 EMPTY = new class_1799("air", 0, 0);

    public final String item;
    private final int damage, maxDamage;

    public class_1799(String item, int damage, int maxDamage) {
        this.item = item;
        this.damage = damage;
        this.maxDamage = maxDamage;
    }

    public boolean method_7960() { return this == EMPTY; }

    public boolean method_7963() { return maxDamage > 0; }

    public int method_7919() { return damage; }

    public int method_7936() { return maxDamage; }
}
