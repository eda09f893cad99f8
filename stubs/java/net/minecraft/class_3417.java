/*
 * Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays.
 */
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_15224 = new class_3414("entity.arrow.hit_player");
    public static final class_3414 field_14627 = new class_3414("entity.experience_orb.pickup");
    public static final class_3414 field_26982 = new class_3414("block.amethyst_block.hit");
    public static final class_6880<class_3414> field_14793 = new class_6880<>(new class_3414("block.note_block.bell"));
    public static final class_6880<class_3414> field_14622 = new class_6880<>(new class_3414("block.note_block.hat"));
}
