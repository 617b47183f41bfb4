/*
 * Runs the mod end to end in one process. The mod and client parts are built on a fresh mod bus,
 * the tracker and overlay are hooked to the game bus, and the payload registration event is
 * posted. A level, a player and an integrated server are then wired into the client singleton, and
 * storages and a crafting table are placed and filled. The panel is opened from the inventory
 * screen and printed, one click on its first grid entry withdraws, and a modified click on the oak
 * log slot deposits, with the inventory printed after each.
 */
import java.util.UUID;

import dev.davi.sharedstorage.PlayerPlacedStorageTracker;
import dev.davi.sharedstorage.SharedStorageMod;
import dev.davi.sharedstorage.client.SharedStorageClientMod;
import dev.davi.sharedstorage.client.SharedStorageOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Does the host's part on the stand-in game: loads the mod, places storages, opens the panel on
 * the inventory screen and prints it, then withdraws and deposits once.
 */
public final class SharedStorageExample {
    public static void main(String[] args) {
        // The loader's part.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new SharedStorageMod(modBus, container);
        new SharedStorageClientMod(container);
        NeoForge.EVENT_BUS.register(PlayerPlacedStorageTracker.class);
        NeoForge.EVENT_BUS.register(SharedStorageOverlay.class);
        // Posted only after both constructors have run, so whatever they attached to the mod bus
        // is listening when it arrives.
        modBus.post(new RegisterPayloadHandlersEvent());

        // One integrated server, one level, one player.
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        // At (8, 64, 8) the player sits in chunk (0, 0); the chests at x 20 and 21 fall in chunk
        // 1, the barrel in chunk (-2, 2) and the table in chunk (2, -1).
        player.setPos(8, 64, 8);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setSingleplayerServer(new MinecraftServer());
        minecraft.player = player;

        // A double chest, a barrel in another chunk and a crafting table, all placed by the player.
        level.placeBlock(player, new BlockPos(20, 64, 4), Blocks.CHEST);
        // The second chest beside the first joins it into one double chest, which the scan counts
        // as a single storage.
        level.placeBlock(player, new BlockPos(21, 64, 4), Blocks.CHEST);
        level.placeBlock(player, new BlockPos(-30, 64, 40), Blocks.BARREL);
        level.placeBlock(player, new BlockPos(40, 64, -12), Blocks.CRAFTING_TABLE);
        // Each fill replaces one slot of one half, so the double chest ends with 128 cobblestone
        // in slots 0 and 1 of the left half and 40 iron ingots in slot 5 of the right.
        fill(level, new BlockPos(20, 64, 4), 0, Items.COBBLESTONE, 64);
        fill(level, new BlockPos(20, 64, 4), 1, Items.COBBLESTONE, 64);
        fill(level, new BlockPos(21, 64, 4), 5, Items.IRON_INGOT, 40);
        fill(level, new BlockPos(-30, 64, 40), 0, Items.COBBLESTONE, 30);
        fill(level, new BlockPos(-30, 64, 40), 1, Items.ENDER_PEARL, 16);
        // Hotbar slot 0 holds the logs that the last click deposits.
        player.getInventory().setItem(0, new ItemStack(Items.OAK_LOG, 20));

        InventoryScreen screen = new InventoryScreen(player);
        minecraft.gui.setScreen(screen);
        GuiGraphicsExtractor closed = minecraft.renderFrame(0, 0);
        // With the panel closed its toggle is drawn as "<"; orElseThrow stops the run if no such
        // text was drawn.
        GuiGraphicsExtractor.Text arrow = closed.texts().stream().filter(text -> text.text().equals("<")).findFirst().orElseThrow();
        minecraft.click(arrow.x(), arrow.y(), 0);
        GuiGraphicsExtractor panel = settle(minecraft);
        System.out.println("== The panel");
        panel.describe().forEach(line -> System.out.println("  " + line));

        GuiGraphicsExtractor.Item first = panel.items().get(0);
        minecraft.click(first.x(), first.y(), 0);
        System.out.println("== After withdrawing one stack of " + first.stack().getHoverName().getString());
        print(player.getInventory());

        // The slot is picked by container index 0, where the logs were put, not by its index in
        // the menu.
        Slot logs = screen.getMenu().slots.stream().filter(slot -> slot.getContainerSlot() == 0).findFirst().orElseThrow();
        screen.setHoveredSlot(logs);
        minecraft.setModifiers(true, false);
        minecraft.click(screen.getLeftPos() + logs.x, 200, 0);
        // The modifier is cleared at once so no later input is read as modified.
        minecraft.setModifiers(false, false);
        System.out.println("== After depositing the oak logs");
        print(player.getInventory());
    }

    /**
     * Casts the block entity at pos, so a block without a container entity, such as the crafting
     * table, would throw; the slot's stack is replaced, not added to.
     */
    private static void fill(ServerLevel level, BlockPos pos, int slot, Item item, int count) {
        ((BaseContainerBlockEntity) level.getBlockEntity(pos)).getItems().set(slot, new ItemStack(item, count));
    }

    /**
     * Frames until the panel has slid in.
     */
    private static GuiGraphicsExtractor settle(Minecraft minecraft) {
        GuiGraphicsExtractor frame = null;
        // Thirty frames, as TestGame.frame also uses; the loop always runs, so the result is never
        // null.
        for (int i = 0; i < 30; i++) {
            frame = minecraft.renderFrame(0, 0);
        }
        return frame;
    }

    private static void print(Inventory inventory) {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                System.out.println("  slot " + slot + ": " + inventory.getItem(slot));
            }
        }
    }
}
