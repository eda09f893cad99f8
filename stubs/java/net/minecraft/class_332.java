/*
 * Stand-in for Minecraft's DrawContext (class_332) on the 960 x 540 scaled screen: records each string
 * drawn (as it comes out of the text visiting, at its transformed position), and counts fills and items.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    public final List<String> texts = new ArrayList<>();
    public int fills, items;
    public boolean blurred, scissor;

    public void method_25294(int x1, int y1, int x2, int y2, int color) { fills++; }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) { fills++; }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        StringBuilder out = new StringBuilder();
        class_5223.method_27473(text, 0, out::appendCodePoint);
        Vector2f p = matrices.transformPosition(x, y, new Vector2f());
        texts.add(Math.round(p.x) + " " + Math.round(p.y) + " " + out);
    }

    public Matrix3x2fStack method_51448() { return matrices; }

    public void method_44379(int x1, int y1, int x2, int y2) { scissor = true; }

    public void method_44380() { scissor = false; }

    public int method_51421() { return 960; }

    public int method_51443() { return 540; }

    public void method_51427(class_1799 stack, int x, int y) { items++; }

    public void method_71278() { blurred = true; }
}
