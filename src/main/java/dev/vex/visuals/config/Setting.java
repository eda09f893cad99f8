/*
 * One typed value of a module, built from a schema entry and changed through set, setNum or
 * cycleMode. Values that do not fit are clamped, snapped or ignored, so the current value stays
 * valid; toJson writes it for the config file and display formats it for the GUI.
 */
package dev.vex.visuals.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class Setting {

    /**
     * An unknown type string throws in the constructor, which Modules.init turns into its schema
     * error.
     */
    public enum Type { BOOL, NUM, MODE, COLOR, TEXT }

    public final String id;
    public final String name;
    public final Type type;
    /**
     * min and max stay 0 when the schema leaves them out; a step of 0 turns off snapping.
     */
    public double min, max, step;
    public final List<String> options = new ArrayList<>();
    /**
     * The schema default, kept so reset can apply it again; a missing one leaves the field values
     * as initialized.
     */
    private final JsonElement def;

    public boolean bool;
    public double num;
    public String str = "";
    public int color = 0xFFFFFF; // 0xRRGGBB

    public Setting(JsonObject o) {
        this.id = o.get("id").getAsString();
        this.name = o.get("name").getAsString();
        this.type = Type.valueOf(o.get("type").getAsString().toUpperCase());
        if (o.has("min")) min = o.get("min").getAsDouble();
        if (o.has("max")) max = o.get("max").getAsDouble();
        step = o.has("step") ? o.get("step").getAsDouble() : 0;
        if (o.has("options")) o.getAsJsonArray("options").forEach(e -> options.add(e.getAsString()));
        def = o.get("def");
        reset();
    }

    public void reset() { set(def); }

    /** Бережно парсит значение из JSON (вручную отредактированный конфиг). */
    public void set(JsonElement e) {
        if (e == null || e.isJsonNull()) return;
        try {
            switch (type) {
                case BOOL -> bool = e.getAsBoolean();
                case NUM -> setNum(e.getAsDouble());
                case MODE -> {
                    String s = e.getAsString();
                    // A mode not among the options is ignored, so str keeps a valid value.
                    if (options.contains(s)) str = s;
                }
                case COLOR -> color = parseColor(e.getAsString());
                case TEXT -> str = e.getAsString();
            }
        } catch (Exception ignored) {
            // битое значение — остаётся текущее
        }
    }

    public void setNum(double v) {
        v = Math.max(min, Math.min(max, v));
        // Snaps to the grid starting at min: with min 0, max 10 and step 0.5, 3.3 gives 6.6 steps,
        // rounded to 7, so 3.5; 12 is clamped to 10 first, and a snap past max is held at max.
        if (step > 0) v = Math.min(max, min + Math.round((v - min) / step) * step);
        // округление до 3 знаков после запятой
        num = Math.round(v * 1000.0) / 1000.0;
    }

    public JsonElement toJson() {
        return switch (type) {
            case BOOL -> new JsonPrimitive(bool);
            case NUM -> new JsonPrimitive(num);
            case MODE, TEXT -> new JsonPrimitive(str);
            // Uppercase "#RRGGBB", for example 0xFF8800 as "#FF8800", which parseColor reads back.
            case COLOR -> new JsonPrimitive(String.format("#%06X", color & 0xFFFFFF));
        };
    }

    public void cycleMode(int dir) {
        int i = options.indexOf(str);
        // floorMod wraps both ways: with 3 options at index 0, dir -1 gives 2. An unknown str
        // (index -1) plus 1 gives the first option. options must not be empty, or floorMod divides
        // by zero.
        i = Math.floorMod(i + dir, options.size());
        str = options.get(i);
    }

    public static int parseColor(String s) {
        s = s.trim();
        if (s.startsWith("#")) s = s.substring(1);
        // Takes the hex with or without '#'; 8 digits with the top bit set overflow int and throw,
        // which set catches.
        return Integer.parseInt(s, 16) & 0xFFFFFF;
    }

    public String display() {
        return switch (type) {
            case BOOL -> bool ? "Вкл" : "Выкл";
            // Whole values of integer-step settings show without decimals, so 5.0 shows as "5";
            // the rest get two decimals.
            case NUM -> step >= 1 && Math.abs(num - Math.rint(num)) < 1e-6
                    ? String.valueOf((long) Math.rint(num))
                    : String.format("%.2f", num).replace(',', '.');
            case MODE, TEXT -> str;
            case COLOR -> String.format("#%06X", color & 0xFFFFFF);
        };
    }
}
