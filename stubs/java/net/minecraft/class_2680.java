/*
 * Stand-in for Minecraft's BlockState (class_2680): a solid block or air.
 */
package net.minecraft;

public record class_2680(boolean solid) {
    public static final class_2680 STONE = new class_2680(true), AIR = new class_2680(false);

    public class_265 method_26220(class_638 world, class_2338 pos) { return new class_265(!solid); }
}
