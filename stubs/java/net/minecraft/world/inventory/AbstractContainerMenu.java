// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /**
     * The player's 27 main slots, then the hotbar, laid out as in every container screen.
     */
    protected void addPlayerSlots(Inventory inventory, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                slots.add(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            slots.add(new Slot(inventory, column, 8 + column * 18, top + 58));
        }
    }

    public abstract boolean stillValid(Player player);
}
