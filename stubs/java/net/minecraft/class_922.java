/*
 * Stand-in for Minecraft's LivingEntityRenderer (class_922): whether an entity shows its name label;
 * other visible players within 64 blocks do while the HUD is on.
 */
package net.minecraft;

public class class_922 {
    public boolean method_4055(class_1309 entity, double squaredDistance) {
        return class_310.method_1498() && entity != class_310.method_1551().field_1724
                && entity instanceof class_1657 && !entity.method_5767() && squaredDistance < 64 * 64;
    }
}
