/*
 * Stand-in for Minecraft's CharInput (class_11905): a typed code point.
 */
package net.minecraft;

public record class_11905(int comp_4793) {
    public boolean method_74227() { return comp_4793 >= 32 && comp_4793 != 127 && comp_4793 != 167; }
}
