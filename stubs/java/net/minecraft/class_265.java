/*
 * Stand-in for Minecraft's VoxelShape (class_265): a collision shape, full or empty.
 */
package net.minecraft;

public record class_265(boolean empty) {
    public boolean method_1110() { return empty; }
}
