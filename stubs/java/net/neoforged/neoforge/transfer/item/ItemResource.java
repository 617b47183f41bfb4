// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.transfer.item;

import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An item with its components and no count: a value, equal by item and components.
 */
public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(null, Map.of());

    private final Item item;
    private final Map<DataComponentType<?>, Object> components;

    private ItemResource(Item item, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.components = components;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.getItem(), stack.getComponents());
    }

    public boolean isEmpty() {
        return item == null;
    }

    public Item getItem() {
        return item;
    }

    public ItemStack toStack(int count) {
        return isEmpty() ? ItemStack.EMPTY : new ItemStack(item, count, components);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemResource resource
                && item == resource.item
                && components.equals(resource.components);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, components);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : item + components.toString();
    }
}
