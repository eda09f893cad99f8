/*
 * Stand-in for Minecraft's environment attribute (class_12197): a named value with its default.
 */
package net.minecraft;

public record class_12197<V>(String name, V defaultValue) {}
