// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
