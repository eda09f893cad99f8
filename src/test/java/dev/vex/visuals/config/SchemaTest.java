/*
 * Cross-checks schema.json against the main sources. It first loads the schema from the classpath,
 * checks the five categories and their order, and gathers each module's setting ids together with
 * one pooled set of mode options. It then finds the project root by its pom.xml, scans every Java
 * file under src/main/java with regular expressions for module ids, chained module.setting reads,
 * Cyrillic mode literals and reads through Module variables, and collects each id the schema
 * lacks. The test fails with the whole list at once, each entry naming the file.
 */
package dev.vex.visuals.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Every module id and setting id the code asks for must exist in schema.json. */
class SchemaTest {
    /**
     * Matches `get("x")` or `on("x")`, optionally prefixed by `Modules.`, and captures x. The
     * lookbehind rejects a dot or word character just before it, so `m.get("level")` is not taken
     * for a module id while `Modules.get("zoom")` gives zoom.
     */
    private static final Pattern MODULE = Pattern.compile("(?<![\\w.])(?:Modules\\.)?(?:get|on)\\(\"(\\w+)\"\\)");
    /**
     * A module lookup followed directly by a read, so `Modules.get("zoom").num("level")` captures
     * zoom and level.
     */
    private static final Pattern CHAINED = Pattern.compile(
            "(?<![\\w.])(?:Modules\\.)?get\\(\"(\\w+)\"\\)\\.(?:num|f|bool|mode|color|get)\\(\"(\\w+)\"\\)");
    // var.read(...) with one or more string literals in the argument, e.g. m.f(main ? "mx" : "ox")
    private static final Pattern READ = Pattern.compile("\\b(\\w+)\\.(?:num|f|bool|mode|color|get)\\(([^()]*\"[^()]*)\\)");
    /**
     * Only literals of word characters count as setting ids, so a literal with spaces or other
     * signs is not checked.
     */
    private static final Pattern LITERAL = Pattern.compile("\"(\\w+)\"");
    /**
     * String literals after `case ` or `equals(` that hold at least one Cyrillic letter are taken
     * as mode option names. А-я does not include Ё and ё, so those two are listed separately.
     */
    private static final Pattern MODE_LITERAL = Pattern.compile("(?:case |equals\\()\"([^\"]*[А-яЁё][^\"]*)\"");

    @Test
    void schemaMatchesCode() throws Exception {
        JsonObject root;
        try (var in = SchemaTest.class.getResourceAsStream("/vexvisuals/schema.json")) {
            assertNotNull(in, "schema.json not on classpath");
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<String> cats = new ArrayList<>();
        root.getAsJsonArray("categories").forEach(c -> cats.add(c.getAsJsonObject().get("id").getAsString()));
        assertEquals(List.of("render", "hud", "world", "hand", "misc"), cats);
        Map<String, Set<String>> settings = new HashMap<>();
        Set<String> options = new HashSet<>();
        for (JsonElement e : root.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("id").getAsString();
            // A module must name one of the listed categories.
            assertTrue(cats.contains(m.get("cat").getAsString()), id + ": unknown cat");
            Set<String> ids = new HashSet<>();
            for (JsonElement s : m.getAsJsonArray("settings")) {
                JsonObject o = s.getAsJsonObject();
                ids.add(o.get("id").getAsString());
                // Options from all modules go into one set, so a mode literal passes if any module
                // offers it.
                if (o.has("options")) o.getAsJsonArray("options").forEach(x -> options.add(x.getAsString()));
            }
            settings.put(id, ids);
        }
        // The schema must describe 29 modules.
        assertEquals(29, settings.size(), "module count");

        // The working directory may be below the project root, so the search climbs parents until
        // one holds pom.xml, and it fails at the filesystem root.
        Path dir = Path.of("").toAbsolutePath();
        while (!Files.exists(dir.resolve("pom.xml"))) dir = Objects.requireNonNull(dir.getParent(), "no pom.xml above");
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir.resolve("src/main/java"))) {
            files = s.filter(p -> p.toString().endsWith(".java")).toList();
        }
        assertFalse(files.isEmpty());
        List<String> errors = new ArrayList<>();
        for (Path f : files) {
            String src = Files.readString(f, StandardCharsets.UTF_8), name = f.getFileName().toString();
            for (Matcher m = MODULE.matcher(src); m.find(); )
                if (!settings.containsKey(m.group(1))) errors.add(name + ": module " + m.group(1));
            for (Matcher m = CHAINED.matcher(src); m.find(); )
                if (!settings.getOrDefault(m.group(1), Set.of()).contains(m.group(2)))
                    errors.add(name + ": " + m.group(1) + "." + m.group(2));
            // A Cyrillic literal used in a `case` or an `equals(` must be one of the schema's mode
            // options.
            for (Matcher m = MODE_LITERAL.matcher(src); m.find(); )
                if (!options.contains(m.group(1))) errors.add(name + ": mode option " + m.group(1));
            for (Matcher m = READ.matcher(src); m.find(); ) {
                // The variable's nearest declaration before the read decides its module: a
                // `Module v = Modules.get("x")` gives x; a Module parameter or loop variable
                // (e.g. Fx.colorOf(Module m, ...)) only needs some module to have the setting;
                // a variable of another type (JsonObject, List, ...) is not a module read.
                Matcher d = Pattern.compile("\\b(\\w+)\\s+" + m.group(1) + "\\s*(=(?!=)|:|,|\\))")
                        .matcher(src.substring(0, m.start()));
                // The loop keeps the last declaration match before the read, so the nearest
                // declaration of that name wins. Its type is then kept, and `rest` holds the text
                // from after the `=`, `:`, `,` or `)` up to the read.
                String type = null, rest = null;
                while (d.find()) { type = d.group(1); rest = src.substring(d.end(), m.start()); }
                // A read through a variable whose nearest declaration is not of type Module is
                // skipped.
                if (!"Module".equals(type)) continue;
                // For `Module z = Modules.get("zoom")` the rest begins with the lookup and gives
                // zoom. A parameter such as `(Module m, ...)` ends at the comma, so its rest does
                // not begin with a lookup.
                Matcher g = Pattern.compile("^\\s*Modules\\.get\\(\"(\\w+)\"\\)").matcher(rest);
                // Every word literal in the argument is checked, so `m.f(main ? "mx" : "ox")`
                // checks both mx and ox.
                for (Matcher l = LITERAL.matcher(m.group(2)); l.find(); ) {
                    String sid = l.group(1);
                    // With a known module the setting must belong to it; otherwise any module
                    // having a setting of that id is enough.
                    boolean ok = g.find(0) ? settings.getOrDefault(g.group(1), Set.of()).contains(sid)
                            : settings.values().stream().anyMatch(v -> v.contains(sid));
                    // The error names the module when one was found and otherwise the variable's
                    // name.
                    if (!ok) errors.add(name + ": " + (g.find(0) ? g.group(1) : m.group(1)) + "." + sid);
                }
            }
        }
        assertEquals(List.of(), errors, "ids read in src/main/java but missing from schema.json");
    }
}
