// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return block.getMenuProvider(this, level, pos);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
