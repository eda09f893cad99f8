/*
 * Stand-in for Minecraft's MathHelper (class_3532): the math helpers the mod calls.
 */
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    /**
     * Exact Math.sin, unlike Minecraft, whose sine reads a 65536-entry table, so values can differ
     * slightly.
     */
    public static float method_15374(float x) { return (float) Math.sin(x); }

    public static float method_15355(float x) { return (float) Math.sqrt(x); }

    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static int method_15340(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }

    /** Hue, saturation and value in 0..1 to a 0xRRGGBB colour. */
    public static int method_15369(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6f;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1 - saturation), q = value * (1 - f * saturation), t = value * (1 - (1 - f) * saturation);
        float r, g, b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return method_15340((int) (r * 255), 0, 255) << 16 | method_15340((int) (g * 255), 0, 255) << 8
                | method_15340((int) (b * 255), 0, 255);
    }
}
