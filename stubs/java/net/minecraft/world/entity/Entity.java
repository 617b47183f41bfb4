// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class Entity {
    private Level level;
    /**
     * Keeps only the floored block position, where Minecraft's Entity keeps exact double
     * coordinates.
     */
    private BlockPos position = new BlockPos(0, 64, 0);

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        position = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos blockPosition() {
        return position;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(position.getX() >> 4, position.getZ() >> 4);
    }
}
