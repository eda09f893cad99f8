/*
 * Draws a set of heads-up widgets from one per-frame render entry point that reads the client,
 * checks which modules are on and calls each widget in a fixed order, so later widgets paint over
 * earlier ones. Static fields carry state between frames: click timestamps for the per-second
 * counters, a smoothed speed value, easing values for key highlights and the target panel, and a
 * short queue of notes fed by notify. render must run once per frame, because the click poll, the
 * speed update and the decay of VexVisuals.hitAnim all advance on each call. All shapes and text
 * go through R2D, and colours are packed ARGB ints.
 */
package dev.vex.visuals.render;

import dev.vex.visuals.VexVisuals;
import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;

import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_408;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7532;

import org.lwjgl.glfw.GLFW;

public final class Hud {
    private Hud() {}

    // ---- notifications
    private record Note(String title, String text, boolean on, long start) {}
    /**
     * Kept oldest-first; notify caps it at five entries and notifications removes entries older
     * than 2500 ms.
     */
    private static final List<Note> notes = new ArrayList<>();

    /**
     * Stamps the note with the current wall-clock time; when a sixth note arrives the oldest is
     * dropped, so at most five are ever queued.
     */
    public static void notify(String title, String text, boolean on) {
        notes.add(new Note(title, text, on, System.currentTimeMillis()));
        if (notes.size() > 5) notes.remove(0);
    }

    // ---- click tracking
    private static final ArrayDeque<Long> lClicks = new ArrayDeque<>();
    /**
     * Press timestamps in ms, oldest first; pollClicks drops anything older than one second, so
     * size() is the clicks-per-second count shown on the mouse keys.
     */
    private static final ArrayDeque<Long> rClicks = new ArrayDeque<>();
    /**
     * Button state from the previous poll, used to detect a press edge and also shown as the held
     * state of the LMB and RMB keys.
     */
    private static boolean lDown, rDown;

    // ---- target hud
    private static float targetHp = -1f, targetAlpha;
    /**
     * targetHp is the eased health drawn in the bar, with -1 meaning not yet set; targetAlpha
     * fades the panel, and lastTarget keeps the last shown entity so the panel can fade out after
     * VexVisuals.target becomes null.
     */
    private static class_1309 lastTarget;

    // ---- bps
    private static double bps;
    /**
     * Horizontal position from the previous speed sample, and the field_6012 value it was taken
     * at.
     */
    private static double lx, lz;
    private static long lastBpsTick;

    // style
    private static final int BG       = 0xC8121218;
    private static final int BORDER   = 0x26FFFFFF;
    private static final int TXT      = 0xFFEDEDF5;
    private static final int SUB      = 0xFF9A9AAE;

    /**
     * Returns before drawing when there is no player or when field_1842 of the options is set; in
     * that case clicks, speed and hitAnim are not updated either.
     */
    public static void render(class_332 c) {
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        if (p == null || mc.field_1690.field_1842) return;
        int accent = Modules.accent();

        // Input and speed are sampled before any widget so keystrokes and info show this frame's
        // values.
        pollClicks(mc);
        updateBps(p);

        if (Modules.on("watermark")) watermark(c, mc, accent);
        if (Modules.on("info")) info(c, mc, p);
        if (Modules.on("keystrokes")) keystrokes(c, mc, accent);
        if (Modules.on("potions")) potions(c, mc, p);
        if (Modules.on("armorhud")) armor(c, mc, p);
        if (Modules.on("combocounter")) combo(c, mc, accent);
        // Called even when its module is off so the panel can fade out; targetHud checks enabled
        // itself.
        targetHud(c, mc, accent);
        if (Modules.on("arraylist")) arraylist(c, mc, accent);
        // Drawn only when method_31034 on the options' method_31044 value is true and no screen is
        // open in field_1755.
        if (Modules.on("crosshair") && mc.field_1690.method_31044().method_31034() && mc.field_1755 == null) crosshair(c, mc);
        // Drawn last so notes sit above every other widget.
        notifications(c, mc, accent);

        // hitAnim loses 0.08 per frame and is clamped at zero; from 1 it reaches 0 after 13
        // frames, which closes the dynamic crosshair gap again.
        VexVisuals.hitAnim = Math.max(0f, VexVisuals.hitAnim - 0.08f);
    }

    // ---------------------------------------------------------------- input tracking

