/*
 * Stand-in for Minecraft's GameRenderer (class_757): camera, field of view, hurt tilt, the held item
 * renderer and the environment attribute interpolator.
 */
package net.minecraft;

public class class_757 {
    private final class_4184 camera = new class_4184();
    public final class_759 heldItemRenderer = new class_759();
    public final class_12202 environment = new class_12202();
    public boolean hurtTiltRan;

    public class_4184 method_19418() { return camera; }

    public float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return class_310.method_1551().field_1690.fov;
    }

    /** Tilts the view while the player's hurt ticks run. */
    public void method_3198(class_4587 matrices, float tickProgress) {
        hurtTiltRan = true;
        class_746 p = class_310.method_1551().field_1724;
        float hurt = p.field_6235 - tickProgress;
        if (hurt > 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(hurt / 10f * hurt / 10f * 3.1415927f) * 14f));
    }
}
