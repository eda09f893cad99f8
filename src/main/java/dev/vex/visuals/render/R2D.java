/*
 * Shared drawing and colour helpers for the HUD widgets: ARGB colour math, rounded rectangles
 * built from row fills, text through the client font, and an easing step. Colours are packed
 * 0xAARRGGBB ints; a replaces alpha, mul scales it and lerp blends all four channels.
 */
package dev.vex.visuals.render;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Shared 2D helpers: rounded rects, text, transforms. */
public final class R2D {
    private R2D() {}

    public static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    /** Apply alpha to an RGB color. */
    public static int a(int rgb, float alpha) {
        // Alpha is clamped so values outside 0..1 can't spill into other bits; 0.5 gives 127.
        int al = Math.max(0, Math.min(255, (int) (alpha * 255f)));
        return (al << 24) | (rgb & 0xFFFFFF);
    }

    public static int mul(int argb, float alpha) {
        // Scales the current alpha: 0xC8 (200) times 0.5 gives 100.
        int al = (int) (((argb >>> 24) & 0xFF) * alpha);
        return (Math.max(0, Math.min(255, al)) << 24) | (argb & 0xFFFFFF);
    }

    public static int lerp(int c1, int c2, float t) {
        t = Math.max(0, Math.min(1, t));
        int a1 = c1 >>> 24, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = c2 >>> 24, r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        // Each channel blends separately after t is clamped; halfway from 0xFF000000 to 0xFFFFFFFF
        // gives 0xFF7F7F7F.
        return ((int) (a1 + (a2 - a1) * t) << 24)
                | ((int) (r1 + (r2 - r1) * t) << 16)
                | ((int) (g1 + (g2 - g1) * t) << 8)
                | ((int) (b1 + (b2 - b1) * t));
    }

    /** Filled rounded rectangle (corner scan-line approximation). */
    public static void round(class_332 c, int x1, int y1, int x2, int y2, int r, int color) {
        if (x2 <= x1 || y2 <= y1) return;
        // Radius is clamped to half the smaller side so the top and bottom corner rows never
        // overlap.
        r = Math.min(r, Math.min((x2 - x1) / 2, (y2 - y1) / 2));
        if (r <= 0) { c.method_25294(x1, y1, x2, y2, color); return; }
        c.method_25294(x1, y1 + r, x2, y2 - r, color);
        for (int i = 0; i < r; i++) {
            double dy = (r - i) - 0.5;
            // Per-row inset from the circle equation at the row's centre; r 3 gives insets 1, 0,
            // 0.
            int inset = (int) Math.round(r - Math.sqrt(Math.max(0, r * r - dy * dy)));
            c.method_25294(x1 + inset, y1 + i, x2 - inset, y1 + i + 1, color);
            c.method_25294(x1 + inset, y2 - i - 1, x2 - inset, y2 - i, color);
        }
    }

    /** Rounded panel with 1px border. */
    public static void panel(class_332 c, int x1, int y1, int x2, int y2, int r, int fill, int border) {
        round(c, x1, y1, x2, y2, r, border);
        // The fill goes 1 px inside the border shape with a 1 px smaller radius, leaving a 1 px
        // ring of border.
        round(c, x1 + 1, y1 + 1, x2 - 1, y2 - 1, Math.max(0, r - 1), fill);
    }

    public static void text(class_332 c, String s, int x, int y, int color) {
        c.method_51433(font(), s, x, y, color, false);
    }

    public static void shadowText(class_332 c, String s, int x, int y, int color) {
        c.method_51433(font(), s, x, y, color, true);
    }

    public static void small(class_332 c, String s, float x, float y, int color, float scale) {
        c.method_51448().pushMatrix();
        c.method_51448().translate(x, y);
        c.method_51448().scale(scale, scale);
        c.method_51433(font(), s, 0, 0, color, false);
        c.method_51448().popMatrix();
    }

    public static int width(String s) { return font().method_1727(s); }

    public static String trim(String s, int maxWidth, float scale) {
        if (font().method_1727(s) * scale <= maxWidth) return s;
        String dots = "...";
        while (!s.isEmpty() && font().method_1727(s + dots) * scale > maxWidth) s = s.substring(0, s.length() - 1);
        return s + dots;
    }

    public static void circle(class_332 c, int cx, int cy, int r, int color) {
        round(c, cx - r, cy - r, cx + r, cy + r, r, color);
    }

    /** Animated toggle pill. */
    public static void toggle(class_332 c, int x, int y, float anim, int accent) {
        int w = 18, h = 10;
        round(c, x, y, x + w, y + h, 5, lerp(0xFF2A2A33, 0xFF000000 | accent, anim));
        // The knob moves from x + 1 at anim 0 to x + 9 at anim 1.
        int kx = (int) (x + 1 + anim * (w - h));
        circle(c, kx + 4, y + 5, 4, 0xFFF2F2F7);
    }

    public static float approach(float cur, float target, float speed) {
        float d = target - cur;
        // Snaps once within 0.001 so the value settles; otherwise it moves speed of the way, 0
        // toward 1 at 0.35 giving 0.35, then 0.5775.
        if (Math.abs(d) < 0.001f) return target;
        return cur + d * Math.min(1f, speed);
    }
}
