/*
 * Stand-in for Minecraft's environment attributes (class_12206): sky and fog colour (RGB).
 */
package net.minecraft;

public final class class_12206 {
    private class_12206() {}

    public static final class_12197<Integer> field_63746 = new class_12197<>("sky_color", 0x78A7FF);
    public static final class_12197<Integer> field_63742 = new class_12197<>("fog_color", 0xC0D8FF);
}
