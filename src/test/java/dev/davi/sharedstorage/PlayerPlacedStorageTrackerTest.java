/*
 * Checks the placement listener: a player placing on the server level flags the block entity and
 * records owner, default mode and team; placements by a plain entity or in a client level are not
 * flagged; and placing or breaking a storage changes the next scan's count.
 */
package dev.davi.sharedstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;

class PlayerPlacedStorageTrackerTest {
    @Test
    void playerPlacementOnTheServerFlagsAndRecordsOwnership() {
        TestGame game = new TestGame();
        // Mode and team are set before placing, since what is read back is what the placement
        // recorded.
        SharedStorageConfig.DEFAULT_ACCESS_MODE.set(StorageAccessMode.TEAM);
        game.player.setTeam(new PlayerTeam("red"));

        BlockPos pos = game.place(2, 2, Blocks.CHEST);

        assertTrue(PlayerPlacedStorageTracker.isPlayerPlaced(game.storage(pos)));
        StorageAccessControl.AccessInfo info = StorageAccessControl.read(game.storage(pos));
        assertEquals(game.player.getUUID(), info.owner());
        assertEquals(StorageAccessMode.TEAM, info.mode());
        assertEquals("red", info.teamName());
    }

    @Test
    void placementsByOtherEntitiesOrOnTheClientAreIgnored() {
        TestGame game = new TestGame();
        BlockPos pos = new BlockPos(2, 64, 2);
        // Both placements use the same position, each in its own level, so neither sees the
        // other's block.
        game.level.placeBlock(new Entity(game.level), pos, Blocks.CHEST);
        Level client = new Level();
        client.placeBlock(game.player, pos, Blocks.CHEST);

        assertFalse(PlayerPlacedStorageTracker.isPlayerPlaced(game.level.getBlockEntity(pos)));
        assertFalse(PlayerPlacedStorageTracker.isPlayerPlaced(client.getBlockEntity(pos)));
    }

    @Test
    void placingOrBreakingDropsTheCachedLayout() {
        TestGame game = new TestGame();
        game.place(2, 2, Blocks.CHEST);
        assertEquals(1, StorageScanner.scan(game.player).storageCount());

        // x 6 is not next to the chest at x 2, so the barrel is a second storage rather than part
        // of the first.
        BlockPos barrel = game.place(6, 2, Blocks.BARREL);
        assertEquals(2, StorageScanner.scan(game.player).storageCount());

        game.level.destroyBlock(barrel);
        assertEquals(1, StorageScanner.scan(game.player).storageCount());
    }
}
