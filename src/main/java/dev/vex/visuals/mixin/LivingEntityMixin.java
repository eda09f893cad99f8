/*
 * Scales the swing duration returned by method_6028 for the client's own entity by the swinganim
 * speed setting; every other entity keeps the vanilla value.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {

    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true)
    private void vex$swingSpeed(CallbackInfoReturnable<Integer> cir) {
        // The identity check against field_1724 limits the change to that single instance.
        if ((Object) this != class_310.method_1551().field_1724) return;
        Module m = Modules.get("swinganim");
        if (!m.enabled) return;
        // The result is rounded and floored at 1: a base of 6 at speed 0.1 gives round(0.6) = 1.
        cir.setReturnValue(Math.max(1, Math.round(cir.getReturnValue() * m.f("speed"))));
    }
}
