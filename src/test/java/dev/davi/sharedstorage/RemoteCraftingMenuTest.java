/*
 * Checks RemoteCraftingMenu.stillValid and CraftingTableTracker.findNearby with the TestGame
 * radius of 4 chunks and the player starting in chunk (0, 0).
 */
package dev.davi.sharedstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RemoteCraftingMenuTest {
    private final TestGame game = new TestGame();

    /**
     * Places a table and asks a new menu, with window id 1, whether the player may keep it open.
     */
    private boolean valid(int tableX, int tableZ) {
        BlockPos table = game.place(tableX, tableZ, Blocks.CRAFTING_TABLE);
        return new RemoteCraftingMenu(1, game.player.getInventory(), game.level, table).stillValid(game.player);
    }

    @Test
    void stillValidIsASquareOfChunksAroundThePlayer() {
        // x 64 is chunk 4, on the edge of the square; x 80 or z 80 is chunk 5, one past it.
        assertTrue(valid(64, 64));
        assertFalse(valid(80, 8));
        assertFalse(valid(8, 80));
        // Chunk -5 is 5 away from chunk 0, though x / 16 would give chunk -4.
        assertFalse(valid(-65, 8));
        game.player.setPos(-1, 64, 8);
        // The player at x = -1 is in chunk -1, four from chunk -5.
        assertTrue(valid(-80, 8));
    }

    @Test
    void stillValidEndsInAnotherLevelOrWhenTheTableIsGone() {
        BlockPos table = game.place(20, 8, Blocks.CRAFTING_TABLE);
        RemoteCraftingMenu menu = new RemoteCraftingMenu(1, game.player.getInventory(), game.level, table);
        assertTrue(menu.stillValid(game.player));

        // A different level ends validity even though the table still stands in the old one.
        game.player.setServerLevel(new ServerLevel());
        assertFalse(menu.stillValid(game.player));
        game.player.setServerLevel(game.level);
        game.level.destroyBlock(table);
        assertFalse(menu.stillValid(game.player));
    }

    @Test
    void findNearbyReturnsTheNearestStandingTableInRange() {
        BlockPos far = game.place(40, 8, Blocks.CRAFTING_TABLE);
        // The near table wins though placed second: from x 8 with equal y and z, squared distances
        // are 144 for x 20 and 1024 for x 40.
        BlockPos near = game.place(20, 8, Blocks.CRAFTING_TABLE);
        assertEquals(near, CraftingTableTracker.findNearby(game.player));

        // setBlock replaces the table without removing the tracker's entry, so findNearby has to
        // skip it by its block check.
        game.level.setBlock(near, Blocks.STONE.defaultBlockState());
        assertEquals(far, CraftingTableTracker.findNearby(game.player));

        game.level.setBlock(far, Blocks.STONE.defaultBlockState());
        // x 100 is chunk 6, outside the radius, so no table qualifies.
        game.place(100, 8, Blocks.CRAFTING_TABLE);
        assertNull(CraftingTableTracker.findNearby(game.player));
    }
}
