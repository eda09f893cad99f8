/*
 * Reports the target of each method_2918 call to VexVisuals.onAttack before the vanilla code runs;
 * the player argument is not passed on.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.VexVisuals;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class InteractionManagerMixin {

    @Inject(method = "method_2918", at = @At("HEAD"))
    private void vex$attack(class_1657 player, class_1297 target, CallbackInfo ci) {
        // At HEAD, so the report is made on every call, whatever the vanilla method then does.
        VexVisuals.onAttack(target);
    }
}
