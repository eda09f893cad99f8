/*
 * Stand-in for Minecraft's Screen (class_437): the default handlers; Esc closes.
 */
package net.minecraft;

public class class_437 {
    protected final class_2561 title;
    public int field_22789, field_22790;

    public class_437(class_2561 title) { this.title = title; }

    public boolean method_25421() { return true; }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /**
     * Draws nothing; Minecraft's screen renders its widgets.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    public boolean method_25402(class_11909 click, boolean doubled) { return false; }

    public boolean method_25403(class_11909 click, double offsetX, double offsetY) { return false; }

    public boolean method_25406(class_11909 click) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    /**
     * Esc always closes; Minecraft first asks whether the screen closes on Esc.
     */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() != 256) return false;
        method_25419();
        return true;
    }

    public boolean method_25400(class_11905 input) { return false; }

    public void method_25419() { class_310.method_1551().method_1507(null); }
}
