/*
 * Holds one feature's on/off state and its settings, which are read by id through typed getters
 * that throw on an unknown id. Modules builds these from the schema, and toggle passes each change
 * back to Modules so it is saved and announced.
 */
package dev.vex.visuals.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Module {
    public final String id;
    public final String category;
    public final String name;
    public final String desc;
    public final boolean fixed;
    public boolean enabled;
    public final boolean defaultOn;
    public final List<Setting> settings = new ArrayList<>();
    /**
     * Same Setting objects as settings, indexed by id; settings keeps schema order for the GUI and
     * saving.
     */
    private final Map<String, Setting> byId = new LinkedHashMap<>();

    /** Анимация переключателя в GUI, 0..1. */
    public float toggleAnim;

    public Module(String id, String category, String name, String desc, boolean on, boolean fixed) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.desc = desc;
        this.defaultOn = on;
        // A fixed module is always enabled, whatever "on" says; toggle and Modules.load never turn
        // it off.
        this.enabled = on || fixed;
        this.fixed = fixed;
        // Starts at its end value so the switch does not animate on first display.
        this.toggleAnim = this.enabled ? 1 : 0;
    }

    /**
     * Package-private so that only the schema loader in this package adds settings.
     */
    void add(Setting s) {
        settings.add(s);
        byId.put(s.id, s);
    }

    public Setting get(String id) {
        Setting s = byId.get(id);
        // The message has the form "module.setting", naming the lookup that failed.
        if (s == null) throw new IllegalArgumentException(this.id + "." + id);
        return s;
    }

    public boolean bool(String id) { return get(id).bool; }
    public double num(String id) { return get(id).num; }
    public float f(String id) { return (float) get(id).num; }
    public String mode(String id) { return get(id).str; }
    public int color(String id) { return get(id).color; }

    public void toggle() {
        if (fixed) return;
        enabled = !enabled;
        Modules.onToggle(this);
    }
}
