/*
 * Holds every in-world effect as static lists: the add methods append timestamped entries or
 * particles, tick keeps player trail points and the ambient particle cloud up to date, and draw
 * moves the particles by frame time and then emits geometry through the collector. Timed effects
 * are removed during drawing once their normalized time reaches 1, and particle lists are trimmed
 * by age or by fixed caps. draw stores the camera position and its left and up vectors in static
 * fields before any effect is drawn, and the billboard helpers read those fields to turn flat
 * shapes toward the viewer. All state is static and unsynchronized, so every method is meant to
 * run on the same thread.
 */
package dev.vex.visuals.render;

import dev.vex.visuals.VexVisuals;
import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Random;

import net.minecraft.class_12177;
import net.minecraft.class_12187;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_746;

import org.joml.Vector3fc;

/**
 * All in-world effects.
 */
public final class Fx {
    private Fx() {
    }

    /**
     * One shared generator for all random spawn offsets, speeds, lifetimes and shape picks.
     */
    private static final Random R = new Random();
    /**
     * A mutable particle. age and life are in seconds, spin is an angle in radians, and shape
     * selects the drawing in updateAndDrawParticles: 1 star, 2 spark streak, 3 heart, 4 cube,
     * anything else a glow disc.
     */
    private static final class Particle {
        double x, y, z, vx, vy, vz;
        float age, life, size, spin;
        int color, shape;
        boolean gravity;
    }
    /**
     * Burst particles from hits and deaths. They are removed once age reaches life, and
     * addHitParticles drops the oldest entries beyond 600.
     */
    private static final List<Particle> particles = new ArrayList<>();
    /**
     * Ambient world particles kept around the local player. tick removes and refills them, while
     * the draw pass only moves them and marks collided ones as expired.
     */
    private static final List<Particle> ambient = new ArrayList<>();
    /**
     * start is in wall-clock milliseconds and is compared with currentTimeMillis in drawCircles.
     */
    private record Circle(class_243 pos, long start) {}
    private static final List<Circle> circles = new ArrayList<>();
    /**
     * drift is the x offset reached at the end of the indicator's life, because drawDamage
     * multiplies it by normalized time. It lies in [-0.2, 0.2).
     */
    private record Damage(class_243 pos, float amount, long start, double drift) {}
    private static final List<Damage> damages = new ArrayList<>();
    private record Soul(class_243 pos, float height, int color, long start) {}
    private static final List<Soul> souls = new ArrayList<>();
    /**
     * Recent positions per player, keyed by the integer that tick reads from each player and that
     * drawTrails passes back to the world lookup. The oldest point is at the head of each deque.
     */
    private static final Map<Integer, ArrayDeque<class_243>> trails = new HashMap<>();
    /**
     * Nano time of the previous draw call, used to get the frame delta.
     */
    private static long lastFrame = System.nanoTime();
    /**
     * Camera position and billboard basis. They hold defaults until the first draw and are then
     * overwritten at the start of every draw.
     */
    private static class_243 camPos = class_243.field_1353;
    private static class_243 left = new class_243(-1, 0, 0);
    private static class_243 up = new class_243(0, 1, 0);

    /**
     * Empties every effect list and all trail history at once. lastFrame and the camera fields are
     * kept.
     */
    public static void clear() {
        particles.clear();
        ambient.clear();
        circles.clear();
        damages.clear();
        souls.clear();
        trails.clear();
    }

    public static void addCircle(class_243 pos) {
        // The ring is lifted 0.02 above the given position.
        circles.add(new Circle(pos.method_1031(0, 0.02, 0), System.currentTimeMillis()));
        // Entries are appended in time order, so index 0 is the oldest. Past 20 circles the oldest
        // is dropped.
        if (circles.size() > 20) {
            circles.remove(0);
        }
    }

    public static void addDamage(class_1309 entity, float amount) {
        class_238 box = entity.method_5829();
        // Horizontal position is random within the box footprint, centered on the entity. Height
        // is 0.2 above the box's upper y value. drift is drawn from [-0.2, 0.2).
        damages.add(new Damage(new class_243(
                entity.method_23317() + (R.nextDouble() - 0.5) * box.method_17939(),
                box.field_1325 + 0.2,
                entity.method_23321() + (R.nextDouble() - 0.5) * box.method_17941()),
                amount, System.currentTimeMillis(), (R.nextDouble() - 0.5) * 0.4));
        // Keeps at most 40 indicators and drops the oldest first.
        if (damages.size() > 40) {
            damages.remove(0);
        }
    }

