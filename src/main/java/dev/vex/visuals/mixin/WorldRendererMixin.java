/*
 * Hands the first argument of an inner-class constructor call in method_76647 to Fx.draw, then
 * passes that same argument on unchanged.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.render.Fx;

import net.minecraft.class_12160;
import net.minecraft.class_12177;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_761.class)
public class WorldRendererMixin {

    @ModifyArg(method = "method_76647",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_761$class_12351;<init>(Lnet/minecraft/class_12160;Lnet/minecraft/class_12160;)V"),
        index = 0)
    private class_12160 vex$gizmos(class_12160 drawer) {
        // The cast requires the drawer passed here to be a class_12177; any other type would throw
        // ClassCastException.
        Fx.draw((class_12177) drawer);
        return drawer;
    }
}
