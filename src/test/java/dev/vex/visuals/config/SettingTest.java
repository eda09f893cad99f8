/*
 * The rules a setting keeps its value by: numbers clamped, snapped and rounded, colours parsed, modes
 * kept among their options.
 */
package dev.vex.visuals.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.jupiter.api.Test;

/**
 * Each test builds a setting from a small JSON object and checks what its value becomes after set,
 * setNum or cycleMode.
 */
class SettingTest {
    /**
     * Gson's parseString is lenient, so the test JSON may leave keys and string values unquoted.
     */
    static Setting setting(String json) { return new Setting(JsonParser.parseString(json).getAsJsonObject()); }

    @Test
    void numbersAreClampedSnappedRoundedAndDisplayed() {
        Setting n = setting("{id:n,name:n,type:num,min:0,max:10,step:0.5,def:2}");
        // With step 0.5, 3.3 snaps to 3.5 and shows as "3.50". A value of 12 is clamped to the
        // maximum of 10 and -4 to the minimum of 0.
        n.setNum(3.3);
        assertEquals(3.5, n.num);
        assertEquals("3.50", n.display());
        n.set(new JsonPrimitive(12));
        assertEquals(10, n.num);
        n.setNum(-4);
        assertEquals(0, n.num);
        Setting free = setting("{id:f,name:f,type:num,min:0,max:5,def:0}");
        // With no step the value is rounded to three decimals, so 1.23456 becomes 1.235.
        free.setNum(1.23456);
        assertEquals(1.235, free.num);
        Setting whole = setting("{id:w,name:w,type:num,min:0,max:100,step:1,def:5}");
        // With step 1 the display has no decimals, so 5 shows as "5".
        assertEquals("5", whole.display());
    }

    @Test
    void coloursParseWithOrWithoutHashAndBadOnesAreIgnored() {
        Setting c = setting("{id:c,name:c,type:color,def:'#FF8800'}");
        assertEquals(0xFF8800, c.color);
        c.set(new JsonPrimitive("00ff00"));
        assertEquals(0x00FF00, c.color);
        // An eight-digit value and a word that is not hex are both rejected, leaving 0x00FF00. The
        // value is written back upper case with a leading #.
        c.set(new JsonPrimitive("FF8800FF"));
        c.set(new JsonPrimitive("green"));
        assertEquals(0x00FF00, c.color);
        assertEquals("#00FF00", c.toJson().getAsString());
    }

    @Test
    void modesStayAmongOptionsAndCycleBothWays() {
        Setting m = setting("{id:m,name:m,type:mode,options:[a,b,c],def:a}");
        // "x" is not among the options, so the value stays "a".
        m.set(new JsonPrimitive("x"));
        assertEquals("a", m.str);
        // Cycling back from the first option wraps to the last one, and cycling forward from the
        // last wraps to the first.
        m.cycleMode(-1);
        assertEquals("c", m.str);
        m.cycleMode(1);
        assertEquals("a", m.str);
    }
}
