/*
 * Stand-in for Minecraft's gizmo collector (class_12177): counts the lines, quads and polygons drawn
 * into it and keeps each text.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_12177 implements class_12160 {
    public int lines, quads, polygons;
    public final List<String> texts = new ArrayList<>();

    public void method_75473(class_243 a, class_243 b, int argb, float width) { lines++; }

    public void method_75474(class_243 a, class_243 b, class_243 c, class_243 d, int argb) { quads++; }

    public void method_75478(class_243[] fan, int argb) { polygons++; }

    public void method_75475(class_243 pos, String text, class_12187.class_12188 style) { texts.add(text); }
}
