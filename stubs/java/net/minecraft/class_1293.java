/*
 * Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with duration and amplifier.
 */
package net.minecraft;

/**
 * No tick of its own: class_1309 decrements duration directly.
 */
public class class_1293 {
    private final class_6880<class_1291> effect;
    private final int amplifier;
    int duration;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    public class_6880<class_1291> method_5579() { return effect; }
}
