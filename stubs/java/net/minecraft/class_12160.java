/*
 * Stand-in for Minecraft's gizmo drawer (class_12160).
 */
package net.minecraft;

public interface class_12160 {}
