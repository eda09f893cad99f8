/*
 * Stand-in for Minecraft's TickManager: the world's tick rate.
 */
package net.minecraft;

public class class_9137 {
    public float method_54748() { return 20f; }
}
