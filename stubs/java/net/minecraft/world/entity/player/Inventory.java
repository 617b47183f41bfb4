// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * The player's 36 slots: 0 to 8 the hotbar, 9 to 35 the main inventory.
 */
public class Inventory implements Container {
    private final List<ItemStack> items = new ArrayList<>();
    private final List<ItemStack> dropped = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < 36; i++) {
            items.add(ItemStack.EMPTY);
        }
    }

    /**
     * This counts 36 slots, while Minecraft's inventory also counts armour and offhand slots.
     */
    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack removed = items.get(slot).split(count);
        if (items.get(slot).isEmpty()) {
            items.set(slot, ItemStack.EMPTY);
        }
        return removed;
    }

    /**
     * This does nothing here, while Minecraft counts each change.
     */
    @Override
    public void setChanged() {
    }

    /**
     * Tops up stacks of the same item first, then fills empty slots; what does not fit is dropped.
     */
    public void placeItemBackInInventory(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
            for (int slot = 0; slot < items.size() && !rest.isEmpty(); slot++) {
                ItemStack inSlot = items.get(slot);
                if (pass == 0 && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, rest)) {
                    int moved = Math.min(rest.getCount(), inSlot.getMaxStackSize() - inSlot.getCount());
                    inSlot.grow(Math.max(0, moved));
                    rest.shrink(Math.max(0, moved));
                } else if (pass == 1 && inSlot.isEmpty()) {
                    items.set(slot, rest.split(rest.getMaxStackSize()));
                }
            }
        }
        if (!rest.isEmpty()) {
            dropped.add(rest);
        }
    }

    /**
     * Stacks that did not fit and were dropped at the player's feet.
     */
    public List<ItemStack> getDropped() {
        return dropped;
    }
}
