// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * An item kind: its id, name and max stack size. Every item is registered by id.
 */
public class Item {
    private static final Map<String, Item> REGISTRY = new HashMap<>();

    private final String id;
    private final String name;
    private final int maxStackSize;

    public Item(String id, String name, int maxStackSize) {
        this.id = id;
        this.name = name;
        this.maxStackSize = maxStackSize;
        REGISTRY.put(id, this);
    }

    public static Item byId(String id) {
        return REGISTRY.get(id);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return id;
    }
}
