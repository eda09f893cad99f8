/*
 * Stand-in for Minecraft's SoundManager (class_1144): a played sound is printed.
 */
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_1144 {
    public void method_4873(class_1109 sound) {
        Main.print("sound " + sound.sound().id() + " volume " + sound.volume() + " pitch " + sound.pitch());
    }
}
