/*
 * Stand-in for Minecraft's client main class (net.minecraft.client.main.Main): runs Fabric's launch,
 * then the stand-in client, which reads one command a line from standard input until it ends.
 * This class touches no game class itself, so none loads before the mixins are woven in.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.FabricLauncher;

public final class Main {
    private Main() {}

    /** What the current command printed. */
    static final List<String> out = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) Client.run(line);
    }

    public static void boot() {
        FabricLauncher.launch();
        Client.start();
    }

    public static void print(String line) {
        out.add(line);
        System.out.println(line);
    }
}
