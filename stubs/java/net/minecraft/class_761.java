/*
 * Stand-in for Minecraft's WorldRenderer (class_761): method_76647 collects the world's gizmos for a
 * frame into a collector, handed on in a class_12351 pair of drawers.
 */
package net.minecraft;

public class class_761 {
    public class_12351 method_76647() {
        return new class_761.class_12351(new class_12177(), new class_12177());
    }

    public record class_12351(class_12160 main, class_12160 overlay) {}
}
