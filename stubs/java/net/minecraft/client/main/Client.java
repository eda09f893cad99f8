/*
 * The stand-in client's game and its typed commands (see README): a world with the user's player
 * Steve (id 1) and two more living entities, Alex (id 2) and a zombie (id 3); input goes to the held
 * keys and the open screen, and a frame renders the way the game does and prints what it drew.
 */
package net.minecraft.client.main;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_11659;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_12177;
import net.minecraft.class_12206;
import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public final class Client {
    private Client() {}

    private static final String USAGE = "commands: tick [N] | frame | press KEY | release KEY | click X Y [BUTTON]"
            + " | drag X1 Y1 X2 Y2 | scroll AMOUNT | type TEXT | attack ID | hurt ID AMOUNT | jump | move DX DZ"
            + " | effect NAME SECONDS LEVEL | equip ID SLOT DAMAGE MAX | perspective | chat TEXT | wait MS";

    private static class_310 mc;
    private static double mouseX, mouseY;
    private static final Deque<Long> frames = new ArrayDeque<>();

    static void start() {
        mc = new class_310("Steve");
        class_638 world = new class_638();
        mc.field_1687 = world;
        mc.field_1724 = new class_746(world, "Steve");
        spawn(mc.field_1724, 1, 0, 0);
        spawn(new class_742(world, "Alex"), 2, 3, 2);
        spawn(new class_1309(class_1299.ZOMBIE, world, "Zombie"), 3, -2, 3);
    }

    private static void spawn(class_1297 e, int id, double x, double z) {
        e.method_5838(id);
        e.method_24203(x, 64, z);
        mc.field_1687.method_53875(e);
    }

    /** Runs one command line and returns what it printed. */
    public static List<String> run(String line) {
        Main.out.clear();
        String[] a = line.trim().split("\\s+");
        String rest = line.trim().contains(" ") ? line.trim().substring(line.trim().indexOf(' ') + 1) : "";
        try {
            exec(a, rest);
        } catch (NumberFormatException | IndexOutOfBoundsException | InterruptedException e) {
            Main.print(USAGE);
        }
        return new ArrayList<>(Main.out);
    }

    private static void exec(String[] a, String rest) throws InterruptedException {
        class_746 me = mc.field_1724;
        class_437 screen = mc.field_1755;
        switch (a[0]) {
            case "" -> { }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) mc.method_1574();
                Main.print("ticked " + n);
            }
            case "frame" -> frame();
            case "press", "release" -> {
                int key = Integer.parseInt(a[1]);
                mc.method_22683().setKey(key, a[0].equals("press"));
                // Only presses reach the open screen; Minecraft passes key releases to it as well.
                if (a[0].equals("press") && screen != null) screen.method_25404(new class_11908(key));
                Main.print((a[0].equals("press") ? "pressed " : "released ") + key);
            }
            case "click", "drag", "scroll", "type" -> {
                if (screen == null) { Main.print("no screen open"); return; }
                mouse(screen, a, rest);
            }
            case "attack" -> {
                class_1297 target = mc.field_1687.method_8469(Integer.parseInt(a[1]));
                if (target == null) { Main.print("no entity " + a[1]); return; }
                mc.interactionManager.method_2918(me, target);
                me.swingHand();
                Main.print("attacked " + target.method_5477().getString());
            }
            case "hurt" -> {
                if (!(mc.field_1687.method_8469(Integer.parseInt(a[1])) instanceof class_1309 e)) {
                    Main.print("no living entity " + a[1]);
                    return;
                }
                float amount = Float.parseFloat(a[2]);
                e.setHealth(e.method_6032() - amount);
                if (amount > 0) e.field_6235 = 10;
                Main.print(e.method_5477().getString() + " health " + e.method_6032());
            }
            case "jump" -> {
                // Adds 0.42 to the upward speed, whereas Minecraft's jump sets it to at least the
                // jump velocity, raised by Jump Boost, with a forward push when sprinting.
                if (me.method_24828()) me.setVelocity(me.method_18798().method_1031(0, 0.42, 0));
                Main.print("jumped");
            }
            case "move" -> {
                me.setVelocity(new class_243(Double.parseDouble(a[1]), me.method_18798().field_1351, Double.parseDouble(a[2])));
                Main.print("moving " + a[1] + " " + a[2]);
            }
            case "effect" -> {
                class_6880<class_1291> effect = a[1].equalsIgnoreCase("blindness") ? class_1294.field_5919
                        : new class_6880<>(new class_1291(a[1], a[1].hashCode() & 0xFFFFFF));
                me.addEffect(new class_1293(effect, Integer.parseInt(a[2]) * 20, Integer.parseInt(a[3]) - 1));
                Main.print("effect " + a[1]);
            }
            case "equip" -> {
                if (!(mc.field_1687.method_8469(Integer.parseInt(a[1])) instanceof class_1309 e)) {
                    Main.print("no living entity " + a[1]);
                    return;
                }
                class_1304 slot = switch (a[2]) {
                    case "head" -> class_1304.field_6169;
                    case "chest" -> class_1304.field_6174;
                    case "legs" -> class_1304.field_6172;
                    case "feet" -> class_1304.field_6166;
                    case "mainhand" -> class_1304.field_6173;
                    default -> throw new IndexOutOfBoundsException(a[2]);
                };
                e.equip(slot, new class_1799(a[2] + " item", Integer.parseInt(a[3]), Integer.parseInt(a[4])));
                Main.print("equipped " + a[2]);
            }
            case "perspective" -> {
                mc.field_1690.perspective = mc.field_1690.perspective.method_31034()
                        ? class_5498.THIRD_PERSON_BACK : class_5498.FIRST_PERSON;
                Main.print("perspective " + mc.field_1690.perspective);
            }
            case "chat" -> {
                mc.inGameHud.chat.add(rest);
                Main.print("chat " + rest);
            }
            case "wait" -> {
                Thread.sleep(Long.parseLong(a[1]));
                Main.print("waited " + a[1]);
            }
            default -> Main.print(USAGE);
        }
    }

    private static void mouse(class_437 screen, String[] a, String rest) {
        switch (a[0]) {
            case "click" -> {
                mouseX = Double.parseDouble(a[1]);
                mouseY = Double.parseDouble(a[2]);
                class_11909 click = new class_11909(mouseX, mouseY, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                // Never flags a double click, which Minecraft's mouse handler does for a quick
                // second click.
                screen.method_25402(click, false);
                screen.method_25406(click);
            }
            case "drag" -> {
                double x2 = Double.parseDouble(a[3]), y2 = Double.parseDouble(a[4]);
                mouseX = Double.parseDouble(a[1]);
                mouseY = Double.parseDouble(a[2]);
                screen.method_25402(new class_11909(mouseX, mouseY, 0), false);
                class_11909 to = new class_11909(x2, y2, 0);
                // One drag event carries the whole offset; Minecraft sends one per cursor move.
                screen.method_25403(to, x2 - mouseX, y2 - mouseY);
                screen.method_25406(to);
                mouseX = x2;
                mouseY = y2;
            }
            case "scroll" -> screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(a[1]));
            default -> rest.codePoints().forEach(c -> screen.method_25400(new class_11905(c)));
        }
        Main.print(a[0] + " done");
    }

    private static void frame() {
        class_746 me = mc.field_1724;
        class_757 renderer = mc.field_1773;
        float delta = mc.method_61966().method_60637(true);
        class_4184 camera = renderer.method_19418();
        camera.update(me, !mc.field_1690.method_31044().method_31034(), delta);
        Main.print("fov " + renderer.method_3196(camera, delta, true));
        renderer.hurtTiltRan = false;
        renderer.method_3198(new class_4587(), delta);
        Main.print("hurt tilt " + (renderer.hurtTiltRan ? "ran" : "skipped"));
        Main.print(String.format("sky #%06X fog #%06X", renderer.environment.method_75689(class_12206.field_63746, delta),
                renderer.environment.method_75689(class_12206.field_63742, delta)));

        class_12177 gizmos = (class_12177) mc.worldRenderer.method_76647().main();
        Main.print("gizmos " + gizmos.lines + " lines " + gizmos.quads + " quads " + gizmos.polygons + " polygons");
        for (String t : gizmos.texts) Main.print("gizmo text " + t);

        for (class_1268 hand : class_1268.values()) {
            boolean main = hand == class_1268.field_5808;
            // The off hand always gets an empty stack, unlike Minecraft, which renders the
            // player's off-hand item.
            class_1799 item = main ? me.method_6118(class_1304.field_6173) : class_1799.EMPTY;
            renderer.heldItemRenderer.method_3228(me, delta, 0f, hand, main ? me.swingProgress(delta) : 0f, item,
                    renderer.heldItemRenderer.equipProgress(hand), new class_4587(), new class_11659(), 0xF000F0);
            Matrix4f pose = renderer.heldItemRenderer.poses.get(hand);
            Vector3f t = pose.getTranslation(new Vector3f()), s = pose.getScale(new Vector3f());
            Main.print(String.format("hand %s translate %.3f %.3f %.3f scale %.3f", main ? "main" : "off", t.x, t.y, t.z, s.x));
        }

        List<String> labels = new ArrayList<>();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (e instanceof class_1309 l && mc.livingRenderer.method_4055(l, e.method_5707(camera.method_71156()))) {
                labels.add(e.method_5477().getString());
            }
        }
        Main.print("labels " + String.join(" ", labels));

        class_332 hud = new class_332();
        mc.inGameHud.method_1753(hud, mc.method_61966());
        Main.print("crosshair " + (mc.inGameHud.crosshairDrawn ? "vanilla" : "hidden"));
        for (String t : hud.texts) Main.print("hud " + t);
        if (mc.field_1755 != null) {
            class_332 context = new class_332();
            mc.field_1755.method_25420(context, (int) mouseX, (int) mouseY, delta);
            mc.field_1755.method_25394(context, (int) mouseX, (int) mouseY, delta);
            for (String t : context.texts) Main.print("screen " + t);
        }
        GLFW.glfwPollEvents();
        // A sliding window of frame times from the last second, so the count changes every frame;
        // Minecraft publishes its frame count once a second.
        long now = System.nanoTime();
        frames.addLast(now);
        while (now - frames.peekFirst() > 1_000_000_000L) frames.pollFirst();
        mc.fps = frames.size();
    }
}
