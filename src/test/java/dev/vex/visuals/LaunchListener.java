/*
 * Starts the game as Fabric would (weaving the mixins, calling the client entrypoint) before any test
 * class loads, so that every test touches the woven classes. Each run starts with no config file.
 */
package dev.vex.visuals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class LaunchListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Files.deleteIfExists(Path.of("config", "vexvisuals.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Main.boot();
    }
}
