/*
 * Drives the client-side visual effects each tick and reacts to the player's attacks, keeping
 * combat state in static fields shared with the rest of the mod. tick first lets Modules save or
 * reload config, then opens the menu on a key press, drops a stale target, resets the combo,
 * spawns jump circles, and finds damage and deaths by comparing each nearby living entity's health
 * with its value from the previous tick. onAttack sets the target, updates combo and crit counts,
 * and plays the hit sound. Effects go to Fx; deaths go through onDeath, which may also spawn a
 * client-only bolt.
 */
package dev.vex.visuals;

import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;
import dev.vex.visuals.gui.ClickGui;
import dev.vex.visuals.render.Fx;
import dev.vex.visuals.render.Hud;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1109;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VexVisuals implements ClientModInitializer {

    public static final Logger LOG = LoggerFactory.getLogger("VexVisuals");
    public static final String NAME = "Vex Visuals";
    public static final String VERSION = "1.0.0";

    /** Текущая цель для TargetESP (null — цели нет). */
    public static class_1309 target = null;
    /**
     * Milliseconds of the last hit on target, compared against the targetesp "time" setting in
     * tick.
     */
    public static long targetTime = 0;

    /**
     * Consecutive hits on the same target; reset on a new target, on taking damage, or 3000 ms
     * after the last hit.
     */
    public static int combo = 0;
    public static int crits = 0;
    public static long lastHitTime = 0;
    public static long lastHurtTime = 0;
    /**
     * Set to 1 on every attack, including ones that hit no living entity.
     */
    public static float hitAnim = 0f;

    /**
     * Key state from the previous tick, so the menu opens only on the press edge and not every
     * tick the key is held.
     */
    private static boolean guiKeyDown = false;
    private static boolean wasOnGround = true;
    /**
     * Health plus method_6067 for each entity id seen last tick, keyed by method_5628; pruned to
     * entities still in range.
     */
    private static final Map<Integer, Float> lastHealth = new HashMap<>();
    /**
     * Ids already reported to onDeath, so each death fires the effect once.
     */
    private static final Set<Integer> deadSeen = new HashSet<>();

    @Override
    public void onInitializeClient() {
        // Must run before any tick, since every Modules.get lookup depends on the registry filled
        // here.
        Modules.init();
        LOG.info("{} {} loaded ({} modules)", NAME, VERSION, Modules.ALL.size());
    }

    public static class_310 mc() { return class_310.method_1551(); }

    // ------------------------------------------------------------------ tick

    /** Колбэк на вкл/выкл модуля (уведомления). */
    public static void onModuleToggled(Module m) {
        if (Modules.on("notifications")) {
            Hud.notify(m.name, m.enabled ? "включён" : "выключен", m.enabled);
        }
    }

    public static void tick() {
        class_310 mc = mc();
        Modules.tick();

        // Клавиша открытия меню: опрашиваем напрямую по guiKey.
        boolean down = mc.method_22683() != null
                && class_3675.method_15987(mc.method_22683(), Modules.guiKey);
        // Opens only when the key was up last tick, field_1755 is null and a player exists.
        if (down && !guiKeyDown && mc.field_1755 == null && mc.field_1724 != null) {
            mc.method_1507(new ClickGui());
        }
        guiKeyDown = down;

        class_746 me = mc.field_1724;
        // With no player or world, all per-entity state is cleared so ids from a previous world
        // cannot give false health deltas later.
        if (me == null || mc.field_1687 == null) {
            target = null;
            lastHealth.clear();
            deadSeen.clear();
            Fx.clear();
            return;
        }

        // сброс цели: удалена, умерла, истекло время или слишком далеко
        if (target != null) {
            // The setting is in seconds; a value of 5 keeps the target for 5000 ms after the last
            // hit.
            double keep = Modules.get("targetesp").num("time") * 1000.0;
            if (target.method_31481()
                    || (target.method_29504() && target.field_6213 > 15)
                    || System.currentTimeMillis() - targetTime > keep
                    || target.method_5858(me) > 64 * 64) {
                target = null;
            }
        }
        // получили урон — комбо сбрасывается
        if (me.field_6235 == 9) { combo = 0; lastHurtTime = System.currentTimeMillis(); }
        if (System.currentTimeMillis() - lastHitTime > 3000) combo = 0;

        boolean ground = me.method_24828();
        Module jc = Modules.get("jumpcircles");
        if (jc.enabled && !me.method_7325()) {
            String mode = jc.mode("mode");
            // A jump needs the player on the ground last tick, off it now, and rising faster than
            // 0.2 per tick.
            boolean jumped = wasOnGround && !ground && me.method_18798().field_1351 > 0.2;
            boolean landed = !wasOnGround && ground;
            // Mode "Приземление" draws only landings, "Прыжок" only jumps; any other mode draws
            // both.
            if ((jumped && !mode.equals("Приземление")) || (landed && !mode.equals("Прыжок"))) {
                Fx.addCircle(new class_243(me.method_23317(), me.method_23318(), me.method_23321()));
            }
        }
        // Stored after the check so the next tick compares against this tick's ground state.
        wasOnGround = ground;

        Fx.tick(me);

        // детект урона/смерти по дельте здоровья
        Set<Integer> alive = new HashSet<>();
        for (class_1297 e : mc.field_1687.method_18112()) {
            // Only living entities within a method_5858 value of 48 * 48 = 2304 are tracked;
            // others drop out of the maps below.
            if (!(e instanceof class_1309 live) || e.method_5858(me) > 48 * 48) continue;
            int id = e.method_5628();
            alive.add(id);
            float hp = live.method_6032() + live.method_6067();
            // put returns last tick's value; an entity seen for the first time has none and so
            // shows no damage number.
            Float prev = lastHealth.put(id, hp);
            // Changes of 0.05 or less are ignored, and the player's own health never shows. Going
            // from 20 to 14.5 gives a delta of 5.5; a heal gives a negative delta.
            if (prev != null && Math.abs(prev - hp) > 0.05f && e != me) {
                Module di = Modules.get("damageindicators");
                if (di.enabled && (hp < prev || di.bool("heal")) && !live.method_5767()) {
                    Fx.addDamage(live, prev - hp);
                }
            }
            if (live.method_29504() || hp <= 0) {
                // Set.add is true only the first time, so onDeath fires once; an entity that is
                // alive again is removed and can fire again.
                if (deadSeen.add(id)) onDeath(live);
            } else {
                deadSeen.remove(id);
            }
        }
        // Drops entities that left range or the world, so a returning entity starts with no
        // previous health.
        lastHealth.keySet().retainAll(alive);
        deadSeen.retainAll(alive);
    }

    private static void onDeath(class_1309 e) {
        Module m = Modules.get("deatheffects");
        if (!m.enabled || e == mc().field_1724) return;
        // With "players" on, only class_1657 deaths give effects.
        if (m.bool("players") && !(e instanceof class_1657)) return;
        String mode = m.mode("mode");
        if (mode.equals("Молния")) {
            // молния как чисто клиентская сущность
            class_1538 bolt = new class_1538(class_1299.field_6112, mc().field_1687);
            bolt.method_29498(true);
            // A random negative id between -1,000,999 and -1000, so bolts spawned close together
            // are unlikely to share an id.
            bolt.method_5838(-1000 - ThreadLocalRandom.current().nextInt(1_000_000));
            bolt.method_24203(e.method_23317(), e.method_23318(), e.method_23321());
            mc().field_1687.method_53875(bolt);
        }
        Fx.addDeath(e, mode, m.color("color"));
    }

    // ----------------------------------------------------------------- attack

    /** Вызывается при атаке игроком сущности. */
    public static void onAttack(class_1297 entity) {
        class_310 mc = mc();
        class_746 me = mc.field_1724;
        if (me == null) return;
        long now = System.currentTimeMillis();
        hitAnim = 1f;

        if (entity instanceof class_1309 live && live.method_5805()) {
            // Switching target restarts the count, so the first hit on a new entity leaves combo
            // at 1.
            if (target != live) combo = 0;
            target = live;
            targetTime = now;
            combo++;
            lastHitTime = now;
            // A hit counts as a crit only when every condition holds: method_7261(0.5f) above 0.9,
            // positive field_6017, off the ground, and none of the other checks true.
            boolean crit = me.method_7261(0.5f) > 0.9f
                    && me.field_6017 > 0f && !me.method_24828() && !me.method_6101()
                    && !me.method_5799() && !me.method_6059(class_1294.field_5919)
                    && !me.method_5765();
            if (crit) crits++;
            Module hp = Modules.get("hitparticles");
            if (hp.enabled) Fx.addHitParticles(live, crit);
        }

        Module sound = Modules.get("hitsound");
        if (sound.enabled) {
            float vol = sound.f("volume");
            float pitch = sound.f("pitch");
            class_1109 ss = switch (sound.mode("mode")) {
                case "Колокол" -> class_1109.method_4757(class_3417.field_14793.comp_349(), pitch, vol);
                case "Стрела" -> class_1109.method_4757(class_3417.field_15224, pitch, vol);
                case "Опыт" -> class_1109.method_4757(class_3417.field_14627, pitch, vol);
                case "Аметист" -> class_1109.method_4757(class_3417.field_26982, pitch, vol);
                // Any mode not listed, including one from a hand-edited config, plays this sound.
                default -> class_1109.method_4757(class_3417.field_14622.comp_349(), pitch, vol);
            };
            mc.method_1483().method_4873(ss);
        }
    }

    /** Радужный цвет (24 бит). */
    public static int rainbow(long offsetMs, float sat, float bri) {
        // The hue goes once around every 4000 ms; an offset of 1000 ms puts the color a quarter
        // turn ahead.
        float hue = ((System.currentTimeMillis() + offsetMs) % 4000) / 4000f;
        // The mask drops the top byte and keeps only 24-bit RGB.
        return class_3532.method_15369(hue, sat, bri) & 0xFFFFFF;
    }
}
