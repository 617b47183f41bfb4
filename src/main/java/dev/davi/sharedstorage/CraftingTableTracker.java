/*
 * Keeps, per level, the positions where players placed crafting tables and returns the closest one
 * still standing near a player. onPlayerPlaced records a position only if a crafting table is
 * there when it is called. findNearby filters the level's set by a square of chunks from the
 * config radius and by the current block, then keeps the least squared distance. Entries are never
 * removed; stale ones are skipped on each lookup, and the weak keys let a level go once nothing
 * else holds it.
 */
package dev.davi.sharedstorage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

/**
 * Remembers, per level, where players placed crafting tables, so remote crafting can find one.
 */
public final class CraftingTableTracker {
    private static final Map<ServerLevel, Set<BlockPos>> TABLES = new WeakHashMap<>();

    private CraftingTableTracker() {
    }

    public static void onPlayerPlaced(ServerLevel level, BlockPos pos) {
        if (level.getBlockState(pos).is(Blocks.CRAFTING_TABLE)) {
            TABLES.computeIfAbsent(level, key -> new HashSet<>()).add(pos);
        }
    }

    /**
     * The nearest recorded table within the same square of chunks that RemoteCraftingMenu accepts;
     * positions that no longer hold a table are passed over.
     */
    public static BlockPos findNearby(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos playerPos = player.blockPosition();
        ChunkPos center = player.chunkPosition();
        int radius = SharedStorageConfig.radius();
        BlockPos nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (BlockPos table : TABLES.getOrDefault(level, Set.of())) {
            // Shifting by 4 floors to a chunk, so x -1 is chunk -1; with radius 4 around chunk 0,
            // a table at x 64 (chunk 4) passes and one at x 80 (chunk 5) fails.
            if (Math.abs((table.getX() >> 4) - center.x()) > radius
                    || Math.abs((table.getZ() >> 4) - center.z()) > radius
                    || !level.getBlockState(table).is(Blocks.CRAFTING_TABLE)) {
                continue;
            }
            long dx = table.getX() - playerPos.getX();
            long dy = table.getY() - playerPos.getY();
            long dz = table.getZ() - playerPos.getZ();
            long distance = dx * dx + dy * dy + dz * dz;
            // Strict less-than keeps the first of equal distances, so ties depend on the set's
            // iteration order.
            if (distance < nearestDistance) {
                nearest = table;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
