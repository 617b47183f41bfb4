// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    private final BlockPos pos;
    private final CompoundTag persistentData = new CompoundTag();

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /**
     * Marks the block entity for saving; nothing is written to disk here.
     */
    public void setChanged() {
    }
}
