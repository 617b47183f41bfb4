/*
 * A vanilla crafting menu bound to a fixed table position, whose validity check uses a
 * chunk-radius test instead of vanilla reach distance, so it stays open from far away.
 */
package dev.davi.sharedstorage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class RemoteCraftingMenu extends CraftingMenu {
    private final Level level;
    private final BlockPos tablePos;

    public RemoteCraftingMenu(int containerId, Inventory inventory, Level level, BlockPos tablePos) {
        super(containerId, inventory, ContainerLevelAccess.create(level, tablePos));
        this.level = level;
        this.tablePos = tablePos;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes if the player is now in another level or the block at the position is no longer a
        // crafting table.
        if (player.level() != this.level || !this.level.getBlockState(this.tablePos).is(Blocks.CRAFTING_TABLE)) {
            return false;
        }

        BlockPos playerPos = player.blockPosition();
        int radius = SharedStorageConfig.radius();
        // Shifting right by 4 turns a block coordinate into a chunk coordinate and rounds down: x
        // = 37 gives chunk 2, x = -1 gives chunk -1.
        int playerChunkX = playerPos.getX() >> 4;
        int playerChunkZ = playerPos.getZ() >> 4;
        int tableChunkX = this.tablePos.getX() >> 4;
        int tableChunkZ = this.tablePos.getZ() >> 4;
        // This is a square check in chunks: with radius 4, a table in chunk (6, 2) is valid for a
        // player in chunk (2, 0), but not one in chunk (7, 0).
        return Math.abs(tableChunkX - playerChunkX) <= radius
                && Math.abs(tableChunkZ - playerChunkZ) <= radius;
    }
}