    private static void pollClicks(class_310 mc) {
        // Reads raw button state from GLFW with the window handle; a button counts as down only
        // while no screen is open, so clicks in menus are not tracked.
        long h = mc.method_22683().method_4490();
        boolean l = GLFW.glfwGetMouseButton(h, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS && mc.field_1755 == null;
        boolean r = GLFW.glfwGetMouseButton(h, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS && mc.field_1755 == null;
        long now = System.currentTimeMillis();
        // A timestamp is added only on the up-to-down edge, so holding a button counts as one
        // click.
        if (l && !lDown) lClicks.add(now);
        if (r && !rDown) rClicks.add(now);
        // Saving the state after the edge test makes the next frame see the button as held; the
        // loops below then drop timestamps more than 1000 ms old.
        lDown = l; rDown = r;
        while (!lClicks.isEmpty() && now - lClicks.peekFirst() > 1000) lClicks.pollFirst();
        while (!rClicks.isEmpty() && now - rClicks.peekFirst() > 1000) rClicks.pollFirst();
    }

    /**
     * Recomputes only when field_6012 has changed, so extra frames between changes don't register
     * as zero speed.
     */
    private static void updateBps(class_746 p) {
        long t = p.field_6012;
        if (t != lastBpsTick) {
            // lx and lz start at 0, so the first sample measures distance from the origin;
            // anything beyond 5 blocks exceeds the cap below and is zeroed.
            double dx = p.method_23317() - lx, dz = p.method_23321() - lz;
            // Horizontal distance since the last sample times 20 is a per-second rate when
            // field_6012 advances 20 times a second; moving 0.25 on x and 0 on z gives 5.0.
            double cur = Math.sqrt(dx * dx + dz * dz) * 20.0;
            if (cur > 100) cur = 0; // discard implausible speed spikes
            // Exponential smoothing with weight 0.4 on the new sample: from 0, a steady 5.0 reads
            // 2.0, then 3.2, then 3.92.
            bps = bps * 0.6 + cur * 0.4;
            lx = p.method_23317(); lz = p.method_23321();
            lastBpsTick = t;
        }
    }

    // ---------------------------------------------------------------- widgets

    private static void watermark(class_332 c, class_310 mc, int accent) {
        // Builds an optional tail from fps and HH:mm time, joined by a bullet when both are on.
        Module m = Modules.get("watermark");
        StringBuilder sb = new StringBuilder();
        if (m.bool("fps")) sb.append(mc.method_47599()).append(" fps");
        if (m.bool("time")) {
            if (sb.length() > 0) sb.append("  \u2022  ");
            LocalTime t = LocalTime.now();
            sb.append(String.format("%02d:%02d", t.getHour(), t.getMinute()));
        }
        String tail = sb.toString();
        String title = VexVisuals.NAME;
        int x = 6, y = 6;
        // 24 px for the badge and padding plus the title, then either 6 px of end padding or the
        // tail plus 14 px for divider and gaps; a 60 px title and 40 px tail give 138.
        int w = 24 + R2D.width(title) + (tail.isEmpty() ? 6 : R2D.width(tail) + 14);
        R2D.panel(c, x, y, x + w, y + 18, 5, BG, BORDER);
        R2D.round(c, x + 4, y + 4, x + 14, y + 14, 3, 0xFF000000 | accent);
        R2D.text(c, "V", x + 6, y + 5, 0xFFFFFFFF);
        R2D.text(c, title, x + 18, y + 5, TXT);
        if (!tail.isEmpty()) {
            // The divider sits 4 px past the title's end, and the tail starts 6 px after it.
            int sx = x + 22 + R2D.width(title);
            c.method_25294(sx, y + 5, sx + 1, y + 13, 0x40FFFFFF);
            R2D.text(c, tail, sx + 6, y + 5, SUB);
        }
    }

    private static void info(class_332 c, class_310 mc, class_746 p) {
        Module m = Modules.get("info");
        List<String> parts = new ArrayList<>();
        if (m.bool("coords"))
            parts.add(String.format("Xyz: %d, %d, %d",
                    (int) Math.floor(p.method_23317()), (int) Math.floor(p.method_23318()), (int) Math.floor(p.method_23321())));
        if (m.bool("bps"))
            parts.add(String.format("Bps: %.1f", bps).replace(',', '.'));
        if (m.bool("ping")) {
            // Falls back to 0 when method_1562 is null or has no entry for the player's
            // method_5667.
            class_640 e = mc.method_1562() == null ? null : mc.method_1562().method_2871(p.method_5667());
            parts.add("Ping: " + (e == null ? 0 : e.method_2959()));
        }
        if (parts.isEmpty()) return;
        String s = String.join("  ", parts);
        // Raised to 30 px above the bottom while the open screen is a class_408, otherwise 14 px.
        int y = c.method_51443() - (mc.field_1755 instanceof class_408 ? 30 : 14);
        R2D.panel(c, 4, y - 3, 12 + R2D.width(s), y + 11, 4, BG, BORDER);
        R2D.text(c, s, 8, y, TXT);
    }

    private static final float[] keyAnim = new float[8]; // W A S D LMB RMB SPACE, last slot unused

    /**
     * Placement comes from the x and y settings as percentages of screen size; everything is drawn
     * inside a translated and scaled matrix so the grid keeps unscaled 20 px keys, and the push
     * must stay paired with the pop at the end.
     */
    private static void keystrokes(class_332 c, class_310 mc, int accent) {
        Module m = Modules.get("keystrokes");
        float sc = m.f("scale");
        int baseX = (int) (c.method_51421() * m.num("x") / 100.0);
        int baseY = (int) (c.method_51443() * m.num("y") / 100.0);
        c.method_51448().pushMatrix();
        c.method_51448().translate(baseX, baseY);
        c.method_51448().scale(sc, sc);

        int s = 20, g = 2;
        boolean[] st = {
                mc.field_1690.field_1894.method_1434(), mc.field_1690.field_1913.method_1434(), mc.field_1690.field_1881.method_1434(),
                mc.field_1690.field_1849.method_1434(), lDown, rDown, mc.field_1690.field_1903.method_1434(), false
        };
        // Each highlight moves 35% of the way toward 1 while held or 0 when released, per frame;
        // the eighth slot is never updated.
        for (int i = 0; i < 7; i++) keyAnim[i] = R2D.approach(keyAnim[i], st[i] ? 1f : 0f, 0.35f);

        key(c, s + g, 0, s, s, "W", keyAnim[0], accent);
        key(c, 0, s + g, s, s, "A", keyAnim[1], accent);
        key(c, s + g, s + g, s, s, "S", keyAnim[2], accent);
        key(c, (s + g) * 2, s + g, s, s, "D", keyAnim[3], accent);

        int y = (s + g) * 2;
        // Three keys plus two gaps, 64 px, matching the width of the A S D row.
        int full = s * 3 + g * 2;
        if (m.bool("mouse")) {
            // hw = (64 - 2) / 2 = 31 and the right key gets 64 - 31 - 2 = 31, so the two halves
            // fill the row exactly even when the split is odd.
            int hw = (full - g) / 2;
            key(c, 0, y, hw, s, "LMB " + lClicks.size(), keyAnim[4], accent);
            key(c, hw + g, y, full - hw - g, s, "RMB " + rClicks.size(), keyAnim[5], accent);
            y += s + g;
        }
        if (m.bool("space")) {
            float a = keyAnim[6];
            R2D.panel(c, 0, y, full, y + 12, 4, R2D.lerp(BG, 0xE0000000 | accent, a), BORDER);
            // A 24 by 2 bar centred in the space key, brightening with the same highlight.
            c.method_25294(full / 2 - 12, y + 5, full / 2 + 12, y + 7, R2D.lerp(0xFFBBBBCC, 0xFFFFFFFF, a));
        }
        c.method_51448().popMatrix();
    }

    /**
     * Fill and label colour blend from idle to accent by a; the label is centred horizontally and
     * vertically with (h - 8) / 2 + 1, which takes 8 px as the glyph height.
     */
    private static void key(class_332 c, int x, int y, int w, int h, String label, float a, int accent) {
        R2D.panel(c, x, y, x + w, y + h, 4, R2D.lerp(BG, 0xE0000000 | accent, a), BORDER);
        int tw = R2D.width(label);
        R2D.text(c, label, x + (w - tw) / 2, y + (h - 8) / 2 + 1, R2D.lerp(TXT, 0xFFFFFFFF, a));
    }

    private static void potions(class_332 c, class_310 mc, class_746 p) {
        List<class_1293> sorted = new ArrayList<>(p.method_6026());
        if (sorted.isEmpty()) return;
        // Ascending by method_5584.
        sorted.sort(Comparator.comparingInt(class_1293::method_5584));
        int x = 6, y = 30, w = 0;
        List<String[]> rows = new ArrayList<>();
        for (class_1293 e : sorted) {
            String name = e.method_5579().comp_349().method_5560().getString()
                    + (e.method_5578() > 0 ? " " + (e.method_5578() + 1) : "");
            String time = class_1292.method_5577(e, 1f, mc.field_1687.method_54719().method_54748()).getString();
            // The colour from method_5556 travels as a string in the row and is parsed back when
            // the dot is drawn.
            rows.add(new String[]{ name, time, String.valueOf(e.method_5579().comp_349().method_5556()) });
            // The widest row sets the panel width: name plus time plus 22 px for the dot and
            // spacing.
            w = Math.max(w, R2D.width(name) + R2D.width(time) + 22);
        }
        // 14 px header plus 11 px per row.
        int h = 14 + rows.size() * 11;
        R2D.panel(c, x, y, x + w, y + h, 5, BG, BORDER);
        R2D.text(c, "Potions", x + 6, y + 4, TXT);
        int yy = y + 15;
        for (String[] r : rows) {
            R2D.circle(c, x + 8, yy + 3, 2, 0xFF000000 | Integer.parseInt(r[2]));
            R2D.text(c, r[0], x + 13, yy, TXT);
            // Time is right-aligned 5 px inside the panel edge.
            R2D.text(c, r[1], x + w - 5 - R2D.width(r[1]), yy, SUB);
            yy += 11;
        }
    }

    private static void armor(class_332 c, class_310 mc, class_746 p) {
        // Hidden while method_68878 or method_7325 is true.
        if (p.method_68878() || p.method_7325()) return;
        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        List<class_1799> items = new ArrayList<>();
        for (class_1304 s : slots) {
            class_1799 st = p.method_6118(s);
            // Empty stacks are skipped so the remaining items pack left without gaps.
            if (!st.method_7960()) items.add(st);
        }
        if (items.isEmpty()) return;
        // First item sits 98 px right of screen centre and 21 px above the bottom; each next one
        // is 18 px further right.
        int cx = c.method_51421() / 2 + 98, y = c.method_51443() - 21;
        for (int i = 0; i < items.size(); i++) {
            class_1799 st = items.get(i);
            int x = cx + i * 18;
            c.method_51427(st, x, y);
            if (st.method_7963()) {
                // Remaining durability share: method_7919 of 100 against method_7936 of 400 gives
                // 0.75, passed as frac / 3 = 0.25 to method_15369 for the bar colour.
                float frac = 1.0f - (float) st.method_7919() / st.method_7936();
                int col = class_3532.method_15369(frac / 3f, 0.8f, 1f);
                c.method_25294(x + 1, y + 16, x + 15, y + 18, 0xA0000000);
                // Fill is 14 px times frac, so 0.75 gives 10 px over the dark backing strip.
                c.method_25294(x + 1, y + 16, x + 1 + (int) (14 * frac), y + 17, 0xFF000000 | col);
            }
        }
    }

    private static void combo(class_332 c, class_310 mc, int accent) {
        Module m = Modules.get("combocounter");
        // Hidden only when more than 4 s have passed since lastHitTime and combo is zero; a
        // nonzero combo keeps it visible indefinitely.
        if (System.currentTimeMillis() - VexVisuals.lastHitTime > 4000 && VexVisuals.combo == 0) return;
        List<String> parts = new ArrayList<>();
        if (m.bool("combo")) parts.add("Combo: " + VexVisuals.combo);
        if (m.bool("crits")) parts.add("Crits: " + VexVisuals.crits);
        if (parts.isEmpty()) return;
        String s = String.join("  \u2022  ", parts);
        int w = R2D.width(s) + 12;
        // The x setting is the panel's centre, so half the width is subtracted.
        int x = (int) (c.method_51421() * m.num("x") / 100.0) - w / 2;
        int y = (int) (c.method_51443() * m.num("y") / 100.0);
        R2D.panel(c, x, y, x + w, y + 14, 4, BG, BORDER);
        c.method_25294(x + 4, y + 12, x + w - 4, y + 13, 0xFF000000 | accent);
        R2D.text(c, s, x + 6, y + 3, TXT);
    }

    private static void targetHud(class_332 c, class_310 mc, int accent) {
        Module m = Modules.get("targethud");
        class_1309 t = VexVisuals.target;
        // show needs the module on and a current target; lastTarget keeps the previous entity so
        // the panel fades out with its last data.
        boolean show = m.enabled && t != null;
        if (show) lastTarget = t;
        targetAlpha = R2D.approach(targetAlpha, show ? 1f : 0f, 0.2f);
        // Below 0.02 alpha nothing is drawn, which also stops work once the fade-out ends.
        if (targetAlpha < 0.02f || lastTarget == null) return;
        class_1309 e = lastTarget;

        float hp = Math.max(0, e.method_6032());
        // At least 1 so the bar fraction never divides by zero.
        float max = Math.max(1, e.method_6063());
        // Snaps to the real health on first use and on every frame while nothing is shown, so
        // easing runs only while a target is displayed.
        if (targetHp < 0 || !show) targetHp = hp;
        targetHp = R2D.approach(targetHp, hp, 0.15f);

        int w = 128, h = 40;
        int x = (int) (c.method_51421() * m.num("x") / 100.0);
        int y = (int) (c.method_51443() * m.num("y") / 100.0);
        float a = targetAlpha;
        c.method_51448().pushMatrix();
        // Translate to the centre, scale from 0.85 up to 1.0 with alpha, translate back: the panel
        // grows in place as it fades in.
        c.method_51448().translate(x + w / 2f, y + h / 2f);
        float sc = 0.85f + 0.15f * a;
        c.method_51448().scale(sc, sc);
        c.method_51448().translate(-w / 2f, -h / 2f);

        // mul scales the existing alpha of BG and BORDER rather than replacing it.
        R2D.panel(c, 0, 0, w, h, 6, R2D.mul(BG, a), R2D.mul(BORDER, a));

        if (e instanceof class_742 pl) {
            class_7532.method_44443(c, pl.method_52814(), 5, 5, 30, R2D.a(0xFFFFFF, a));
        } else {
            R2D.round(c, 5, 5, 35, 35, 4, R2D.a(accent, a * 0.6f));
            // Entities that are not class_742 get an accent square with the upper-cased first
            // character of their name.
            String l = e.method_5477().getString().substring(0, 1).toUpperCase();
            R2D.text(c, l, 20 - R2D.width(l) / 2, 16, R2D.a(0xFFFFFF, a));
        }

        // Trimmed to w - 46 = 82 px, the same width as the health bar.
        String name = R2D.trim(e.method_5477().getString(), w - 46, 1.0f);
        R2D.text(c, name, 40, 6, R2D.a(0xEDEDF5, a));
        String hps = String.format("%.1f", hp).replace(',', '.') + " HP";
        R2D.small(c, hps, 40, 17, R2D.a(0x9A9AAE, a), 0.75f);

        if (m.bool("armor")) {
            // Items are laid right to left 10 px apart at 0.6 scale, the first at x 114, 14 px
            // from the right edge.
            int ix = w - 4;
            for (class_1304 s : new class_1304[]{class_1304.field_6173, class_1304.field_6169,
                    class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
                class_1799 st = e.method_6118(s);
                if (st.method_7960()) continue;
                ix -= 10;
                c.method_51448().pushMatrix();
                c.method_51448().translate(ix, 15);
                c.method_51448().scale(0.6f, 0.6f);
                c.method_51427(st, 0, 0);
                c.method_51448().popMatrix();
            }
        }
        // health bar with a lighter highlight strip
        int bx = 40, by = 29, bw = w - 46;
        R2D.round(c, bx, by, bx + bw, by + 5, 2, R2D.a(0x2A2A33, a));
        // Clamped to 0..1; targetHp 10 of max 20 gives 0.5 and a fill of 41 px out of 82.
        float frac = class_3532.method_15363(targetHp / max, 0f, 1f);
        // Accent moved 45% toward white with alpha stripped, so a() can apply the fade alpha.
        int highlight = R2D.lerp(0xFF000000 | accent, 0xFFFFFFFF, 0.45f) & 0xFFFFFF;
        int fw = (int) (bw * frac);
        // The bar is drawn only when wider than 2 px; the top 2 px strip adds the highlight.
        if (fw > 2) {
            R2D.round(c, bx, by, bx + fw, by + 5, 2, R2D.a(accent, a));
            R2D.round(c, bx, by, bx + fw, by + 2, 1, R2D.a(highlight, a * 0.6f));
        }
        c.method_51448().popMatrix();
    }

    private static void arraylist(class_332 c, class_310 mc, int accent) {
        List<Module> on = new ArrayList<>();
        // Only enabled, non-fixed modules; sorted widest name first and drawn one 11 px row each
        // down the right edge.
        for (Module m : Modules.ALL) if (m.enabled && !m.fixed) on.add(m);
        on.sort(Comparator.comparingInt((Module m) -> R2D.width(m.name)).reversed());
        int sw = c.method_51421(), y = 4;
        int i = 0;
        for (Module m : on) {
            int w = R2D.width(m.name) + 8;
            c.method_25294(sw - w - 4, y, sw - 4, y + 11, BG);
            // Each row offsets the rainbow phase by 120 per index, so neighbouring stripes differ
            // in colour.
            c.method_25294(sw - 4, y, sw - 2, y + 11, 0xFF000000 | VexVisuals.rainbow(i * 120L, 0.45f, 1f));
            R2D.text(c, m.name, sw - w, y + 2, TXT);
            y += 11; i++;
        }
    }

    private static void crosshair(class_332 c, class_310 mc) {
        Module m = Modules.get("crosshair");
        int cx = c.method_51421() / 2, cy = c.method_51443() / 2;
        int col = 0xFF000000 | m.color("color");
        // With dynamic on, the gap widens by round(hitAnim * 3); hitAnim 0.5 adds 2 px.
        int gap = (int) m.num("gap") + (m.bool("dynamic") ? Math.round(VexVisuals.hitAnim * 3) : 0);
        int len = (int) m.num("length"), th = (int) m.num("thickness");
        // Thickness is split around the centre: th 3 gives h0 1 and h1 2, so vertical arms span cx
        // - 1 to cx + 2.
        int h0 = th / 2, h1 = th - h0;
        c.method_25294(cx - h0, cy - gap - len, cx + h1, cy - gap, col); // up
        // The +1 on the down and right arms leaves gap pixels on each side of the centre pixel,
        // matching the up and left arms.
        c.method_25294(cx - h0, cy + gap + 1, cx + h1, cy + gap + 1 + len, col); // down
        c.method_25294(cx - gap - len, cy - h0, cx - gap, cy + h1, col); // left
        c.method_25294(cx + gap + 1, cy - h0, cx + gap + 1 + len, cy + h1, col); // right
        if (m.bool("dot")) c.method_25294(cx - h0, cy - h0, cx + h1, cy + h1, col);
    }

    /**
     * First pass removes notes older than 2500 ms from the shared list; the second draws the
     * newest at the bottom and stacks older ones 22 px upward.
     */
    private static void notifications(class_332 c, class_310 mc, int accent) {
        long now = System.currentTimeMillis();
        int sw = c.method_51421(), sh = c.method_51443();
        int y = sh - 30;
        Iterator<Note> it = notes.iterator();
        List<Note> alive = new ArrayList<>();
        while (it.hasNext()) {
            Note n = it.next();
            if (now - n.start > 2500) { it.remove(); continue; }
            alive.add(n);
        }
        for (int i = alive.size() - 1; i >= 0; i--) {
            Note n = alive.get(i);
            float t = (now - n.start) / 2500f;
            // Slides in over the first 10% of life (250 ms), holds, then slides out over the last
            // 15% (375 ms).
            float slide = t < 0.1f ? t / 0.1f : (t > 0.85f ? 1f - (t - 0.85f) / 0.15f : 1f);
            // Ease-out curve: a linear 0.5 becomes 0.75.
            slide = 1f - (1f - slide) * (1f - slide);
            String s = n.title + " " + n.text;
            int w = R2D.width(s) + 26;
            // At slide 1 the panel's right edge sits 6 px from the screen edge; smaller values
            // push it off-screen by the rest of its width.
            int x = (int) (sw - 6 - w * slide);
            R2D.panel(c, x, y, x + w, y + 18, 5, BG, BORDER);
            R2D.circle(c, x + 10, y + 9, 3, n.on ? 0xFF000000 | accent : 0xFF5A5A66);
            R2D.text(c, n.title, x + 18, y + 5, TXT);
            R2D.text(c, n.text, x + 18 + R2D.width(n.title + " "), y + 5, n.on ? 0xFF000000 | accent : SUB);
            // thin progress
            c.method_25294(x + 4, y + 16, x + 4 + (int) ((w - 8) * (1f - t)), y + 17, 0x60FFFFFF);
            y -= 22;
        }
    }
}
