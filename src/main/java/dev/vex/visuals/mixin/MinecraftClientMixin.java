/*
 * Calls VexVisuals.tick once at the end of every run of the client's method_1574.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.VexVisuals;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientMixin {

    @Inject(method = "method_1574", at = @At("TAIL"))
    private void vex$tick(CallbackInfo ci) {
        // At TAIL, so the tick runs after all of the vanilla method's work for that call.
        VexVisuals.tick();
    }
}
