/*
 * Stand-in for Fabric Loader's launch (Knot): reads fabric.mod.json from the classpath, boots Mixin
 * with MixinServiceStub, weaves every class loaded from then on (through a java.lang.instrument
 * transformer, as Knot's class loader does) and runs the "client" entrypoints once.
 * Call launch() before any game class is loaded; it loads none itself.
 */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ClientModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class FabricLauncher {
    /** Given to the JVM instead of a class Mixin failed to weave, so that class fails to load. */
    private static final byte[] BROKEN = new byte[8];

    private static boolean launched;
    /** The first weaving failure; thrown again by launch(). */
    private static volatile RuntimeException failure;

    private FabricLauncher() {
    }

    public static synchronized void launch() {
        if (launched) {
            return;
        }
        launched = true;
        JsonObject mod = readModJson();

        MixinBootstrap.init();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to its DEFAULT phase", e);
        }
        IMixinTransformer mixin = ((MixinServiceStub) MixinService.getService()).createTransformer();
        ByteBuddyAgent.install().addTransformer(new Weaver(mixin));

        try {
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        } catch (LinkageError e) {
            if (failure != null) {
                throw failure;
            }
            throw e;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a client entrypoint", e);
        }
        if (failure != null) {
            throw failure;
        }
    }

    private static JsonObject readModJson() {
        try (InputStream in = FabricLauncher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("fabric.mod.json is not on the classpath");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Passes each class's bytes through Mixin as the class is loaded. */
    private static final class Weaver implements ClassFileTransformer {
        private final IMixinTransformer mixin;
        /** Set while Mixin works on this thread: classes it loads meanwhile (its own, ASM's) are left alone. */
        private final ThreadLocal<Boolean> busy = new ThreadLocal<>();

        Weaver(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || busy.get() != null) {
                return null;
            }
            busy.set(Boolean.TRUE);
            String name = className.replace('/', '.');
            try {
                byte[] woven = mixin.transformClassBytes(name, name, bytes);
                return woven == bytes ? null : woven;
            } catch (Throwable t) {
                // The JVM ignores what a transformer throws: print it, keep it for launch() and make the class fail.
                RuntimeException e = new IllegalStateException("Mixin failed to transform " + name, t);
                e.printStackTrace();
                if (failure == null) {
                    failure = e;
                }
                return BROKEN;
            } finally {
                busy.remove();
            }
        }
    }
}
