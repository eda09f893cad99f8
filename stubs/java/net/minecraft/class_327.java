/*
 * Stand-in for Minecraft's TextRenderer (class_327): 6 pixels a character.
 */
package net.minecraft;

public class class_327 {
    public int method_1727(String s) { return 6 * s.codePointCount(0, s.length()); }
}
