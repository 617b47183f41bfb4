// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.item;

public final class Items {
    public static final Item COBBLESTONE = new Item("minecraft:cobblestone", "Cobblestone", 64);
    public static final Item OAK_LOG = new Item("minecraft:oak_log", "Oak Log", 64);
    public static final Item IRON_INGOT = new Item("minecraft:iron_ingot", "Iron Ingot", 64);
    public static final Item DIAMOND = new Item("minecraft:diamond", "Diamond", 64);
    public static final Item ENDER_PEARL = new Item("minecraft:ender_pearl", "Ender Pearl", 16);
    public static final Item DIAMOND_SWORD = new Item("minecraft:diamond_sword", "Diamond Sword", 1);

    private Items() {
    }
}
