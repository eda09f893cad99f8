/*
 * The combat and death rules the effects rest on: combo resets, crit conditions, when the target is
 * dropped, and one death effect per death.
 */
package dev.vex.visuals;

import static dev.vex.visuals.Game.only;
import static dev.vex.visuals.Game.run;
import static dev.vex.visuals.Game.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/**
 * Combo, hit time, crit count and target are static fields of VexVisuals. The tests move the time
 * fields back directly instead of waiting for them in real time.
 */
class VexVisualsTest {
    private final class_310 mc = class_310.method_1551();
    private final class_746 me = mc.field_1724;

    @Test
    void comboResetsOnNewTargetAfterThreeSecondsAndWhenHurt() {
        // The trace runs 1 on entity 2, 1 again on the new target 3, and 2 on the repeat hit.
        // Switching back to 2 drops it to 1, and after the last hit time is moved back 3001 ms one
        // tick clears it to 0.
        run("attack 2", "attack 3", "attack 3");
        assertEquals(2, VexVisuals.combo);
        run("attack 2");
        assertEquals(1, VexVisuals.combo);
        VexVisuals.lastHitTime -= 3001;
        run("tick");
        assertEquals(0, VexVisuals.combo);
        // Being hurt clears a running combo, and the last `hurt 1 -1` gives the health back.
        run("attack 2", "attack 2", "hurt 1 1", "tick", "hurt 1 -1");
        assertEquals(0, VexVisuals.combo);
    }

    /** Jumps and attacks while falling, with one condition spoiled first. */
    private boolean crit(String jump, Runnable spoil) {
        // `tick 20` comes before each jump; `jump` or `tick` is the step being tested, followed by
        // `tick 8` before the spoil and the attack.
        run("tick 20", jump, "tick 8");
        spoil.run();
        int before = VexVisuals.crits;
        run("attack 3");
        // These flags are cleared after every attempt so that one spoiled case does not carry into
        // the next.
        me.climbing = me.inWater = me.riding = false;
        return VexVisuals.crits > before;
    }

    @Test
    void critOnlyWhenEveryConditionHolds() {
        // Only the first case, a clean jump with nothing spoiled, may count a crit. Every other
        // case changes one thing: no jump, climbing, water, riding, an attack on 2 just before,
        // blindness, or a fresh jump only one tick before the attack.
        assertTrue(crit("jump", () -> { }));
        assertFalse(crit("tick", () -> { }));
        assertFalse(crit("jump", () -> me.climbing = true));
        assertFalse(crit("jump", () -> me.inWater = true));
        assertFalse(crit("jump", () -> me.riding = true));
        assertFalse(crit("jump", () -> run("attack 2")));
        assertFalse(crit("jump", () -> run("effect blindness 1 1")));
        run("tick 20");
        assertFalse(crit("jump", () -> run("tick 20", "jump", "tick")));
    }

    @Test
    void targetDroppedAfterItsTimeOrBeyond64Blocks() {
        set("targetesp", "time", 3);
        run("attack 3");
        assertNotNull(VexVisuals.target);
        // With time set to 3, moving the target time back 3100 ms puts it past its limit, so the
        // next tick drops the target.
        VexVisuals.targetTime -= 3100;
        run("tick");
        assertNull(VexVisuals.target);
        run("attack 3");
        class_1297 zombie = mc.field_1687.method_8469(3);
        // Moving zombie 3 far off must also drop the target. The zombie is then put back at (-2,
        // 64, 3) for the other tests.
        zombie.method_24203(100, 64, 0);
        run("tick");
        assertNull(VexVisuals.target);
        zombie.method_24203(-2, 64, 3);
    }

    private long bolts(class_1309 victim) {
        mc.field_1687.method_53875(victim);
        run("tick", "hurt " + victim.method_5628() + " 100");
        // Counting bolt lines over five ticks after the kill would also catch a death effect that
        // fires twice.
        return run("tick 5").stream().filter(s -> s.startsWith("entity added: lightning_bolt")).count();
    }

    @Test
    void eachDeathFiresOnceAndPlayersOnlyWhenAsked() {
        only("deatheffects");
        set("deatheffects", "mode", "Молния");
        set("deatheffects", "players", false);
        class_1309 zombie = new class_1309(class_1299.ZOMBIE, mc.field_1687, "Zombie");
        zombie.method_5838(41);
        // With players off the zombie gives one bolt. With players on the zombie gives none and
        // the player Bob gives one, so the setting switches which kind of entity the effect fires
        // for.
        assertEquals(1, bolts(zombie));
        set("deatheffects", "players", true);
        class_1309 other = new class_1309(class_1299.ZOMBIE, mc.field_1687, "Zombie");
        other.method_5838(42);
        assertEquals(0, bolts(other));
        class_742 bob = new class_742(mc.field_1687, "Bob");
        bob.method_5838(43);
        assertEquals(1, bolts(bob));
        set("deatheffects", "players", false);
    }
}
