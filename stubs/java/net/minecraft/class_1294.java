/*
 * Stand-in for Minecraft's StatusEffects (class_1294).
 */
package net.minecraft;

public final class class_1294 {
    private class_1294() {}

    public static final class_6880<class_1291> field_5919 = new class_6880<>(new class_1291("Blindness", 0x1F1F23));
}
