/*
 * Stand-in for Minecraft's StatusEffect (class_1291): a named effect with its colour.
 */
package net.minecraft;

public record class_1291(String name, int colour) {
    public class_2561 method_5560() { return class_2561.method_43470(name); }

    public int method_5556() { return colour; }
}
