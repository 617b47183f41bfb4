// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

/**
 * The crafting grid (no recipes here); valid while its table stands within 8 blocks of the player.
 */
public class CraftingMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        this.access = access;
        addPlayerSlots(inventory, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> {
            BlockPos at = player.blockPosition();
            long dx = at.getX() - pos.getX();
            long dy = at.getY() - pos.getY();
            long dz = at.getZ() - pos.getZ();
            return player.level() == level && level.getBlockState(pos).is(Blocks.CRAFTING_TABLE) && dx * dx + dy * dy + dz * dz <= 64;
        }, true);
    }
}
