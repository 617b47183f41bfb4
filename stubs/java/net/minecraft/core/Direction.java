// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.core;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