    public static void addHitParticles(class_1309 entity, boolean crit) {
        Module m = Modules.get("hitparticles");
        // A crit doubles the configured count, so a count of 8 spawns 16 particles.
        int count = (int) m.num("count") * (crit ? 2 : 1);
        String mode = m.mode("mode");
        // The mode labels map to shape codes. Any label not listed, including the default one,
        // gives 1, a star.
        int shape = switch (mode) {
            case "Искры" -> 2;
            case "Сердца" -> 3;
            case "Кубы" -> 4;
            default -> 1;
        };
        class_238 box = entity.method_5829();
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = entity.method_23317() + (R.nextDouble() - 0.5) * box.method_17939();
            // Spawn height falls between 35% and 85% of the box height, above its lower y.
            p.y = box.field_1322 + box.method_17940() * (0.35 + R.nextDouble() * 0.5);
            p.z = entity.method_23321() + (R.nextDouble() - 0.5) * box.method_17941();
            // Sparks spread faster, up to ±2.5 horizontally, against ±1.3 for the other shapes.
            // Upward speed is up to 80% of sp.
            double sp = shape == 2 ? 5.0 : 2.6;
            p.vx = (R.nextDouble() - 0.5) * sp;
            p.vy = R.nextDouble() * sp * 0.8;
            p.vz = (R.nextDouble() - 0.5) * sp;
            // The configured lifetime is scaled by a random 0.7–1.3, so life 1.0 gives 0.7–1.3
            // seconds.
            p.life = m.f("life") * (0.7f + R.nextFloat() * 0.6f);
            // Because of operator precedence, sparks get a fixed 0.05 and every other shape gets
            // 0.06–0.11.
            p.size = shape == 2 ? 0.05f : 0.06f + R.nextFloat() * 0.05f;
            p.spin = R.nextFloat() * 6.28f;
            // The i * 150 offset shifts the rainbow hue for each particle in the burst.
            p.color = m.bool("rainbow") ? VexVisuals.rainbow(i * 150L, 0.7f, 1f) : m.color("color");
            p.shape = shape;
            p.gravity = m.bool("gravity");
            particles.add(p);
        }
        // Trims the shared burst list to 600 by dropping the oldest particles. addDeath does not
        // apply this cap.
        while (particles.size() > 600) {
            particles.remove(0);
        }
    }

    public static void addDeath(class_1309 entity, String animation, int color) {
        class_238 box = entity.method_5829();
        // A soul is added only for this label. The particle burst below is spawned for every
        // animation.
        if (animation.equals("Душа")) {
            souls.add(new Soul(new class_243(entity.method_23317(),
                    box.field_1322, entity.method_23321()), (float) box.method_17940(),
                    color, System.currentTimeMillis()));
        }
        // The explosion mode spawns 70 fast particles under gravity. Every other mode spawns 24
        // slow ones that rise 0.6–1.8 per second without gravity, so drag alone slows them.
        int n = animation.equals("Взрыв частиц") ? 70 : 24;
        for (int i = 0; i < n; i++) {
            Particle p = new Particle();
            p.x = entity.method_23317() + (R.nextDouble() - 0.5) * box.method_17939();
            p.y = box.field_1322 + R.nextDouble() * box.method_17940();
            p.z = entity.method_23321() + (R.nextDouble() - 0.5) * box.method_17941();
            double sp = animation.equals("Взрыв частиц") ? 4.5 : 1.2;
            p.vx = (R.nextDouble() - 0.5) * sp;
            p.vy = animation.equals("Взрыв частиц") ? R.nextDouble() * sp : 0.6 + R.nextDouble() * 1.2;
            p.vz = (R.nextDouble() - 0.5) * sp;
            p.life = 1.2f + R.nextFloat();
            p.size = 0.05f + R.nextFloat() * 0.06f;
            p.color = color;
            // One particle in three is a star (shape 1). The rest are glow discs (shape 0).
            p.shape = R.nextInt(3) == 0 ? 1 : 0;
            p.gravity = animation.equals("Взрыв частиц");
            particles.add(p);
        }
    }

    /**
     * Updates trail points and ambient particles from the local player. It reads the world without
     * a null check, so it must only be called while mc.field_1687 is set. Trail points are sampled
     * at each call, not at every frame.
     */
    public static void tick(class_746 self) {
        class_310 mc = class_310.method_1551();
        Module tr = Modules.get("trails");
        if (tr.enabled) {
            int len = (int) tr.num("length");
            List<Integer> seen = new ArrayList<>();
            for (class_1657 player : mc.field_1687.method_18456()) {
                // Skips other players unless "others" is on, skips players for whom either flag
                // method is true, and skips players more than 64 blocks away (squared distance
                // above 4096).
                if ((player != self && !tr.bool("others")) || player.method_5767()
                        || player.method_7325() || player.method_5858(self) > 64 * 64) {
                    continue;
                }
                ArrayDeque<class_243> q = trails.computeIfAbsent(player.method_5628(), k -> new ArrayDeque<>());
                class_243 pos = player.method_73189();
                // A point is recorded only after moving more than 0.02 blocks (squared 0.0004).
                // While the player stands still, each call drops the oldest point instead, so the
                // trail shrinks away.
                if (q.isEmpty() || q.peekLast().method_1025(pos) > 0.0004) {
                    q.addLast(pos);
                } else if (!q.isEmpty()) {
                    q.pollFirst();
                }
                // Caps the trail at the configured length. A length of 0 leaves it empty.
                while (q.size() > len) {
                    q.pollFirst();
                }
                seen.add(player.method_5628());
            }
            // Drops history for players not handled in this pass, for example those who left or
            // went out of range, so the map does not grow.
            trails.keySet().retainAll(seen);
        } else {
            trails.clear();
        }

        Module wp = Modules.get("worldparticles");
        if (wp.enabled) {
            int count = (int) wp.num("count");
            double rad = wp.num("radius");
            String mode = wp.mode("mode");
            // Culls ambient particles that have expired or left the box around the player. The box
            // reaches rad + 2 horizontally and rad vertically.
            ambient.removeIf(p -> p.age > p.life || Math.abs(p.x - self.method_23317()) > rad + 2
                    || Math.abs(p.z - self.method_23321()) > rad + 2 || Math.abs(p.y - self.method_23318()) > rad);
            // Refills to the configured count in a single call. Lowering the count does not remove
            // extras until they expire or leave the box.
            while (ambient.size() < count) {
                Particle p = new Particle();
                p.x = self.method_23317() + (R.nextDouble() * 2 - 1) * rad;
                p.z = self.method_23321() + (R.nextDouble() * 2 - 1) * rad;
                // Snow spawns between 1 and 1 + 0.8·rad above the player's y. Other modes spawn
                // from 0.5 below to 4.5 above it.
                p.y = self.method_23318() + (mode.equals("Снег")
                        ? R.nextDouble() * rad * 0.8 + 1 : R.nextDouble() * 5 - 0.5);
                p.vx = (R.nextDouble() - 0.5) * 0.3;
                p.vz = (R.nextDouble() - 0.5) * 0.3;
                // Snow falls at 0.5–1.0 blocks per second, since draw integrates with dt in
                // seconds. Other modes drift up to ±0.1.
                p.vy = mode.equals("Снег") ? -0.5 - R.nextDouble() * 0.5 : (R.nextDouble() - 0.5) * 0.2;
                // Ambient life is 4–10 seconds. The fade in draw uses 1 second in and 1.5 seconds
                // out.
                p.life = 4 + R.nextFloat() * 6;
                p.size = mode.equals("Снег") ? 0.035f + R.nextFloat() * 0.03f : 0.03f + R.nextFloat() * 0.04f;
                p.spin = R.nextFloat() * 6.28f;
                // Only the star mode uses the twinkling star shape. Snow is always white, and the
                // other modes use the configured colour.
                p.shape = mode.equals("Звёзды") ? 1 : 0;
                p.color = mode.equals("Снег") ? 0xFFFFFF : wp.color("color");
                ambient.add(p);
            }
        } else {
            ambient.clear();
        }
    }

    public static void draw(class_12177 collector) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn, and lastFrame is not advanced, until both the world and the player
        // exist.
        if (mc.field_1687 == null || mc.field_1724 == null) {
            return;
        }
        long now = System.nanoTime();
        // The frame delta is clamped to 0.1 seconds so that a stall does not throw particles far
        // in one step. A 60 fps frame gives about 0.0167.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        // The partial-tick value, passed to every interpolated entity position below.
        float td = mc.method_61966().method_60637(true);
        class_4184 cam = mc.field_1773.method_19418();
        // The camera position and basis must be stored before any effect runs, because the
        // billboard helpers and the distance culls read these static fields.
        camPos = cam.method_71156();
        Vector3fc l = cam.method_35689();
        Vector3fc u = cam.method_19336();
        left = new class_243(l.x(), l.y(), l.z());
        up = new class_243(u.x(), u.y(), u.z());
        // The first-person flag hides the player's own hitbox and hat.
        boolean firstPerson = !cam.method_19333();
        class_746 self = mc.field_1724;

        // Any exception is logged. The effects after the failing one are skipped for this frame,
        // and the next frame tries again.
        try {
        if (Modules.on("hitboxes")) {
            drawHitboxes(collector, td, firstPerson);
        }
        if (Modules.on("trails")) {
            drawTrails(collector, td);
        }
        if (Modules.on("chinahat")) {
            drawHats(collector, td, firstPerson);
        }
        if (Modules.on("attackrange")) {
            drawRange(collector, self.method_30950(td));
        }
        if (Modules.on("jumpcircles")) {
            drawCircles(collector);
        }
        if (Modules.on("targetesp") && VexVisuals.target != null) {
            drawTarget(collector, VexVisuals.target, td);
        }
        // Souls, burst particles and damage numbers are drawn without a module check, so they
        // still finish animating after their module is turned off.
        drawSouls(collector);
        // Particle physics runs here, once per frame with dt, not in tick. Ambient particles are
        // moved only while their module is on.
        updateAndDrawParticles(collector, particles, dt, false);
        if (Modules.on("worldparticles")) {
            updateAndDrawParticles(collector, ambient, dt, true);
        }
            drawDamage(collector);
        } catch (Exception ex) {
            VexVisuals.LOG.error("Vex Visuals render error", ex);
        }
    }

    // ── colour helpers ──

    private static int argb(int rgb, float alpha) {
        // Alpha is clamped to 0–254, so 0.95 gives 242 and 1.0 gives 254, never 255. Any alpha
        // bits in rgb are discarded.
        int a = class_3532.method_15340((int) (alpha * 255), 0, 254);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static int colorOf(Module m, long offset) {
        // Uses the rainbow while the module's "rainbow" setting is on, otherwise the fixed colour.
        return m.bool("rainbow") ? VexVisuals.rainbow(offset, 0.65f, 1f) : m.color("color");
    }

    // ── 3D primitives (double-sided) ──

    private static void fan(class_12177 collector, class_243[] v, int color) {
        // Emits the fan once as given, then again with the center kept first and the rim reversed.
        // For example [c,a,b,d] becomes [c,d,b,a], which gives both windings so the shape shows
        // from either side.
        collector.method_75478(v, color);
        class_243[] r = new class_243[v.length];
        r[0] = v[0];
        for (int i = 1; i < v.length; i++) {
            r[i] = v[v.length - i];
        }
        collector.method_75478(r, color);
    }

    private static void quad2(class_12177 collector, class_243 a, class_243 b, class_243 c, class_243 e, int color) {
        // The second call reverses the vertex order so the quad is visible from both sides.
        collector.method_75474(a, b, c, e, color);
        collector.method_75474(e, c, b, a, color);
    }

    private static void billboardDisc(class_12177 collector, class_243 c, double r, int color, int seg) {
        // seg + 2 vertices: the center plus seg + 1 rim points. The last rim point repeats the
        // first and closes the fan.
        class_243[] v = new class_243[seg + 2];
        v[0] = c;
        for (int i = 0; i <= seg; i++) {
            double a = Math.PI * 2 * i / seg;
            // The rim lies in the plane of the camera's left and up vectors, so the disc always
            // faces the viewer.
            v[i + 1] = c.method_1019(left.method_1021(Math.cos(a) * r))
                    .method_1019(up.method_1021(Math.sin(a) * r));
        }
        fan(collector, v, color);
    }

    private static void billboardStar(class_12177 collector, class_243 c, double r, double rot, int color) {
        int pts = 4;
        // Nine rim points at 45° steps alternate between the full radius r and an inner radius of
        // 0.32·r, giving four tips. rot turns the whole star.
        class_243[] v = new class_243[pts * 2 + 2];
        v[0] = c;
        for (int i = 0; i <= pts * 2; i++) {
            double a = rot + Math.PI * i / pts;
            double rr = i % 2 == 0 ? r : r * 0.32;
            v[i + 1] = c.method_1019(left.method_1021(Math.cos(a) * rr))
                    .method_1019(up.method_1021(Math.sin(a) * rr));
        }
        fan(collector, v, color);
    }

    private static void billboardHeart(class_12177 collector, class_243 c, double r, int color) {
        int seg = 20;
        class_243[] v = new class_243[seg + 2];
        v[0] = c;
        for (int i = 0; i <= seg; i++) {
            double t = Math.PI * 2 * i / seg;
            // A parametric heart curve divided by 17 so its width stays within about ±r. The x
            // extent peaks at 16/17.
            double x = 16 * Math.pow(Math.sin(t), 3) / 17;
            double y = (13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t)) / 17;
            v[i + 1] = c.method_1019(left.method_1021(x * r)).method_1019(up.method_1021(y * r));
        }
        fan(collector, v, color);
    }

    private static void cube(class_12177 collector, class_243 c, double s, double rot, int color) {
        // s is the half-size of the cube. Corners are ±1 in x and z, turned about the vertical
        // axis by rot and scaled by s. y is ±s directly.
        double cs = Math.cos(rot) * s;
        double sn = Math.sin(rot) * s;
        class_243[] b = new class_243[8];
        for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of the index pick the x, y and z side of each corner. The face table
            // below depends on this numbering.
            double x = (i & 1) == 0 ? -1 : 1;
            double y = (i & 2) == 0 ? -s : s;
            double z = (i & 4) == 0 ? -1 : 1;
            b[i] = c.method_1031(x * cs - z * sn, y, x * sn + z * cs);
        }
        int[][] f = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        for (int[] q : f) {
            quad2(collector, b[q[0]], b[q[1]], b[q[2]], b[q[3]], color);
        }
    }

    private static void glow(class_12177 collector, class_243 c, double r, int rgb, float a) {
        // A wide faint halo, 2.4 times the radius at 18% alpha, with a brighter core at 90%.
        billboardDisc(collector, c, r * 2.4, argb(rgb, a * 0.18f), 10);
        billboardDisc(collector, c, r, argb(rgb, a * 0.9f), 10);
    }

    private static void ringLine(class_12177 collector, class_243 c, double r, int color, float width, int seg) {
        class_243 prev = null;
        // seg + 1 points on a horizontal circle give seg line segments. The last point repeats the
        // first and closes the ring.
        for (int i = 0; i <= seg; i++) {
            double a = Math.PI * 2 * i / seg;
            class_243 p = c.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r);
            if (prev != null) {
                collector.method_75473(prev, p, color, width);
            }
            prev = p;
        }
    }

    private static void flatRing(class_12177 collector, class_243 c, double r0, double r1, int color, int seg) {
        // Builds a horizontal annulus from seg double-sided quads spanning r0 to r1 between
        // consecutive angles.
        for (int i = 0; i < seg; i++) {
            double a = Math.PI * 2 * i / seg;
            double b = Math.PI * 2 * (i + 1) / seg;
            class_243 p0 = c.method_1031(Math.cos(a) * r0, 0, Math.sin(a) * r0);
            class_243 p1 = c.method_1031(Math.cos(a) * r1, 0, Math.sin(a) * r1);
            class_243 q0 = c.method_1031(Math.cos(b) * r0, 0, Math.sin(b) * r0);
            class_243 q1 = c.method_1031(Math.cos(b) * r1, 0, Math.sin(b) * r1);
            quad2(collector, p0, p1, q1, q0, color);
        }
    }

    private static class_243 lerpPos(class_1297 entity, float td) {
        return entity.method_30950(td);
    }

    // ── effects ──

    private static void drawHitboxes(class_12177 collector, float td, boolean firstPerson) {
        Module m = Modules.get("hitboxes");
        class_310 mc = class_310.method_1551();
        int rgb = m.color("color");
        float w = m.f("width");
        for (class_1297 ent : mc.field_1687.method_18112()) {
            // Only class_1309 entities are considered. They are skipped when method_5767 is true,
            // when the entity is the player in first person, when the "players" filter is on and
            // the entity is not a class_1657, or when it is more than 64 blocks from the camera.
            if (!(ent instanceof class_1309) || ent.method_5767()) {
                continue;
            }
            if (ent == mc.field_1724 && firstPerson) {
                continue;
            }
            if (m.bool("players") && !(ent instanceof class_1657)) {
                continue;
            }
            if (ent.method_5707(camPos) > 64 * 64) {
                continue;
            }
            class_243 lp = lerpPos(ent, td);
            // The box is shifted by the difference between the interpolated and current positions,
            // so the outline moves smoothly between ticks.
            class_238 box = ent.method_5829().method_997(lp.method_1020(ent.method_73189()));
            boxLines(collector, box, argb(rgb, 0.95f), w);
            if (m.bool("fill")) {
                boxFill(collector, box, argb(rgb, 0.14f));
            }
        }
    }

    private static class_243[] corners(class_238 b) {
        // Indices 0–3 form the lower ring and 4–7 the upper ring, in the same order. boxLines and
        // boxFill rely on this layout.
        return new class_243[]{
                new class_243(b.field_1323, b.field_1322, b.field_1321),
                new class_243(b.field_1320, b.field_1322, b.field_1321),
                new class_243(b.field_1320, b.field_1322, b.field_1324),
                new class_243(b.field_1323, b.field_1322, b.field_1324),
                new class_243(b.field_1323, b.field_1325, b.field_1321),
                new class_243(b.field_1320, b.field_1325, b.field_1321),
                new class_243(b.field_1320, b.field_1325, b.field_1324),
                new class_243(b.field_1323, b.field_1325, b.field_1324)};
    }

    private static void boxLines(class_12177 collector, class_238 box, int color, float w) {
        class_243[] c = corners(box);
        for (int i = 0; i < 4; i++) {
            // Each pass draws one lower edge, the matching upper edge and one vertical, which
            // makes all 12 edges over four passes.
            collector.method_75473(c[i], c[(i + 1) % 4], color, w);
            collector.method_75473(c[i + 4], c[(i + 1) % 4 + 4], color, w);
            collector.method_75473(c[i], c[i + 4], color, w);
        }
    }

    private static void boxFill(class_12177 collector, class_238 box, int color) {
        class_243[] c = corners(box);
        int[][] faces = {{0, 1, 2, 3}, {4, 5, 6, 7}, {0, 1, 5, 4}, {1, 2, 6, 5}, {2, 3, 7, 6}, {3, 0, 4, 7}};
        for (int[] f : faces) {
            quad2(collector, c[f[0]], c[f[1]], c[f[2]], c[f[3]], color);
        }
    }

    private static void drawTrails(class_12177 collector, float td) {
        Module m = Modules.get("trails");
        class_310 mc = class_310.method_1551();
        for (var e : trails.entrySet()) {
            class_1297 ent = mc.field_1687.method_8469(e.getKey());
            if (ent == null) {
                continue;
            }
            // Works on a copy with the interpolated live position added, so the ribbon reaches the
            // player's current spot between samples.
            List<class_243> pts = new ArrayList<>(e.getValue());
            pts.add(lerpPos(ent, td));
            int n = pts.size();
            if (n < 2) {
                continue;
            }
            // The ribbon reaches 55% of the entity's height above each stored point.
            double h = ent.method_17682() * 0.55;
            for (int i = 0; i < n - 1; i++) {
                float t0 = i / (float) (n - 1);
                float t1 = (i + 1) / (float) (n - 1);
                class_243 a = pts.get(i);
                class_243 b = pts.get(i + 1);
                // Skips segments longer than 5 blocks (squared 25), so a teleport does not draw a
                // long ribbon.
                if (a.method_1025(b) > 25) {
                    continue;
                }
                int rgb = m.bool("rainbow") ? VexVisuals.rainbow(i * 90L, 0.65f, 1f) : m.color("color");
                // Opacity rises toward the newest point. With 11 points, the last fill has t1 = 1
                // and alpha 0.40, and the first has 0.085.
                quad2(collector, a, b, b.method_1031(0, h, 0), a.method_1031(0, h, 0),
                        argb(rgb, 0.05f + 0.35f * t1));
                collector.method_75473(a.method_1031(0, h, 0), b.method_1031(0, h, 0), argb(rgb, 0.20f + 0.75f * t0), 2.5f);
                collector.method_75473(a, b, argb(rgb, 0.10f + 0.40f * t0), 1.5f);
            }
        }
    }

    private static void drawHats(class_12177 collector, float td, boolean firstPerson) {
        Module m = Modules.get("chinahat");
        class_310 mc = class_310.method_1551();
        for (class_1657 p : mc.field_1687.method_18456()) {
            boolean self = p == mc.field_1724;
            if ((self && firstPerson) || (!self && !m.bool("others")) || p.method_5767()) {
                continue;
            }
            if (p.method_5707(camPos) > 64 * 64) {
                continue;
            }
            // The cone's rim sits 0.04 above the head height, and its apex rises 0.28·size + 0.05
            // above the rim.
            class_243 base = lerpPos(p, td).method_1031(0, p.method_17682() + 0.04, 0);
            double r = m.num("size");
            class_243 apex = base.method_1031(0, 0.28 * r + 0.05, 0);
            int seg = 32;
            class_243[] v = new class_243[seg + 2];
            v[0] = apex;
            for (int i = 0; i <= seg; i++) {
                double a = Math.PI * 2 * i / seg;
                v[i + 1] = base.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r);
            }
            int rgb = m.bool("rainbow") ? VexVisuals.rainbow(0L, 0.6f, 1f) : m.color("color");
            // The filled cone is drawn at 45% alpha, and then the rim is outlined segment by
            // segment.
            fan(collector, v, argb(rgb, 0.45f));
            for (int i = 0; i < seg; i++) {
                int c = m.bool("rainbow") ? VexVisuals.rainbow(i * 4000L / seg, 0.6f, 1f) : rgb;
                collector.method_75473(v[i + 1], v[i + 2], argb(c, 0.95f), 2.0f);
            }
        }
    }

    private static void drawRange(class_12177 collector, class_243 feet) {
        Module m = Modules.get("attackrange");
        // An outline at the configured radius, plus a filled band 0.06 wide inside it, just under
        // the line.
        ringLine(collector, feet.method_1031(0, 0.03, 0), m.num("radius"), argb(m.color("color"), 0.9f), 2f, 64);
        flatRing(collector, feet.method_1031(0, 0.02, 0), m.num("radius") - 0.06, m.num("radius"),
                argb(m.color("color"), 0.25f), 64);
    }

    private static void drawCircles(class_12177 collector) {
        Module m = Modules.get("jumpcircles");
        long now = System.currentTimeMillis();
        // The configured time is in seconds and is turned into milliseconds here.
        double dur = m.num("time") * 1000;
        double rad = m.num("radius");
        Iterator<Circle> it = circles.iterator();
        int idx = 0;
        while (it.hasNext()) {
            Circle c = it.next();
            double t = (now - c.start) / dur;
            // Expired circles are removed while iterating, so addCircle's cap of 20 is rarely
            // reached.
            if (t >= 1) {
                it.remove();
                continue;
            }
            // Cubic ease-out. At t = 0.5, ease = 0.875, so the radius is 0.15 + 0.875·rad, while
            // alpha falls linearly to 0.
            double ease = 1 - Math.pow(1 - t, 3);
            double r = 0.15 + ease * rad;
            float a = (float) (1 - t);
            int rgb = m.bool("rainbow") ? VexVisuals.rainbow(idx * 300L, 0.6f, 1f) : m.color("color");
            flatRing(collector, c.pos, r * 0.72, r, argb(rgb, 0.45f * a), 48);
            flatRing(collector, c.pos, r, r + 0.08, argb(rgb, 0.18f * a), 48);
            ringLine(collector, c.pos.method_1031(0, 0.005, 0), r, argb(rgb, 0.9f * a), 2.5f, 48);
            idx++;
        }
    }

    private static void drawTarget(class_12177 collector, class_1309 ent, float td) {
        Module m = Modules.get("targetesp");
        long now = System.currentTimeMillis();
        double sp = m.num("speed");
        double size = m.num("size");
        class_243 pos = lerpPos(ent, td);
        double h = ent.method_17682();
        double w = ent.method_17681() * 0.85 * size;
        // The highlight is fully visible until (time·1000 − 500) ms after targetTime and then
        // fades out over 500 ms. With time = 3, it fades between 2500 and 3000 ms.
        float fade = (float) class_3532.method_15350(
                1.0 - (now - VexVisuals.targetTime - (m.num("time") * 1000.0 - 500.0)) / 500.0, 0.0, 1.0);
        // When method_29504 is true, the fade is scaled down by field_6213 / 15 and reaches zero
        // at 15.
        if (ent.method_29504()) {
            fade *= Math.max(0f, 1f - ent.field_6213 / 15f);
        }
        String mode = m.mode("mode");
        double time = now / 1000.0 * sp;

        switch (mode) {
            case "Звёзды" -> {
                for (int i = 0; i < 4; i++) {
                    // Four stars 90° apart orbit at radius w, each bobbing around mid-height with
                    // its own phase.
                    double a = time * 2.0 + i * Math.PI / 2;
                    double y = h * 0.5 + Math.sin(time * 1.6 + i) * h * 0.35;
                    class_243 c = pos.method_1031(Math.cos(a) * w, y, Math.sin(a) * w);
                    int rgb = colorOf(m, i * 500L);
                    billboardStar(collector, c, 0.22 * size, time * 3 + i, argb(rgb, 0.85f * fade));
                    glow(collector, c, 0.05 * size, rgb, fade);
                }
            }
            case "Призраки" -> {
                for (int k = 0; k < 3; k++) {
                    for (int i = 0; i < 18; i++) {
                        // Three comets 120° apart. Each has 18 discs that lag by 0.07 rad per step
                        // and shrink and fade along the tail. Only the head disc gets a glow.
                        double tt = time * 2.4 - i * 0.07;
                        double a = tt + k * Math.PI * 2 / 3;
                        double y = h * 0.5 + Math.sin(tt * 1.3 + k * 2) * h * 0.4;
                        class_243 c = pos.method_1031(Math.cos(a) * w, y, Math.sin(a) * w);
                        float al = (1f - i / 18f) * fade;
                        int rgb = colorOf(m, k * 600L + i * 40L);
                        billboardDisc(collector, c, 0.09 * size * (1 - i / 22.0), argb(rgb, 0.55f * al), 8);
                        if (i == 0) {
                            glow(collector, c, 0.05 * size, rgb, al);
                        }
                    }
                }
            }
            default -> {
                // The ring's height follows a sine across the entity's height. dir is −1 while the
                // cosine, and so the upward motion, is non-negative, so the six fading strips
                // always trail behind the ring's movement.
                double y = (Math.sin(time * 2.2) * 0.5 + 0.5) * h;
                double dir = Math.cos(time * 2.2) >= 0 ? -1 : 1;
                int seg = 48;
                for (int s = 0; s < 6; s++) {
                    double y0 = y + dir * s * 0.06;
                    double y1 = y + dir * (s + 1) * 0.06;
                    // Strip alpha drops from 0.42·fade at the ring to about a sixth of that at the
                    // sixth strip.
                    float al = (1f - s / 6f) * 0.42f * fade;
                    for (int i = 0; i < seg; i++) {
                        double a = Math.PI * 2 * i / seg;
                        double b = Math.PI * 2 * (i + 1) / seg;
                        int rgb = colorOf(m, i * 4000L / seg);
                        class_243 p0 = pos.method_1031(Math.cos(a) * w, y0, Math.sin(a) * w);
                        class_243 p1 = pos.method_1031(Math.cos(b) * w, y0, Math.sin(b) * w);
                        class_243 q0 = pos.method_1031(Math.cos(a) * w, y1, Math.sin(a) * w);
                        class_243 q1 = pos.method_1031(Math.cos(b) * w, y1, Math.sin(b) * w);
                        quad2(collector, p0, p1, q1, q0, argb(rgb, al));
                    }
                }
                for (int i = 0; i < seg; i++) {
                    double a = Math.PI * 2 * i / seg;
                    double b = Math.PI * 2 * (i + 1) / seg;
                    int rgb = colorOf(m, i * 4000L / seg);
                    collector.method_75473(pos.method_1031(Math.cos(a) * w, y, Math.sin(a) * w),
                            pos.method_1031(Math.cos(b) * w, y, Math.sin(b) * w), argb(rgb, 0.95f * fade), 3f);
                }
            }
        }
    }

    private static void drawSouls(class_12177 collector) {
        long now = System.currentTimeMillis();
        Iterator<Soul> it = souls.iterator();
        while (it.hasNext()) {
            Soul s = it.next();
            // A soul lasts 2.2 seconds. Alpha ramps up over the first 15% and then falls linearly
            // to 0.
            double t = (now - s.start) / 2200.0;
            if (t >= 1) {
                it.remove();
                continue;
            }
            float a = (float) (t < 0.15 ? t / 0.15 : 1 - (t - 0.15) / 0.85);
            // The body rises 2.6 blocks over its life from mid-height and sways ±0.15 in x.
            class_243 c = s.pos.method_1031(Math.sin(t * 9) * 0.15, s.height * 0.5 + t * 2.6, 0);
            for (int i = 0; i < 7; i++) {
                double k = i / 6.0;
                // Seven discs stack downward over 55% of the height. They shrink, fade and wobble
                // more toward the bottom.
                class_243 p = c.method_1031(0, -k * s.height * 0.55, 0)
                        .method_1019(left.method_1021(Math.sin(t * 12 + i) * 0.04 * k));
                billboardDisc(collector, p, 0.28 * (1 - k * 0.6), argb(s.color, 0.22f * a * (float) (1 - k * 0.5)), 14);
            }
            // Two small dark discs, 0.08 to either side along the camera's left vector, form the
            // eyes.
            billboardDisc(collector, c.method_1019(left.method_1021(0.08)).method_1019(up.method_1021(0.05)), 0.04, argb(0x111111, 0.8f * a), 8);
            billboardDisc(collector, c.method_1019(left.method_1021(-0.08)).method_1019(up.method_1021(0.05)), 0.04, argb(0x111111, 0.8f * a), 8);
            // The ground ring widens from radius 0.2–0.3 to 1.8–1.9 and fades with 1 − t.
            flatRing(collector, s.pos.method_1031(0, 0.03, 0), 0.2 + t * 1.6, 0.3 + t * 1.6, argb(s.color, 0.4f * (float) (1 - t)), 40);
        }
    }

    private static void updateAndDrawParticles(class_12177 collector, List<Particle> list, float dt, boolean ambientMode) {
        class_310 mc = class_310.method_1551();
        class_2338.class_2339 bp = new class_2338.class_2339();
        Iterator<Particle> it = list.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            p.age += dt;
            // Burst particles are removed here when they expire. Ambient ones are only aged, and
            // tick removes them.
            if (!ambientMode && p.age >= p.life) {
                it.remove();
                continue;
            }
            if (p.gravity) {
                // Gravity is 9 blocks per second squared and is applied before drag. Vertical drag
                // is skipped for gravity particles, so they keep falling.
                p.vy -= 9.0 * dt;
            }
            // Drag is a per-second factor raised to dt, so it behaves the same at any frame rate.
            // For bursts, dt = 0.5 gives a factor of about 0.59.
            double drag = Math.pow(ambientMode ? 0.9 : 0.35, dt);
            p.vx *= drag;
            p.vz *= drag;
            if (!p.gravity) {
                p.vy *= drag;
            }
            double nx = p.x + p.vx * dt;
            double ny = p.y + p.vy * dt;
            double nz = p.z + p.vz * dt;
            bp.method_10102(nx, ny, nz);
            // The new position is tested against the collision shape of the block there. On a hit,
            // ambient particles are marked past their life, and burst particles bounce.
            if (!mc.field_1687.method_8320(bp).method_26220(mc.field_1687, bp).method_1110()) {
                if (ambientMode) {
                    p.age = p.life + 1;
                } else {
                    // A bounce flips vertical speed and keeps 35% of it, keeps 60% of horizontal
                    // speed, and holds y, while x and z still move this step.
                    p.vy = -p.vy * 0.35;
                    p.vx *= 0.6;
                    p.vz *= 0.6;
                    ny = p.y;
                }
            }
            p.x = nx;
            p.y = ny;
            p.z = nz;
            p.spin += dt * 3f;

            float a;
            if (ambientMode) {
                // Ambient alpha fades in over the first second and out over the last 1.5 seconds,
                // taking the smaller of the two. Stars also twinkle between 20% and 100%.
                float in = Math.min(1f, p.age / 1f);
                float out = Math.min(1f, (p.life - p.age) / 1.5f);
                a = Math.max(0, Math.min(in, out));
                if (p.shape == 1) {
                    a *= 0.6f + 0.4f * (float) Math.sin(p.age * 5f + p.spin);
                }
            } else {
                // Burst alpha falls linearly from 1 to 0 over the particle's life.
                a = 1f - p.age / p.life;
            }
            class_243 c = new class_243(p.x, p.y, p.z);
            // Particles more than 48 blocks from the camera are simulated but not drawn.
            if (c.method_1025(camPos) > 48 * 48) {
                continue;
            }
            switch (p.shape) {
                case 1 -> {
                    billboardStar(collector, c, p.size * 2.2, p.spin, argb(p.color, 0.9f * a));
                    glow(collector, c, p.size * 0.45, p.color, a * 0.8f);
                }
                case 2 -> {
                    // The spark's tail starts 0.04 seconds back along its velocity, so faster
                    // sparks draw longer streaks.
                    class_243 tail = c.method_1023(p.vx * 0.04, p.vy * 0.04, p.vz * 0.04);
                    collector.method_75473(tail, c, argb(p.color, 0.95f * a), 2.5f);
                    glow(collector, c, p.size * 0.5, p.color, a);
                }
                case 3 -> billboardHeart(collector, c, p.size * 1.8, argb(p.color, 0.9f * a));
                case 4 -> cube(collector, c, p.size, p.spin, argb(p.color, 0.75f * a));
                default -> glow(collector, c, p.size, p.color, a);
            }
        }
    }

    private static void drawDamage(class_12177 collector) {
        long now = System.currentTimeMillis();
        Module m = Modules.get("damageindicators");
        float scale = m.f("scale");
        Iterator<Damage> it = damages.iterator();
        while (it.hasNext()) {
            Damage d = it.next();
            // An indicator lasts 1.1 seconds, at full alpha until t = 0.7 and then fading to 0.
            double t = (now - d.start) / 1100.0;
            if (t >= 1) {
                it.remove();
                continue;
            }
            float a = (float) (t < 0.7 ? 1 : 1 - (t - 0.7) / 0.3);
            // The scale grows to 1.35 by t = 0.12 and then shrinks to 1.0 by t ≈ 0.295. At t = 0.2
            // it is 1.19.
            double pop = t < 0.12 ? t / 0.12 * 1.35 : 1.35 - Math.min(0.35, (t - 0.12) * 2);
            class_243 p = d.pos.method_1031(d.drift * t, t * 0.6, 0);
            // A negative amount is shown as a green heal with "+". For example, −3.5 becomes "+3.5
            // ❤".
            boolean heal = d.amount < 0;
            // The comma replace keeps a dot as the decimal separator in locales that format 3,5.
            String s = (heal ? "+" : "-") + String.format("%.1f", Math.abs(d.amount)).replace(',', '.') + " ❤";
            int rgb = heal ? 0x55FF88 : m.color("color");
            collector.method_75475(p, s, new class_12187.class_12188(
                    argb(rgb, a), (float) (0.42 * scale * pop), OptionalDouble.empty()));
        }
    }
}
