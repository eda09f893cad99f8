/*
 * Stand-in for Minecraft's HeldItemRenderer (class_759): places each hand's item, keeping the final
 * matrix of each hand. The equip progress is 1 (lowered) right after a hand's item changes and falls
 * by 0.4 a tick to 0.
 */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

import org.joml.Matrix4f;

public class class_759 {
    public final Map<class_1268, Matrix4f> poses = new EnumMap<>(class_1268.class);
    private final Map<class_1268, class_1799> items = new EnumMap<>(class_1268.class);
    private final Map<class_1268, Float> equip = new EnumMap<>(class_1268.class);

    /**
     * Tracks only the main hand and jumps to 1 on a change; Minecraft also tracks the off hand and
     * moves progress at most 0.4 a tick.
     */
    public void updateHeldItems(class_746 player) {
        class_1799 main = player.method_6118(class_1304.field_6173);
        float e = items.getOrDefault(class_1268.field_5808, class_1799.EMPTY) == main ? Math.max(0f, equipProgress(class_1268.field_5808) - 0.4f) : 1f;
        items.put(class_1268.field_5808, main);
        equip.put(class_1268.field_5808, e);
    }

    public float equipProgress(class_1268 hand) { return equip.getOrDefault(hand, 0f); }

    public void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress,
                            class_1799 item, float equipProgress, class_4587 matrices, class_11659 queue, int light) {
        // Main hand is always the right arm; Minecraft follows the player's main-arm setting.
        class_1306 arm = hand == class_1268.field_5808 ? class_1306.field_6183 : class_1306.field_6182;
        matrices.method_22903();
        method_3224(matrices, arm, equipProgress);
        method_65816(swingProgress, matrices, arm == class_1306.field_6183 ? 1 : -1, arm);
        poses.put(hand, new Matrix4f(matrices.method_23760()));
        matrices.method_22909();
    }

    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) {
        int side = arm == class_1306.field_6183 ? 1 : -1;
        matrices.method_46416(side * 0.56f, -0.52f + equipProgress * -0.6f, -0.72f);
    }

    private void method_65816(float swingProgress, class_4587 matrices, int side, class_1306 arm) {
        float f = class_3532.method_15374(swingProgress * swingProgress * 3.1415927f);
        float g = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45f + f * -20f)));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * g * -20f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(g * -80f));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45f));
    }
}
