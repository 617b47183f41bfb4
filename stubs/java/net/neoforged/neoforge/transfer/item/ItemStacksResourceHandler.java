// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Item slots, as a container block entity holds them; each slot holds one resource up to its max
 * stack size.
 */
public class ItemStacksResourceHandler implements ResourceHandler<ItemResource> {
    private final List<ItemStack> stacks = new ArrayList<>();

    public ItemStacksResourceHandler(int size) {
        for (int i = 0; i < size; i++) {
            stacks.add(ItemStack.EMPTY);
        }
    }

    /**
     * Sets a slot directly, as the world does when it fills a container.
     */
    public void set(int index, ItemStack stack) {
        stacks.set(index, stack.copy());
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(stacks.get(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks.get(index).getCount();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = stacks.get(index);
        if (resource.isEmpty() || amount <= 0 || !(current.isEmpty() || getResource(index).equals(resource))) {
            return 0;
        }
        int inserted = Math.min(amount, resource.getItem().getMaxStackSize() - current.getCount());
        if (inserted <= 0) {
            return 0;
        }
        change(index, resource.toStack(current.getCount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = stacks.get(index);
        if (resource.isEmpty() || amount <= 0 || current.isEmpty() || !getResource(index).equals(resource)) {
            return 0;
        }
        int extracted = Math.min(amount, current.getCount());
        change(index, resource.toStack(current.getCount() - extracted), transaction);
        return extracted;
    }

    private void change(int index, ItemStack next, TransactionContext transaction) {
        ItemStack previous = stacks.get(index);
        stacks.set(index, next.isEmpty() ? ItemStack.EMPTY : next);
        transaction.onRollback(() -> stacks.set(index, previous));
    }
}
