/*
 * Overrides two interpolated attribute values at the end of method_75689 while the customsky
 * module is enabled. Attribute field_63746 gets the sky colour and field_63742 gets the fog
 * colour, each either fixed from the module settings or taken from VexVisuals.rainbow. Every other
 * attribute keeps the value the method computed.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.VexVisuals;
import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;

import net.minecraft.class_12197;
import net.minecraft.class_12202;
import net.minecraft.class_12206;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_12202.class)
public class EnvInterpolatorMixin {

    @Inject(method = "method_75689", at = @At("RETURN"), cancellable = true)
    private <V> void vex$sky(class_12197<V> attribute, float tickProgress, CallbackInfoReturnable<V> cir) {
        // Leaves the computed value alone until Modules.ALL has entries, so no module lookup
        // happens before the list is filled.
        if (Modules.ALL.isEmpty()) return;
        Module m = Modules.get("customsky");
        if (!m.enabled) return;
        boolean rainbow = m.bool("rainbow");
        // Attributes are matched by identity with ==, so only these two exact instances are
        // replaced.
        if (attribute == class_12206.field_63746) {
            cir.setReturnValue((V) (Integer) (rainbow ? VexVisuals.rainbow(0L, 0.55f, 0.8f) : m.color("sky")));
        } else if (attribute == class_12206.field_63742) {
            cir.setReturnValue((V) (Integer) (rainbow ? VexVisuals.rainbow(600L, 0.4f, 0.95f) : m.color("fog")));
        }
    }
}
