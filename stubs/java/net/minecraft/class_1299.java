/*
 * Stand-in for Minecraft's EntityType (class_1299): a kind of entity with its size.
 */
package net.minecraft;

public record class_1299(String name, float width, float height) {
    public static final class_1299 field_6112 = new class_1299("lightning_bolt", 0f, 0f);
    public static final class_1299 PLAYER = new class_1299("player", 0.6f, 1.8f);
    public static final class_1299 ZOMBIE = new class_1299("zombie", 0.6f, 1.95f);
}
