// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.Comparator;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.codec.StreamCodec;

/**
 * An item, a count and the stack's components.
 */
public final class ItemStack {
    /**
     * EMPTY has a null item here, where Minecraft's EMPTY holds air.
     */
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /**
     * Writes the count, then (for a non-empty stack) the item's id and each component as id and
     * text.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            if (count <= 0) {
                return EMPTY;
            }
            ItemStack stack = new ItemStack(Item.byId(buffer.readUtf()), count);
            int components = buffer.readVarInt();
            for (int i = 0; i < components; i++) {
                DataComponentType<?> type = DataComponentType.byId(buffer.readUtf());
                stack.components.put(type, type.read(buffer.readUtf()));
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            buffer.writeVarInt(stack.isEmpty() ? 0 : stack.count);
            if (stack.isEmpty()) {
                return;
            }
            // Writes the item as its string id and each component as id and text, where
            // Minecraft's codec sends the item as a registry holder and its components as a binary
            // patch.
            buffer.writeUtf(stack.item.getId());
            buffer.writeVarInt(stack.components.size());
            for (Map.Entry<DataComponentType<?>, Object> component : stack.components.entrySet()) {
                buffer.writeUtf(component.getKey().id());
                buffer.writeUtf(component.getKey().write(component.getValue()));
            }
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new TreeMap<>(Comparator.comparing(DataComponentType::id));

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this(item, count);
        this.components.putAll(components);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.getMaxStackSize();
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        return Collections.unmodifiableMap(new TreeMap<>(components));
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public Component getHoverName() {
        Object customName = components.get(DataComponents.CUSTOM_NAME);
        // Falls back to the item's plain name string, where Minecraft uses the item's translatable
        // name.
        return customName != null ? (Component) customName : Component.literal(isEmpty() ? "Air" : item.getName());
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copy();
        part.setCount(taken);
        shrink(taken);
        return part;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + getHoverName().getString();
    }
}
