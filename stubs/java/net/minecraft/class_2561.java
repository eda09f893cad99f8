/*
 * Stand-in for Minecraft's Text (class_2561): here only a literal string.
 */
package net.minecraft;

public class class_2561 {
    private final String string;

    private class_2561(String string) { this.string = string; }

    public static class_2561 method_43470(String s) { return new class_2561(s); }

    public String getString() { return string; }
}
