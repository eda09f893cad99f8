/*
 * Stand-in for Minecraft's ClientWorld (class_638): the entities, ground that is solid below y 64,
 * and the tick rate. An added entity is printed.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

public class class_638 {
    private final List<class_1297> entities = new ArrayList<>();
    private final class_9137 tickManager = new class_9137();

    public Iterable<class_1297> method_18112() { return new ArrayList<>(entities); }

    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_742 p) players.add(p);
        return players;
    }

    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    public class_2680 method_8320(class_2338 pos) { return pos.getY() < 64 ? class_2680.STONE : class_2680.AIR; }

    public void method_53875(class_1297 e) {
        entities.add(e);
        Main.print(String.format("entity added: %s %d at %.1f %.1f %.1f", e.type.name(), e.method_5628(),
                e.method_23317(), e.method_23318(), e.method_23321()));
    }

    public class_9137 method_54719() { return tickManager; }

    /** Ticks every entity and drops the removed ones. */
    public void tick() {
        for (class_1297 e : new ArrayList<>(entities)) e.method_5773();
        entities.removeIf(class_1297::method_31481);
    }
}
