/*
 * Stand-in for Minecraft's PlayerListEntry (class_640): a player's latency in ms.
 */
package net.minecraft;

public record class_640(int latency) {
    public int method_2959() { return latency; }
}
