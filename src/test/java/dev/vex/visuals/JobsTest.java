/*
 * One short test per job of the mod, run through the launched game and the stand-in client's commands.
 */
package dev.vex.visuals;

import static dev.vex.visuals.Game.at;
import static dev.vex.visuals.Game.frame;
import static dev.vex.visuals.Game.only;
import static dev.vex.visuals.Game.run;
import static dev.vex.visuals.Game.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;
import dev.vex.visuals.gui.ClickGui;
import dev.vex.visuals.render.Fx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

/**
 * Every test works on the same running client and on the static state of Modules and VexVisuals,
 * so a test leaves behind what it changes unless it puts it back. Several do: guiKey is set back
 * to 344, a `hurt 1 1` is undone by `hurt 1 -1`, and zombie 3 is moved back.
 */
class JobsTest {
    private final class_310 mc = class_310.method_1551();

    /**
     * Reads the config file from disk on each call, so it shows what the last save wrote rather
     * than the modules in memory; it fails if the file is missing or its root is not an object.
     */
    static JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(Modules.file())).getAsJsonObject();
    }

    /**
     * Reads `modules.<module>.enabled` from the saved file; a module entry missing from the file
     * makes it throw rather than return false.
     */
    static boolean savedOn(String module) throws Exception {
        return config().getAsJsonObject("modules").getAsJsonObject(module).get("enabled").getAsBoolean();
    }

    static int gizmos(String frame) {
        Matcher m = Pattern.compile("gizmos (\\d+) lines (\\d+) quads (\\d+) polygons").matcher(frame);
        assertTrue(m.find(), frame);
        return Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(3));
    }

    @Test
    void loadWritesEveryModuleAndSettingAndLogs() throws Exception {
        // No config file exists when the session starts, so finding every module and setting in it
        // shows that the first load wrote the defaults.
        assertEquals(5, Modules.CATEGORIES.size());
        JsonObject saved = config().getAsJsonObject("modules");
        for (Module m : Modules.ALL) {
            JsonObject settings = saved.getAsJsonObject(m.id).getAsJsonObject("settings");
            m.settings.forEach(s -> assertTrue(settings.has(s.id), m.id + "." + s.id));
        }
        // The module count in the expected log line comes from Modules.ALL, so the check still
        // holds when modules are added.
        assertTrue(Files.readString(Path.of("latest.log"))
                .contains("Vex Visuals 1.0.0 loaded (" + Modules.ALL.size() + " modules)"));
    }

    @Test
    void configSavesAfterQuietSpellAndTakesOutsideEdits() throws Exception {
        Module hitboxes = Modules.get("hitboxes");
        boolean was = hitboxes.enabled, before = savedOn("hitboxes");
        // One tick right after the toggle must leave the file unchanged; only a tick after `wait
        // 450` writes the new state.
        hitboxes.toggle();
        run("tick");
        assertEquals(before, savedOn("hitboxes"));
        run("wait 450", "tick");
        assertEquals(!was, savedOn("hitboxes"));

        JsonObject root = config();
        root.addProperty("guiKey", 345);
        JsonObject entry = root.getAsJsonObject("modules").getAsJsonObject("hitboxes");
        entry.addProperty("enabled", was);
        entry.getAsJsonObject("settings").addProperty("width", 4);
        Files.writeString(Modules.file(), root.toString());
        // The file's modification time is set 2 s ahead so the next tick sees it as newer than the
        // last write and loads guiKey 345, the old enabled state and width 4.
        Files.setLastModifiedTime(Modules.file(), FileTime.fromMillis(System.currentTimeMillis() + 2000));
        run("tick");
        assertEquals(345, Modules.guiKey);
        assertEquals(was, hitboxes.enabled);
        assertEquals(4, hitboxes.num("width"));
        // Only the in-memory key is put back here; the later save writes 344 to the file.
        Modules.guiKey = 344;

        String broken = "{\"guiKey\": 345,";
        Files.writeString(Modules.file(), broken);
        // Both registries are emptied so that the entrypoint builds them again from scratch. The
        // broken file must then be left byte for byte, and the final save writes a whole file
        // again for the tests that follow.
        Modules.CATEGORIES.clear();
        Modules.ALL.clear();
        new VexVisuals().onInitializeClient();
        assertEquals(broken, Files.readString(Modules.file()));
        Modules.save();
    }

    @Test
    void guiKeyOpensMenuAndClickTogglesModule() {
        mc.method_1507(null);
        // The screen is cleared first. Key 344 is then pressed and released on separate ticks,
        // which opens ClickGui.
        run("press 344", "tick", "release 344", "tick");
        assertInstanceOf(ClickGui.class, mc.field_1755);
        // This first click picks the sidebar entry whose first card is Target ESP. The click at
        // (100, 50) then toggles that card, and the assertion only requires that the state
        // flipped.
        run("click " + at(-20, 78));
        Module first = Modules.get("targetesp");
        boolean was = first.enabled;
        run("click " + at(100, 50));
        assertEquals(!was, first.enabled);
        assertTrue(frame().contains("Target ESP"));
        run("press 256", "release 256");
        assertNull(mc.field_1755);
    }

    @Test
    void toggleShowsNotification() {
        // Only the notifications module draws, so " Hitboxes" and the state word can come only
        // from the toggle's notification. The second toggle returns hitboxes to where it was.
        only("notifications");
        Modules.get("hitboxes").toggle();
        String frame = frame();
        assertTrue(frame.contains(" Hitboxes") && frame.contains(" включён"), frame);
        Modules.get("hitboxes").toggle();
        assertTrue(frame().contains(" выключен"));
    }

    @Test
    void hudWidgetsShowOnlyWhileOn() {
        String[] widgets = {"watermark", "info", "keystrokes", "potions", "armorhud", "combocounter", "targethud",
                "arraylist", "crosshair"};
        mc.method_1507(null);
        only(widgets);
        // Each widget gets something to show: a 30-second speed II effect for potions, a head item
        // for armorhud, and an attack on entity 3 for combo and target.
        run("effect speed 30 2", "equip 1 head 25 100", "attack 3", "tick");
        String[] shown = {"Vex Visuals", " fps", "Xyz: ", "Bps: ", "Ping: 0", " W", " LMB 0", "RMB 0", "Potions",
                "speed 2", "0:2", "Combo: 1", " Zombie", "20.0 HP", " Keystrokes", "crosshair hidden"};
        String on = frame();
        for (String s : shown) assertTrue(on.contains(s), s + " in\n" + on);
        class_332 context = new class_332();
        // The HUD render method is also called directly on a fresh context, which must receive at
        // least one item.
        mc.inGameHud.method_1753(context, mc.method_61966());
        assertTrue(context.items > 0);

        only();
        for (int i = 0; i < 20; i++) frame();
        String off = frame();
        // For "crosshair hidden" the assertion passes whatever the frame holds; the crosshair is
        // checked instead by the vanilla line below.
        for (String s : shown) assertFalse(off.contains(s) && !s.equals("crosshair hidden"), s);
        assertTrue(off.contains("crosshair vanilla"));
    }

    @Test
    void attackCountsComboPlaysHitSoundAndSpawnsParticles() {
        only("hitsound", "hitparticles");
        set("hitsound", "mode", "Колокол");
        Fx.clear();
        run("attack 2");
        // Attacking 2 and then 3 restarts the combo at 1 on the new target, and the second hit on
        // 3 makes it 2. The sound line carries the bell that the mode set above chooses, at volume
        // 0.7 and pitch 1.0.
        assertTrue(run("attack 3").contains("sound block.note_block.bell volume 0.7 pitch 1.0"));
        assertTrue(run("attack 3").contains("attacked Zombie"));
        assertEquals(2, VexVisuals.combo);
        assertEquals("Zombie", VexVisuals.target.method_5477().getString());
        assertTrue(gizmos(frame()) > 0);
    }

    @Test
    void damageNumbersAndDeathEffect() {
        only("damageindicators", "deatheffects");
        set("deatheffects", "mode", "Молния");
        Fx.clear();
        // `hurt 3 5` shows as "-5.0 ❤" and a negative amount as "+5.0 ❤", so the sign of the drawn
        // number is the opposite of the amount passed.
        run("tick", "hurt 3 5", "tick");
        assertTrue(frame().contains("gizmo text -5.0 ❤"));
        run("hurt 3 -5", "tick");
        assertTrue(frame().contains("gizmo text +5.0 ❤"));

        class_1309 victim = new class_1309(class_1299.ZOMBIE, mc.field_1687, "Victim");
        victim.method_5838(40);
        // A fresh entity with id 40 is added and given 100 damage. The tick after must add a
        // lightning bolt, which is the death effect of the mode set above.
        mc.field_1687.method_53875(victim);
        run("tick", "hurt 40 100");
        assertTrue(run("tick").stream().anyMatch(s -> s.startsWith("entity added: lightning_bolt")));
    }

    @Test
    void worldEffectsDrawIntoGizmos() {
        String[] effects = {"hitboxes", "trails", "jumpcircles", "targetesp"};
        only(effects);
        Fx.clear();
        // Every effect gets input to draw from: a target, sideways movement over three ticks and a
        // jump.
        run("attack 3", "move 0.3 0", "tick 3", "move 0 0", "jump", "tick");
        int all = gizmos(frame());
        // Each effect is switched off in turn and must lower the total gizmo count, so each one
        // draws something; it is switched back on before the next one is checked.
        for (String id : effects) {
            Modules.get(id).enabled = false;
            assertTrue(gizmos(frame()) < all, id);
            Modules.get(id).enabled = true;
        }
        run("tick 20");
    }

    @Test
    void customSkyReplacesSkyAndFog() {
        only("customsky");
        set("customsky", "rainbow", false);
        // With rainbow off the sky and fog take fixed colours; with no module on, the frame must
        // show different colours.
        assertTrue(frame().contains("sky #8A6CFF fog #C8B8FF"));
        only();
        assertTrue(frame().contains("sky #78A7FF fog #C0D8FF"));
    }

    @Test
    void zoomDividesFovAndNoRenderSkipsHurtTilt() {
        mc.method_1507(null);
        // Smooth is off so the fov changes in the same frame. Key 67 held gives 70 / 4 = 17.5 at
        // the zoom level of 4 that the other tests restore.
        only("zoom", "norender");
        set("zoom", "smooth", false);
        run("press 67");
        assertTrue(frame().contains("fov 17.5"));
        run("release 67");
        assertTrue(frame().contains("fov 70.0"));
        // Damaging entity 1 starts a hurt tilt, which norender skips and vanilla runs; `hurt 1 -1`
        // gives the health back afterwards.
        run("hurt 1 1");
        assertTrue(frame().contains("hurt tilt skipped"));
        only();
        assertTrue(frame().contains("hurt tilt ran"));
        run("hurt 1 -1");
    }

    @Test
    void viewModelAndSwingAnimation() {
        only("viewmodel");
        set("viewmodel", "mx", 0.5);
        set("viewmodel", "scale", 0.5);
        set("viewmodel", "noequip", false);
        run("equip 1 mainhand 0 0", "tick");
        String frame = frame();
        // The main hand's x is 0.780, 0.5 more than the off hand's mirrored 0.280, so mx moves
        // only the main hand. Its y of -0.560 against -0.260 below is the 0.3 that turning noequip
        // on removes.
        assertTrue(frame.contains("hand main translate 0.780 -0.560 -0.360 scale 0.500"), frame);
        assertTrue(frame.contains("hand off translate -0.280 -0.260 -0.360 scale 0.500"), frame);
        set("viewmodel", "noequip", true);
        assertTrue(frame().contains("hand main translate 0.780 -0.260 -0.360 scale 0.500"));

        only("swinganim");
        set("swinganim", "mode", "Удар");
        set("swinganim", "speed", 2);
        // With this mode and speed the player's value reads 12, while entity 3 keeps 6.
        assertEquals(12, mc.field_1724.method_6028());
        assertEquals(6, ((class_1309) mc.field_1687.method_8469(3)).method_6028());
        run("tick 3", "attack 3", "tick");
        // While swinganim is on, the transform that shows after the module is turned off must be
        // absent from the frame; `tick 12` then runs as many ticks as the player's value above.
        assertFalse(frame().contains("hand main translate 0.560 -0.520 -0.720"));
        only();
        assertTrue(frame().contains("hand main translate 0.560 -0.520 -0.720"));
        run("tick 12");
    }

    @Test
    void ownNameTagInThirdPerson() {
        only("ownnametag");
        run("perspective");
        // In third person the module adds the user's own tag Steve beside Alex. Back in first
        // person, turning it on still shows only Alex, so the own tag appears only in third
        // person.
        assertTrue(frame().contains("labels Steve Alex"));
        only();
        assertTrue(frame().contains("labels Alex"));
        run("perspective");
        Modules.get("ownnametag").enabled = true;
        assertTrue(frame().contains("labels Alex"));
    }

    @Test
    void nameProtectReplacesUserName() {
        only("nameprotect");
        // The chat line names the user Steve. While nameprotect is on, the frame must show the
        // name setting "Vex" in its place.
        run("chat Steve joined the game");
        String frame = frame();
        assertTrue(frame.contains("Vex joined the game") && !frame.contains("Steve joined"), frame);
        only();
        assertTrue(frame().contains("Steve joined the game"));
    }
}
