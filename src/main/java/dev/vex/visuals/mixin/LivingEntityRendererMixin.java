/*
 * Turns a false result from method_4055 into true for the client's own entity while ownnametag is
 * on, unless one of three client or entity conditions rules it out.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.config.Modules;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public class LivingEntityRendererMixin {

    @Inject(method = "method_4055", at = @At("RETURN"), cancellable = true)
    private void vex$ownName(class_1309 entity, double tickDelta, CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = class_310.method_1551();
        // A true result is kept as it is; the override only ever changes false into true.
        if (cir.getReturnValue()) return;
        if (entity != mc.field_1724) return;
        if (!Modules.on("ownnametag")) return;
        // Keeps false when method_1498 is false, when field_1690.method_31044().method_31034() is
        // true, or when the entity's method_5767 is true.
        if (!class_310.method_1498() || mc.field_1690.method_31044().method_31034()
                || entity.method_5767()) return;
        cir.setReturnValue(true);
    }
}
