/*
 * Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): an attack restarts the
 * player's attack cooldown; there is no server to deal the damage.
 */
package net.minecraft;

public class class_636 {
    public void method_2918(class_1657 player, class_1297 target) {
        player.resetAttackCooldown();
    }
}
