/*
 * Marks block entities that players place on the server, sets up their access data, and tells the
 * scanner that the storage layout must be rebuilt. A placement writes a flag into the block
 * entity's persistent data, which isPlayerPlaced reads later. Any server-side break invalidates
 * the topology, whether or not the broken block had a block entity.
 */
package dev.davi.sharedstorage;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

@EventBusSubscriber(modid = SharedStorageMod.MOD_ID)
public final class PlayerPlacedStorageTracker {
    public static final String PLAYER_PLACED_TAG = "shared_storage:player_placed";

    private PlayerPlacedStorageTracker() {
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players on the server count, so placements by other entities and
        // client-side events are ignored.
        if (!(event.getEntity() instanceof Player player)
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Crafting tables have no block entity, so they are recorded before the check below.
        CraftingTableTracker.onPlayerPlaced(level, event.getPos());
        BlockEntity blockEntity = level.getBlockEntity(event.getPos());
        if (blockEntity == null) {
            return;
        }

        // The flag and the access setup are both written before setChanged, so the block entity is
        // marked dirty and saved with them.
        blockEntity.getPersistentData().putBoolean(PLAYER_PLACED_TAG, true);
        StorageAccessControl.initialize(blockEntity, player);
        blockEntity.setChanged();
        StorageScanner.invalidateTopology();
    }

    @SubscribeEvent
    public static void onBlockBroken(BreakBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }

        StorageScanner.invalidateTopology();
    }

    public static boolean isPlayerPlaced(BlockEntity blockEntity) {
        // A missing flag reads as false, so block entities that were not placed by a player are
        // never counted.
        return blockEntity != null
                && blockEntity.getPersistentData().getBooleanOr(PLAYER_PLACED_TAG, false);
    }
}
