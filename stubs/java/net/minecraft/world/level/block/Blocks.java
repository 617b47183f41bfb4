// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", null);
    public static final Block STONE = new Block("minecraft:stone", null);
    public static final Block CHEST = new Block("minecraft:chest", ChestBlockEntity::new);
    public static final Block BARREL = new Block("minecraft:barrel", BarrelBlockEntity::new);
    public static final Block CRAFTING_TABLE = new CraftingTableBlock("minecraft:crafting_table");

    private Blocks() {
    }
}
