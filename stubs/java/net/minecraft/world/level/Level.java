// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * A level of loaded chunks. A plain Level is the client's view; ServerLevel is the server's.
 */
public class Level {
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(new ChunkPos(chunkX, chunkZ));
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), pos -> new LevelChunk());
    }

    private LevelChunk chunkAt(BlockPos pos) {
        return chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        BlockState state = chunk == null ? null : chunk.getBlockStates().get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    /**
     * Sets the block and replaces its block entity; a new chest joins a lone neighbouring chest.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk.getBlockEntities().remove(pos) instanceof ChestBlockEntity chest) {
            chest.join(null);
        }
        chunk.getBlockStates().put(pos, state);
        BlockEntity blockEntity = state.getBlock().newBlockEntity(pos);
        if (blockEntity == null) {
            return;
        }
        chunk.getBlockEntities().put(pos, blockEntity);
        if (blockEntity instanceof ChestBlockEntity chest) {
            // This joins the first unpaired chest on any side, while Minecraft pairs chests
            // through their facing and block state.
            int[][] offsets = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
            for (int[] offset : offsets) {
                BlockPos side = new BlockPos(pos.getX() + offset[0], pos.getY(), pos.getZ() + offset[1]);
                if (getBlockEntity(side) instanceof ChestBlockEntity other && other.getPartner() == null) {
                    chest.join(other);
                    return;
                }
            }
        }
    }

    /**
     * An entity places a block: it is set, then the placement event is posted on the game bus.
     */
    public void placeBlock(Entity placer, BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, pos, placer));
    }

    /**
     * A player breaks a block: the break event is posted, then the block becomes air.
     */
    public void destroyBlock(BlockPos pos) {
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(this, pos));
        setBlock(pos, Blocks.AIR.defaultBlockState());
    }

    @SuppressWarnings("unchecked")
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        // Only the item capability of container block entities is answered here, and the context
        // is ignored, while NeoForge asks registered providers.
        if (capability == Capabilities.Item.BLOCK && getBlockEntity(pos) instanceof BaseContainerBlockEntity container) {
            return (T) container.itemHandler();
        }
        return null;
    }
}
