/*
 * Opens a crafting grid for a player from a crafting table found nearby, so the player does not
 * have to stand at the table. It takes a table position from CraftingTableTracker, checks that the
 * block there is still a crafting table, and opens a provider that builds a RemoteCraftingMenu
 * bound to that position.
 */
package dev.davi.sharedstorage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class RemoteCrafting {
    private RemoteCrafting() {
    }

    /**
     * Returns false and opens nothing if no table is found, the block is no longer a crafting
     * table, or it gives no menu provider; returns true after openMenu is called.
     */
    public static boolean open(ServerPlayer player) {
        BlockPos table = CraftingTableTracker.findNearby(player);
        if (table == null) {
            return false;
        }

        ServerLevel level = player.level();
        BlockState state = level.getBlockState(table);
        if (!state.is(Blocks.CRAFTING_TABLE)) {
            return false;
        }

        // The vanilla provider is used only for its title, so the remote screen shows the same
        // name as the table.
        MenuProvider vanillaProvider = state.getMenuProvider(level, table);
        if (vanillaProvider == null) {
            return false;
        }

        Component vanillaTitle = vanillaProvider.getDisplayName();
        player.openMenu(new MenuProvider() {
            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                return new RemoteCraftingMenu(containerId, inventory, level, table);
            }

            @Override
            public Component getDisplayName() {
                return vanillaTitle;
            }
        });
        return true;
    }
}
