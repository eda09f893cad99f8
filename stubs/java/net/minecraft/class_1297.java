/*
 * Stand-in for Minecraft's Entity (class_1297): position, size, velocity and the state the mod reads.
 * A tick keeps the previous position for interpolation and counts the entity's age.
 */
package net.minecraft;

import java.util.UUID;

/**
 * Ids stay 0 until method_5838 sets them, unlike Minecraft, which numbers each entity as it is
 * made. Velocity is only stored here and is applied by class_1309's tick.
 */
public class class_1297 {
    public final class_1299 type;
    protected final class_638 world;
    private int id;
    protected double x, y, z, prevX, prevY, prevZ;
    protected class_243 velocity = class_243.field_1353;
    protected boolean onGround = true;
    private boolean removed;
    public boolean invisible, inWater, riding;
    protected String name;
    private final UUID uuid = UUID.randomUUID();
    public double field_6017;
    public int field_6012;

    public class_1297(class_1299 type, class_638 world) {
        this.type = type;
        this.world = world;
        this.name = type.name();
    }

    /**
     * Unlike Minecraft's entity tick, this one neither moves the entity nor updates water or fire
     * state.
     */
    public void method_5773() {
        prevX = x;
        prevY = y;
        prevZ = z;
        field_6012++;
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public int method_5628() { return id; }

    public void method_5838(int id) { this.id = id; }

    public double method_5858(class_1297 other) { return method_5707(other.method_73189()); }

    public double method_5707(class_243 v) { return method_73189().method_1025(v); }

    public class_238 method_5829() {
        double hw = type.width() / 2.0;
        return new class_238(x - hw, y, z - hw, x + hw, y + type.height(), z + hw);
    }

    public class_243 method_30950(float delta) {
        return new class_243(prevX + (x - prevX) * delta, prevY + (y - prevY) * delta, prevZ + (z - prevZ) * delta);
    }

    public class_243 method_73189() { return new class_243(x, y, z); }

    public float method_17682() { return type.height(); }

    public float method_17681() { return type.width(); }

    public boolean method_5767() { return invisible; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public UUID method_5667() { return uuid; }

    public boolean method_31481() { return removed; }

    public void remove() { removed = true; }

    public boolean method_24828() { return onGround; }

    public class_243 method_18798() { return velocity; }

    public void setVelocity(class_243 v) { velocity = v; }

    public boolean method_5799() { return inWater; }

    public boolean method_5765() { return riding; }

    /** Places the entity, with no movement to interpolate. */
    public void method_24203(double x, double y, double z) {
        this.x = prevX = x;
        this.y = prevY = y;
        this.z = prevZ = z;
    }

    public boolean method_5805() { return !removed; }
}
