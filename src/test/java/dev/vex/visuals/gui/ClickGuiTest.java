/*
 * The menu driven by clicks, drags and keys in panel-local units, read back from the strings it drew.
 */
package dev.vex.visuals.gui;

import static dev.vex.visuals.Game.at;
import static dev.vex.visuals.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;
import dev.vex.visuals.config.Setting;

import net.minecraft.class_310;
import net.minecraft.client.main.Client;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests drive the menu through the client's click, drag, type and key commands at positions from
 * Game.at, and check results either in settings or in the screen's drawn strings.
 */
class ClickGuiTest {
    private final class_310 mc = class_310.method_1551();

    /** The strings the open screen drew in one frame. */
    private static String frame() {
        // Only lines beginning with "screen " are kept, so strings drawn by the HUD or the world
        // cannot make a check pass.
        return String.join("\n", Client.run("frame").stream().filter(l -> l.startsWith("screen ")).toList());
    }

    /** Renders until the popup's fade-out has ended. */
    private static String settled() {
        // Nineteen unread frames plus the one returned make twenty frames in all.
        for (int i = 0; i < 19; i++) Client.run("frame");
        return frame();
    }

    @BeforeEach
    void openOnMisc() {
        // Each test opens a new ClickGui. The sidebar click then goes to screen point "202.5
        // 351.25", from 227.5 + (-20 * 1.25) and 101.25 + 200 * 1.25.
        mc.method_1507(new ClickGui());
        run("click " + at(-20, 200)); // 5th sidebar entry: misc (clickgui, zoom | hitsound, ownnametag | nameprotect)
        frame();
    }

    @AfterEach
    void restore() {
        // Puts back the zoom level, the protected name and the hit sound mode that the tests
        // change, then closes the screen.
        Modules.get("zoom").get("level").setNum(4);
        Modules.get("nameprotect").get("name").str = "Vex";
        Modules.get("hitsound").get("mode").str = "Клик";
        mc.method_1507(null);
    }

    @Test
    void sidebarPicksCategoryAndSearchListsMatchesFromAllCategories() {
        run("click " + at(-20, 124)); // near the top of the 3rd entry
        String world = frame();
        assertTrue(world.contains("• Мир") && world.contains("World Particles"), world);
        assertFalse(world.contains("Zoom"), world);

        // The click lands in the search box; typing "hit" then lists matches from several
        // categories.
        run("click " + at(375, 14), "type hit");
        String found = frame();
        assertTrue(found.contains("• Поиск") && found.contains("Hitboxes") && found.contains("Hit Sound"), found);
        assertFalse(found.contains("World Particles") || found.contains("Ничего не найдено"), found);
        // With "hitx" nothing matches. Backspace (259) returns to "hit", which also lists Hit
        // Particles.
        run("type x");
        assertTrue(frame().contains("Ничего не найдено"));
        run("press 259", "release 259");
        String back = frame();
        assertTrue(back.contains("Hit Particles") && !back.contains("Ничего не найдено"), back);
    }

    @Test
    void popupOpensByRightClickGearOrFixedCardAndClosesOutsideOnCrossOrEsc() {
        Module zoom = Modules.get("zoom"), hitsound = Modules.get("hitsound"), gui = Modules.get("clickgui");
        boolean zoomOn = zoom.enabled, hitOn = hitsound.enabled;
        // The trailing " 1" makes this a right click, which opens the popup of the Hit Sound card.
        run("click " + at(100, 110) + " 1");
        assertTrue(frame().contains("Hit Sound Settings"));
        run("click " + at(20, 40)); // outside the popup
        assertFalse(settled().contains("Settings"));

        run("click " + at(230, 75)); // zoom's gear
        assertTrue(frame().contains("Zoom Settings"));
        run("click " + at(315, 105)); // ✕
        assertFalse(settled().contains("Settings"));
        // Opening the popups by gear and closing them by ✕ did not toggle either module.
        assertEquals(zoomOn, zoom.enabled);
        assertEquals(hitOn, hitsound.enabled);

        // A left click on the fixed clickgui card opens its popup instead of turning the module
        // off.
        run("click " + at(100, 50)); // fixed clickgui, left click
        assertTrue(frame().contains("ClickGUI Settings"));
        assertTrue(gui.enabled);
        // The first Esc closes only the popup, and the second closes the screen.
        run("press 256", "release 256");
        assertInstanceOf(ClickGui.class, mc.field_1755);
        assertFalse(settled().contains("Settings"));
        run("press 256", "release 256");
        assertNull(mc.field_1755);
    }

    @Test
    void popupSliderPinsAtEndsTextIsCappedAndModesWrap() {
        Setting level = Modules.get("zoom").get("level");
        // Dragging the zoom level's slider past its left end pins it at 1.5, and past its right
        // end at 10.
        run("click " + at(230, 75), "drag " + at(200, 135) + " " + at(-50, 135));
        assertEquals(1.5, level.num);
        run("drag " + at(200, 135) + " " + at(500, 135));
        assertEquals(10, level.num);

        Setting name = Modules.get("nameprotect").get("name");
        name.str = "Vex";
        // Esc closes the zoom popup, a right click opens nameprotect's popup, and a click focuses
        // its text field. Typing 30 letters stops at 24 characters, "Vex" plus 21.
        run("press 256", "release 256", "click " + at(100, 160) + " 1", "click " + at(250, 145), "type " + "a".repeat(30));
        assertEquals("Vex" + "a".repeat(21), name.str);
        // Backspace leaves 23 characters. After Enter (257) the typed "b" does not reach the name,
        // which stays "Vex" plus 20.
        run("press 259", "release 259", "press 257", "release 257", "type b");
        assertEquals("Vex" + "a".repeat(20), name.str);

        Setting mode = Modules.get("hitsound").get("mode");
        mode.str = "Клик";
        // A right click on the mode row moves from Клик to Аметист. Two left clicks then move two
        // steps the other way, to Колокол.
        run("press 256", "release 256", "click " + at(100, 110) + " 1", "click " + at(200, 120) + " 1");
        assertEquals("Аметист", mode.str);
        run("click " + at(200, 120), "click " + at(200, 120));
        assertEquals("Колокол", mode.str);
    }
}
