/*
 * Stand-in for Minecraft's InGameHud (class_329): draws the crosshair and the chat lines.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_329 {
    public final List<String> chat = new ArrayList<>();
    public boolean crosshairDrawn;

    public void method_1753(class_332 context, class_9779 tickCounter) {
        crosshairDrawn = false;
        method_1736(context, tickCounter);
        class_327 font = class_310.method_1551().field_1772;
        for (int i = 0; i < chat.size(); i++) {
            context.method_51433(font, chat.get(chat.size() - 1 - i), 2, context.method_51443() - 48 - i * 9, 0xFFFFFFFF, true);
        }
    }

    /**
     * Draws the cross in every perspective, unlike Minecraft, which draws its crosshair only in
     * first person.
     */
    public void method_1736(class_332 context, class_9779 tickCounter) {
        crosshairDrawn = true;
        int cx = context.method_51421() / 2, cy = context.method_51443() / 2;
        context.method_25294(cx - 4, cy, cx + 5, cy + 1, 0xFFFFFFFF);
        context.method_25294(cx, cy - 4, cx + 1, cy + 5, 0xFFFFFFFF);
    }
}
