/*
 * Stand-in for Minecraft's environment attribute interpolator (class_12202): the world here has one
 * biome and one time of day, so each attribute's value is its default.
 */
package net.minecraft;

public class class_12202 {
    public <V> V method_75689(class_12197<V> attribute, float tickProgress) { return attribute.defaultValue(); }
}
