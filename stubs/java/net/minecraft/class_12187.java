/*
 * Stand-in for Minecraft's text gizmo (class_12187) and its style (class_12188).
 */
package net.minecraft;

import java.util.OptionalDouble;

public final class class_12187 {
    private class_12187() {}

    public record class_12188(int argb, float scale, OptionalDouble adjust) {}
}
