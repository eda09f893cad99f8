/*
 * Stand-in for Minecraft's PlayerEntity (class_1657): game mode flags and the attack cooldown, which
 * fills over 5 ticks (attack speed 4) after each attack.
 */
package net.minecraft;

public class class_1657 extends class_1309 {
    public boolean spectator, creative;
    private int ticksSinceAttack;

    public class_1657(class_638 world, String name) { super(class_1299.PLAYER, world, name); }

    @Override
    public void method_5773() {
        super.method_5773();
        ticksSinceAttack++;
    }

    public boolean method_7325() { return spectator; }

    public boolean method_68878() { return creative; }

    public float method_7261(float delta) { return class_3532.method_15363((ticksSinceAttack + delta) / 5f, 0f, 1f); }

    public void resetAttackCooldown() { ticksSinceAttack = 0; }
}
