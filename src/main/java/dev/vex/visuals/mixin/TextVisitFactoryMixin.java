/*
 * Rewrites the string argument of method_27473 at entry, replacing each occurrence of the name
 * from method_1548().method_1676() with nameprotect's name setting. Text passes through unchanged
 * whenever any of the guard conditions fails.
 */
package dev.vex.visuals.mixin;

import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;

import net.minecraft.class_310;
import net.minecraft.class_5223;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_5223.class)
public class TextVisitFactoryMixin {

    @ModifyVariable(method = "method_27473", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private static String vex$protect(String text) {
        // The hook is static and sees every string, so null, empty input or an empty module list
        // return at once.
        if (text == null || text.isEmpty() || Modules.ALL.isEmpty()) return text;
        Module m = Modules.get("nameprotect");
        if (!m.enabled) return text;
        class_310 mc = class_310.method_1551();
        String name = mc.method_1548() == null ? null : mc.method_1548().method_1676();
        // An empty name is rejected because Java's replace with an empty target would insert the
        // alias between every character.
        if (name == null || name.isEmpty() || !text.contains(name)) return text;
        return text.replace(name, m.mode("name"));
    }
}
