/*
 * Stand-in for Minecraft's SkinTextures (class_8685): a player's skin by its texture id.
 */
package net.minecraft;

public record class_8685(String texture) {}
