/*
 * How the config file is read and written: a partial or broken file loads what it can, a fixed module
 * stays on, quick changes give one write once they stop, and a waiting save is not overwritten.
 */
package dev.vex.visuals.config;

import static dev.vex.visuals.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;

class ModulesTest {
    /**
     * The config file's modification time in milliseconds, used to tell whether a tick wrote the
     * file.
     */
    static long stamp() throws Exception { return Files.getLastModifiedTime(Modules.file()).toMillis(); }

    static void writeOutside(String json) throws Exception {
        Files.writeString(Modules.file(), json);
        // Setting the modification time 5 s ahead makes the edit look newer than any save the code
        // made.
        Files.setLastModifiedTime(Modules.file(), FileTime.fromMillis(System.currentTimeMillis() + 5000));
    }

    @Test
    void partialFileLoadsTheRestAndKeepsFixedModuleOn() throws Exception {
        boolean watermark = Modules.get("watermark").enabled;
        String mode = Modules.get("hitsound").mode("mode");
        // The unknown module `nosuch` and the key `extra` are ignored, and `enabled:false` on the
        // fixed clickgui does not turn it off. The zoom level of 99 is brought down to 10, while
        // `smooth:{}` and the hitsound values 'Нет' and 'loud' leave the old mode and 0.7 in
        // place. Watermark, absent from the file, keeps its state.
        writeOutside("{guiKey:300,extra:1,modules:{nosuch:{enabled:true},clickgui:{enabled:false},"
                + "zoom:{enabled:false,settings:{level:99,smooth:{},other:1}},hitsound:{settings:{mode:'Нет',volume:'loud'}}}}");
        Modules.load();
        assertEquals(300, Modules.guiKey);
        assertTrue(Modules.on("clickgui"));
        assertFalse(Modules.on("zoom"));
        assertEquals(10, Modules.get("zoom").num("level"));
        assertEquals(mode, Modules.get("hitsound").mode("mode"));
        assertEquals(0.7f, Modules.get("hitsound").f("volume"));
        assertEquals(watermark, Modules.on("watermark"));
        // Puts back what the file changed and saves, so later tests start from the usual key 344
        // and zoom level 4.
        Modules.guiKey = 344;
        Modules.get("zoom").enabled = true;
        Modules.get("zoom").get("level").setNum(4);
        Modules.save();
    }

    @Test
    void quickChangesGiveOneWriteAndAWaitingSaveIsNotOverwritten() throws Exception {
        Modules.save();
        long saved = stamp();
        Module m = Modules.get("ownnametag");
        boolean was = m.enabled;
        // A toggle on every tick keeps the changes coming, so none of the three ticks may write
        // the file.
        for (int i = 0; i < 3; i++) {
            m.toggle();
            run("tick");
        }
        assertEquals(saved, stamp());
        JsonObject outside = JsonParser.parseString(Files.readString(Modules.file())).getAsJsonObject();
        outside.addProperty("guiKey", 999);
        // This outside edit arrives while a save is still waiting. The next tick must not load it,
        // because guiKey stays 344.
        writeOutside(outside.toString());
        long edited = stamp();
        run("tick");
        assertEquals(344, Modules.guiKey);
        run("wait 450");
        run("tick");
        long written = stamp();
        // After the quiet spell the waiting save overwrites the edit with key 344 and the state
        // after three toggles, which is the opposite of the starting one.
        assertNotEquals(edited, written);
        JsonObject file = JsonParser.parseString(Files.readString(Modules.file())).getAsJsonObject();
        assertEquals(344, file.get("guiKey").getAsInt());
        assertEquals(!was, file.getAsJsonObject("modules").getAsJsonObject("ownnametag").get("enabled").getAsBoolean());
        run("tick");
        // Once the save is done a further tick writes nothing. The last toggle brings ownnametag
        // back to its starting state.
        assertEquals(written, stamp());
        m.toggle();
    }
}
