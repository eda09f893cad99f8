/*
 * Stand-in for Minecraft's StatusEffectUtil (class_1292): an effect's time left as "m:ss".
 */
package net.minecraft;

public final class class_1292 {
    private class_1292() {}

    public static class_2561 method_5577(class_1293 effect, float multiplier, float tickRate) {
        int seconds = (int) Math.floor(effect.method_5584() * multiplier / tickRate);
        return class_2561.method_43470(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
