/*
 * Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): passed through only.
 */
package net.minecraft;

public class class_11659 {}
