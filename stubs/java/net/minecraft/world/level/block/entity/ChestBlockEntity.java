// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.transfer.CombinedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * A chest; joined with a neighbouring chest it is one half of a double chest, and both halves hand
 * out the same combined handler, the lower position's slots first.
 */
public class ChestBlockEntity extends BaseContainerBlockEntity {
    private ChestBlockEntity partner;
    private ResourceHandler<ItemResource> combined;

    public ChestBlockEntity(BlockPos pos) {
        super(pos, 27);
    }

    public ChestBlockEntity getPartner() {
        return partner;
    }

    public void join(ChestBlockEntity other) {
        if (other == null) {
            if (partner != null) {
                partner.partner = null;
                partner.combined = null;
            }
            partner = null;
            combined = null;
            return;
        }
        boolean first = getBlockPos().getX() + getBlockPos().getZ() < other.getBlockPos().getX() + other.getBlockPos().getZ();
        combined = first
                ? new CombinedResourceHandler<>(getItems(), other.getItems())
                : new CombinedResourceHandler<>(other.getItems(), getItems());
        other.combined = combined;
        partner = other;
        other.partner = this;
    }

    @Override
    public ResourceHandler<ItemResource> itemHandler() {
        return combined != null ? combined : getItems();
    }
}
