/*
 * Stand-in for Minecraft's GameOptions (class_315): HUD hidden, movement and jump keys (W A S D,
 * space), the camera perspective and the field of view.
 */
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    public final class_304 field_1894 = new class_304(87), field_1913 = new class_304(65),
            field_1881 = new class_304(83), field_1849 = new class_304(68), field_1903 = new class_304(32);
    public class_5498 perspective = class_5498.FIRST_PERSON;
    public float fov = 70f;

    public class_5498 method_31044() { return perspective; }
}
