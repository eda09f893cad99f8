/*
 * Draws the mod's Hud after the vanilla method_1753 finishes, and cancels method_1736 when the
 * crosshair module is on.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.config.Modules;
import dev.vex.visuals.render.Hud;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudMixin {

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void vex$render(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // At TAIL, so the overlay is drawn over everything the vanilla method has already drawn.
        Hud.render(context);
    }

    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void vex$crosshair(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Cancelling at HEAD skips all of the vanilla method's drawing.
        if (Modules.on("crosshair")) ci.cancel();
    }
}
