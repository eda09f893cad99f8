/*
 * Drives the stand-in client through its typed commands, as a user would, and reads what it printed.
 */
package dev.vex.visuals;

import com.google.gson.Gson;

import dev.vex.visuals.config.Modules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Client;

public final class Game {
    private Game() {}

    public static List<String> run(String... commands) {
        List<String> out = new ArrayList<>();
        for (String c : commands) out.addAll(Client.run(c));
        return out;
    }

    public static String frame() { return String.join("\n", Client.run("frame")); }

    /** Screen position of a point in the menu's panel units: on 960 x 540 the panel is at 227.5, 101.25, scale 1.25. */
    public static String at(double x, double y) { return (227.5 + x * 1.25) + " " + (101.25 + y * 1.25); }

    /** Turns exactly the given modules on among the ones that draw, so counts and strings come from them alone. */
    public static void only(String... modules) {
        for (var m : Modules.ALL) if (!m.fixed) m.enabled = false;
        for (String id : modules) Modules.get(id).enabled = true;
    }

    /** Sets a module's setting the way the config file does. */
    public static void set(String module, String setting, Object value) {
        Modules.get(module).get(setting).set(new Gson().toJsonTree(value));
    }
}
