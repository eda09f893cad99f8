/*
 * Stand-in for Minecraft's LivingEntity (class_1309): health, hurt and death ticks, equipment, status
 * effects and the hand swing. A tick moves the entity by its velocity with gravity over ground that is
 * solid below y 64, counts the fall distance, and ends the swing after method_6028() ticks.
 */
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private float health = 20, maxHealth = 20, absorption;
    public int field_6213, field_6235;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    public boolean climbing, swinging;
    public int swingTicks;

    public class_1309(class_1299 type, class_638 world, String name) {
        super(type, world);
        this.name = name;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        if (method_29504() && ++field_6213 >= 20) remove();
        if (swinging && ++swingTicks >= method_6028()) { swinging = false; swingTicks = 0; }
        effects.values().removeIf(e -> --e.duration <= 0);
        x += velocity.field_1352;
        z += velocity.field_1350;
        double vy = velocity.field_1351;
        if (y + vy <= 64 && vy <= 0) {
            y = 64;
            vy = 0;
            onGround = true;
            field_6017 = 0;
        } else {
            y += vy;
            onGround = false;
            if (vy < 0) field_6017 -= vy;
            vy = (vy - 0.08) * 0.98;
        }
        velocity = new class_243(velocity.field_1352, vy, velocity.field_1350);
    }

    public float method_6032() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(maxHealth, health)); }

    public float method_6067() { return absorption; }

    public float method_6063() { return maxHealth; }

    public boolean method_29504() { return health <= 0; }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.EMPTY); }

    public void equip(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public Collection<class_1293> method_6026() { return effects.values(); }

    public void addEffect(class_1293 effect) { effects.put(effect.method_5579(), effect); }

    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }

    public boolean method_6101() { return climbing; }

    /** Swing duration in ticks. */
    public int method_6028() { return 6; }

    public void swingHand() {
        swinging = true;
        swingTicks = 0;
    }

    /** How far the swing has gone, 0..1, between ticks. */
    public float swingProgress(float delta) {
        return swinging ? Math.min(1f, (swingTicks + delta) / method_6028()) : 0f;
    }

    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); }
}
