/*
 * Reshapes first-person held-item rendering from three modules. viewmodel offsets and scales each
 * hand's matrix stack inside method_3228 and can zero the equip progress passed to method_3224.
 * swinganim replaces the swing transform in method_65816 with one of several preset animations and
 * cancels the original, so only the preset is applied. Every preset works on the passed matrix
 * stack, so the order of its translate and rotate calls shapes the final pose.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public class HeldItemRendererMixin {

    /**
     * Runs right after the first method_22903 call on the stack, so the offset and scale apply to
     * everything this hand draws after that point.
     */
    @Inject(method = "method_3228", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_4587;method_22903()V", shift = At.Shift.AFTER, ordinal = 0))
    private void vex$viewModel(class_742 player, float tickProgress, float pitch, class_1268 hand,
                               float swingProgress, class_1799 item, float equipProgress,
                               class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
        Module m = Modules.get("viewmodel");
        if (!m.enabled) return;
        // Hand field_5808 reads the mx/my/mz settings; any other hand reads ox/oy/oz.
        boolean main = hand == class_1268.field_5808;
        matrices.method_46416(m.f(main ? "mx" : "ox"), m.f(main ? "my" : "oy"), m.f(main ? "mz" : "oz"));
        float scale = m.f("scale");
        // A scale of exactly 1 is skipped because it would change nothing.
        if (scale != 1f) matrices.method_22905(scale, scale, scale);
    }

    /**
     * Replaces the first float argument at entry, so with noequip set the method always sees an
     * equip progress of 0.
     */
    @ModifyVariable(method = "method_3224", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float vex$noEquip(float equipProgress) {
        Module m = Modules.get("viewmodel");
        return m.enabled && m.bool("noequip") ? 0f : equipProgress;
    }

    @Inject(method = "method_65816", at = @At("HEAD"), cancellable = true)
    private void vex$swing(float swingProgress, class_4587 matrices, int side, class_1306 arm, CallbackInfo ci) {
        Module m = Modules.get("swinganim");
        if (!m.enabled) return;
        // sqrtSwing peaks earlier than sinSwing: at swingProgress 0.25 the square root is 0.5 and
        // sin(0.5π) = 1, while sinSwing reaches 1 only at 0.5.
        float sqrtSwing = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
        float sinSwing = class_3532.method_15374(swingProgress * 3.1415927f);
        // Mode names are matched as exact strings; any value other than the four listed falls to
        // the default animation.
        switch (m.mode("mode")) {
            case "Слайд" -> {
                matrices.method_46416(side * -0.1f * sqrtSwing, 0.05f * sqrtSwing, -0.1f * sqrtSwing);
                // Multiplying by side mirrors the horizontal offsets and these rotations, so the
                // same preset works for either arm.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45f - 25f * sqrtSwing)));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -30f * sqrtSwing));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-40f * sqrtSwing));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45f));
            }
            case "Удар" -> {
                matrices.method_46416(side * 0.05f * sinSwing, 0.1f * sinSwing, -0.45f * sinSwing);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-25f * sqrtSwing));
            }
            case "Низкая" -> {
                matrices.method_46416(side * -0.2f * sqrtSwing, -0.25f * sinSwing, -0.15f * sinSwing);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45f - 20f * sqrtSwing)));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-60f * sqrtSwing));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45f));
            }
            case "Вращение" -> {
                matrices.method_46416(0f, 0.05f * sinSwing, -0.1f * sinSwing);
                // The rotation turns a full -360 degrees, in step with swingProgress from 0 to 1.
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-360f * swingProgress));
            }
            default -> {
                // Smoothstep 3t² − 2t³: t = 0.25 gives 0.0625 * 2.5 = 0.15625 and t = 0.5 gives
                // 0.5, so the wave starts and ends gently.
                float eased = swingProgress * swingProgress * (3f - 2f * swingProgress);
                float wave = class_3532.method_15374(eased * 3.1415927f);
                matrices.method_46416(side * -0.3f * wave, 0.1f * wave, -0.15f * wave);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45f - 15f * wave)));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -15f * wave));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-70f * wave));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45f));
            }
        }
        // Cancelling after any branch keeps the vanilla swing transform from being applied on top
        // of the preset.
        ci.cancel();
    }
}
