// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final Function<BlockPos, BlockEntity> blockEntityFactory;
    private final BlockState defaultState = new BlockState(this);

    /**
     * blockEntityFactory is null for blocks without a block entity.
     */
    public Block(String id, Function<BlockPos, BlockEntity> blockEntityFactory) {
        this.id = id;
        this.blockEntityFactory = blockEntityFactory;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockEntity newBlockEntity(BlockPos pos) {
        return blockEntityFactory == null ? null : blockEntityFactory.apply(pos);
    }

    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    @Override
    public String toString() {
        return id;
    }
}
