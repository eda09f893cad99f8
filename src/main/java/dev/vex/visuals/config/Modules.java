/*
 * Loads the list of categories and modules from the bundled schema once, then keeps their values
 * in step with a JSON file in the config folder. Changes made in the game mark the state dirty and
 * are written about 400 ms after the last change. While nothing is waiting to be written, a file
 * whose modification time has changed is read back, so outside edits take effect while running.
 * Files are written to a temporary file that is then moved over the real one.
 */
package dev.vex.visuals.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.vex.visuals.VexVisuals;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

/**
 * Реестр модулей: каталог из schema.json + текущие значения из vexvisuals.json.
 * Внешние правки файла подхватываются без перезапуска.
 */
public final class Modules {

    private Modules() {}

    public record Category(String id, String name, String icon) {}

    public static final List<Category> CATEGORIES = new ArrayList<>();
    public static final List<Module> ALL = new ArrayList<>();
    /**
     * Same modules as ALL, by id, for get; insertion order follows the schema.
     */
    private static final Map<String, Module> BY_ID = new LinkedHashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static int guiKey = GLFW.GLFW_KEY_RIGHT_SHIFT;

    /**
     * Modification time seen at the last load or save; -1 until then, so any existing file counts
     * as changed.
     */
    private static long lastFileStamp = -1;
    private static boolean dirty;
    /**
     * Time of the latest markDirty; each new change delays the save again.
     */
    private static long dirtyAt;

    public static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("vexvisuals.json");
    }

    public static void init() {
        try (InputStream in = Modules.class.getResourceAsStream("/vexvisuals/schema.json")) {
            JsonObject root = JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                CATEGORIES.add(new Category(c.get("id").getAsString(),
                        c.get("name").getAsString(), c.get("icon").getAsString()));
            }
            for (JsonElement e : root.getAsJsonArray("modules")) {
                JsonObject m = e.getAsJsonObject();
                Module mod = new Module(m.get("id").getAsString(),
                        m.get("cat").getAsString(), m.get("name").getAsString(),
                        m.get("desc").getAsString(), m.get("on").getAsBoolean(),
                        m.has("fixed") && m.get("fixed").getAsBoolean());
                for (JsonElement s : m.getAsJsonArray("settings")) {
                    mod.add(new Setting(s.getAsJsonObject()));
                }
                ALL.add(mod);
                BY_ID.put(mod.id, mod);
            }
        } catch (Exception ex) {
            // Any missing key, wrong type or absent resource stops startup, since the registry
            // would be incomplete.
            throw new RuntimeException("Vex Visuals: broken schema", ex);
        }
        // The user file is loaded first and then saved, so it gains any new modules or settings
        // and out-of-range values are rewritten clamped; saving first would replace it with
        // defaults. A file that could not be read is left as it is rather than replaced.
        if (load()) save();
    }

    public static Module get(String id) {
        Module m = BY_ID.get(id);
        if (m == null) throw new IllegalArgumentException(id);
        return m;
    }

    public static boolean on(String id) { return get(id).enabled; }

    public static int accent() { return get("clickgui").color("accent"); }

    /** Вызывается из модулей при переключении (уведомления и т.п.). */
    public static void onToggle(Module m) {
        markDirty();
        VexVisuals.onModuleToggled(m);
    }

    public static void markDirty() {
        dirty = true;
        dirtyAt = System.currentTimeMillis();
    }

    /** Периодически: подхватить внешние правки, сбросить dirty на диск. */
    public static void tick() {
        // Saves only after 400 ms with no further changes; five quick toggles give one write.
        if (dirty && System.currentTimeMillis() - dirtyAt > 400) {
            dirty = false;
            save();
        }
        // No reload while a save is waiting, so changes not yet written are not overwritten by the
        // older file.
        if (!dirty) {
            try {
                Path f = file();
                if (Files.exists(f)) {
                    long t = Files.getLastModifiedTime(f).toMillis();
                    // A stamp that matches is the mod's own last write or read and is skipped.
                    if (t != lastFileStamp) load();
                }
            } catch (Exception ignored) {}
        }
    }

    /** Returns false when an existing file could not be read. */
    public static boolean load() {
        Path f = file();
        if (!Files.exists(f)) return true;
        try {
            JsonObject root = JsonParser.parseString(
                    Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
            if (root.has("guiKey")) guiKey = root.get("guiKey").getAsInt();
            JsonObject mods = root.has("modules") ? root.getAsJsonObject("modules") : new JsonObject();
            for (Module m : ALL) {
                // Modules, settings or fields missing from the file keep their current values, and
                // unknown keys are ignored.
                if (!mods.has(m.id)) continue;
                JsonObject o = mods.getAsJsonObject(m.id);
                if (o.has("enabled") && !m.fixed) m.enabled = o.get("enabled").getAsBoolean();
                JsonObject s = o.has("settings") ? o.getAsJsonObject("settings") : new JsonObject();
                for (Setting st : m.settings) {
                    // Bad values are dropped inside Setting.set, so one broken value does not stop
                    // the rest.
                    if (s.has(st.id)) st.set(s.get(st.id));
                }
            }
            // Only reached after a full parse; if parsing fails the stamp stays the same, so tick
            // tries again on its next pass.
            lastFileStamp = Files.getLastModifiedTime(f).toMillis();
            return true;
        } catch (Exception ex) {
            VexVisuals.LOG.warn("Vex Visuals: could not read config: {}", ex.toString());
            return false;
        }
    }

    public static void save() {
        JsonObject root = new JsonObject();
        root.addProperty("guiKey", guiKey);
        JsonObject mods = new JsonObject();
        for (Module m : ALL) {
            JsonObject o = new JsonObject();
            o.addProperty("enabled", m.enabled);
            JsonObject s = new JsonObject();
            for (Setting st : m.settings) s.add(st.id, st.toJson());
            o.add("settings", s);
            mods.add(m.id, o);
        }
        root.add("modules", mods);
        try {
            Path f = file();
            Files.createDirectories(f.getParent());
            Path tmp = f.resolveSibling("vexvisuals.json.tmp");
            Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
            // Anyone reading the file sees the old or the new content, never a half-written one;
            // if the move fails it is only logged.
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            // Recording our own write keeps tick from reading it straight back.
            lastFileStamp = Files.getLastModifiedTime(f).toMillis();
        } catch (Exception ex) {
            VexVisuals.LOG.warn("Vex Visuals: could not save config: {}", ex.toString());
        }
    }
}
