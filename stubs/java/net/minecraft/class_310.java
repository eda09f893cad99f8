/*
 * Stand-in for Minecraft's MinecraftClient (class_310): the client's parts, its open screen and the
 * world. A tick (method_1574) ticks the world's entities and the held items.
 */
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_329 inGameHud = new class_329();
    public final class_636 interactionManager = new class_636();
    public final class_761 worldRenderer = new class_761();
    public final class_922 livingRenderer = new class_922();
    private final class_1041 window;
    private final class_1144 soundManager = new class_1144();
    private final class_320 session;
    private final class_9779 tickCounter = new class_9779();
    public int fps;

    public class_310(String username) {
        instance = this;
        session = new class_320(username);
        window = new class_1041(1920, 1080, "Minecraft 1.21.11");
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    /** Sets the open screen, sized to the 960 x 540 scaled window; null closes it. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.field_22789 = 960;
            screen.field_22790 = 540;
        }
    }

    public class_1144 method_1483() { return soundManager; }

    /** No server connection in the stand-in world. */
    public class_634 method_1562() { return null; }

    public class_320 method_1548() { return session; }

    public int method_47599() { return fps; }

    public class_9779 method_61966() { return tickCounter; }

    public static boolean method_1498() { return !instance.field_1690.field_1842; }

    public void method_1574() {
        if (field_1687 != null) field_1687.tick();
        if (field_1724 != null) field_1773.heldItemRenderer.updateHeldItems(field_1724);
        tickCounter.onTick();
    }
}
