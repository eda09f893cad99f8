/*
 * Stand-in for Minecraft's BlockPos (class_2338) and its mutable form (class_2339).
 */
package net.minecraft;

public class class_2338 {
    protected int x, y, z;

    public int getY() { return y; }

    public static class class_2339 extends class_2338 {
        /** Sets this position to the block that contains the given point. */
        public class_2339 method_10102(double x, double y, double z) {
            this.x = (int) Math.floor(x);
            this.y = (int) Math.floor(y);
            this.z = (int) Math.floor(z);
            return this;
        }
    }
}
