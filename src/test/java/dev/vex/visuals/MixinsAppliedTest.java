/*
 * Every mixin of the mod's config is woven into its game class by the launch: the class then holds
 * the mixin's vex$ handlers.
 */
package dev.vex.visuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * Each key is a mixin name as listed in the client array of vexvisuals.mixins.json, and each value
 * is the simple name of the net.minecraft class it must be woven into. Map.of takes at most ten
 * pairs, so an eleventh mixin would need Map.ofEntries.
 */
class MixinsAppliedTest {
    private static final Map<String, String> TARGETS = Map.of("EnvInterpolatorMixin", "class_12202",
            "GameRendererMixin", "class_757", "HeldItemRendererMixin", "class_759", "InGameHudMixin", "class_329",
            "InteractionManagerMixin", "class_636", "LivingEntityMixin", "class_1309",
            "LivingEntityRendererMixin", "class_922", "MinecraftClientMixin", "class_310",
            "TextVisitFactoryMixin", "class_5223", "WorldRendererMixin", "class_761");

    @Test
    void allTenMixinsAreApplied() throws Exception {
        TreeSet<String> listed = new TreeSet<>();
        for (JsonElement e : JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream(
                "/vexvisuals.mixins.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("client")) {
            listed.add(e.getAsString());
        }
        // Both sides are compared as sorted sets, so the order of the JSON array does not matter
        // and a name listed twice would not fail.
        assertEquals(new TreeSet<>(TARGETS.keySet()), listed);
        for (var mixin : TARGETS.entrySet()) {
            Class<?> target = Class.forName("net.minecraft." + mixin.getValue());
            // Loading the target by name and finding a declared method containing "vex$" shows the
            // weaving took place; the failure message names the mixin.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.getName().contains("vex$")), mixin.getKey());
        }
    }
}
