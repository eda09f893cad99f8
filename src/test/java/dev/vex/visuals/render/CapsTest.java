/*
 * The caps that keep the effect lists and the notes short.
 */
package dev.vex.visuals.render;

import static dev.vex.visuals.Game.frame;
import static dev.vex.visuals.Game.only;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.vex.visuals.config.Modules;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/**
 * Fills each effect list past its cap and counts what one frame draws, then checks that
 * notifications keep only the newest five until they expire. Each part starts from Fx.clear() and
 * puts changed module settings back afterwards, because Modules is reached statically and shared.
 */
class CapsTest {
    private final class_310 mc = class_310.method_1551();

    /**
     * Reads the number after "gizmos " in a frame dump, up to the next space; a dump without it
     * makes this throw.
     */
    static int lines(String frame) { return Integer.parseInt(frame.split("gizmos ")[1].split(" ")[0]); }

    @Test
    void circlesDamageNumbersAndParticlesAreCapped() {
        only();
        class_1309 zombie = (class_1309) mc.field_1687.method_8469(3);
        Fx.clear();
        Modules.get("jumpcircles").enabled = true;
        for (int i = 0; i < 25; i++) Fx.addCircle(new class_243(0, 64, 0));
        // 25 circles are added but 20 × 48 lines are expected, so at most 20 circles remain, each
        // drawn with 48 segments.
        assertEquals(20 * 48, lines(frame()));
        Modules.get("jumpcircles").enabled = false;

        Fx.clear();
        for (int i = 0; i < 45; i++) Fx.addDamage(zombie, 1);
        // The number of split pieces minus one is the number of "gizmo text" entries, so 40 of the
        // 45 numbers remain.
        assertEquals(40, frame().split("gizmo text").length - 1);

        Fx.clear();
        Modules.get("hitparticles").get("mode").str = "Искры";
        Modules.get("hitparticles").get("count").setNum(30);
        Modules.get("hitparticles").get("life").setNum(3);
        for (int i = 0; i < 11; i++) Fx.addHitParticles(zombie, true);
        assertEquals(600, lines(frame()));
        Fx.clear();
        Modules.get("hitparticles").get("mode").reset();
        Modules.get("hitparticles").get("count").reset();
        Modules.get("hitparticles").get("life").reset();
    }

    @Test
    void fiveNotesAtMostAndGoneAfterTwoAndAHalfSeconds() throws Exception {
        for (int i = 0; i < 7; i++) Hud.notify("Note" + i, "включён", true);
        String shown = frame();
        assertFalse(shown.contains("Note1"));
        // Notes 2 to 6 are the newest five, so the older Note1 must be gone.
        for (int i = 2; i < 7; i++) assertTrue(shown.contains("Note" + i), shown);
        // 2.6 s is just past the 2.5 s lifetime the test name gives, so no note may remain.
        Thread.sleep(2600);
        assertFalse(frame().contains("Note"));
    }
}
