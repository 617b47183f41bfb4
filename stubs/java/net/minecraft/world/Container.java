// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setChanged();
}
