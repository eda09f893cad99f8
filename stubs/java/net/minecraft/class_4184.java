/*
 * Stand-in for Minecraft's Camera (class_4184): at the player's eyes facing +z, or 4 blocks behind in
 * third person.
 */
package net.minecraft;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private boolean thirdPerson;

    public void update(class_1297 focus, boolean thirdPerson, float delta) {
        this.thirdPerson = thirdPerson;
        pos = focus.method_30950(delta).method_1031(0, 1.62, thirdPerson ? -4 : 0);
    }

    public class_243 method_71156() { return pos; }

    public Vector3fc method_35689() { return new Vector3f(1, 0, 0); }

    public Vector3fc method_19336() { return new Vector3f(0, 1, 0); }

    public boolean method_19333() { return thirdPerson; }
}
