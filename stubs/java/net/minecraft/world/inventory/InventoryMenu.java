// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    /**
     * Minecraft's version also holds crafting, armour and offhand slots.
     */
    public InventoryMenu(Inventory inventory) {
        super(0);
        addPlayerSlots(inventory, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
