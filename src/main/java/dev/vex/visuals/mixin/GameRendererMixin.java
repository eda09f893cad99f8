/*
 * Divides the field of view returned by method_3196 by a zoom factor while the zoom key is held,
 * and cancels method_3198 entirely when norender's hurtcam option is set. The factor and the time
 * of the previous call are kept per instance, so smoothing can carry the factor toward its target
 * across frames.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;

import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * Current divisor for the field of view; 1 means no zoom.
     */
    @Unique private float vex$zoom = 1f;
    /**
     * Time of the previous FOV call, used to measure dt.
     */
    @Unique private long vex$last = System.nanoTime();

    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void vex$fov(class_4184 camera, float tickProgress, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        class_310 mc = class_310.method_1551();
        Module zoom = Modules.get("zoom");
        boolean held = zoom.enabled && mc.field_1755 == null
                && class_3675.method_15987(mc.method_22683(), GLFW.GLFW_KEY_C);
        float target = held ? zoom.f("level") : 1f;
        long now = System.nanoTime();
        // Elapsed seconds, capped at 0.1 so a long gap between calls cannot move the factor in one
        // large jump.
        float dt = Math.min(0.1f, (now - vex$last) / 1_000_000_000f);
        vex$last = now;
        // Each call closes a share of the gap: at 60 calls per second dt is about 0.0167, so dt *
        // 12 = 0.2 and a fifth of the gap is closed; Math.min keeps the step at 1 so it never
        // overshoots.
        if (zoom.bool("smooth")) vex$zoom += (target - vex$zoom) * Math.min(1f, dt * 12f);
        else vex$zoom = target;
        // A factor of 4 turns 70 into 17.5; within 0.001 of 1 the vanilla value is left untouched.
        if (Math.abs(vex$zoom - 1f) > 0.001f) cir.setReturnValue(cir.getReturnValue() / vex$zoom);
    }

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
    private void vex$hurtcam(class_4587 matrices, float tickProgress, CallbackInfo ci) {
        Module m = Modules.get("norender");
        if (m.enabled && m.bool("hurtcam")) ci.cancel();
    }
}
