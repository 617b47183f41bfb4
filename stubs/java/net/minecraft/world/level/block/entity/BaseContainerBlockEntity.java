// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

/**
 * A block entity that holds item slots; the level hands out its item handler as a capability.
 */
public class BaseContainerBlockEntity extends BlockEntity {
    private final ItemStacksResourceHandler items;

    public BaseContainerBlockEntity(BlockPos pos, int size) {
        super(pos);
        this.items = new ItemStacksResourceHandler(size);
    }

    public ItemStacksResourceHandler getItems() {
        return items;
    }

    public ResourceHandler<ItemResource> itemHandler() {
        return items;
    }
}
