/*
 * Stand-in for Minecraft's Window (class_1041): a real GLFW window (no client API, nothing is drawn
 * into it) and the keys the user holds, as the stand-in client's commands press and release them.
 */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryUtil;

public class class_1041 {
    private final long handle;
    final Set<Integer> held = new HashSet<>();

    public class_1041(int width, int height, String title) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (is there a display?)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) throw new IllegalStateException("GLFW could not open a window");
    }

    public long method_4490() { return handle; }

    public void setKey(int key, boolean down) {
        if (down) held.add(key);
        else held.remove(key);
    }
}
