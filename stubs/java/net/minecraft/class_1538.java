/*
 * Stand-in for Minecraft's LightningEntity (class_1538).
 */
package net.minecraft;

/**
 * Only stores the cosmetic flag.
 */
public class class_1538 extends class_1297 {
    public boolean cosmetic;

    public class_1538(class_1299 type, class_638 world) { super(type, world); }

    public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }
}
