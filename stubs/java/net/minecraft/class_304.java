/*
 * Stand-in for Minecraft's KeyBinding (class_304): pressed while its key is held.
 */
package net.minecraft;

public class class_304 {
    private final int key;

    public class_304(int key) { this.key = key; }

    public boolean method_1434() { return class_3675.method_15987(class_310.method_1551().method_22683(), key); }
}
