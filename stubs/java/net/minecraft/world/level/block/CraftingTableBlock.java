// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(String id) {
        super(id, null);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new MenuProvider() {
            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                return new CraftingMenu(containerId, inventory, ContainerLevelAccess.create(level, pos));
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("container.crafting");
            }
        };
    }
}
