/*
 * Stand-in for Minecraft's TextVisitFactory (class_5223): every string the font draws is visited here,
 * one code point at a time.
 */
package net.minecraft;

import java.util.function.IntConsumer;

public final class class_5223 {
    private class_5223() {}

    public static boolean method_27473(String text, int startIndex, IntConsumer visitor) {
        text.substring(startIndex).codePoints().forEach(visitor);
        return true;
    }
}
