/*
 * Shared fixture for the tests. Its static block loads the mod once, as the loader and the example
 * do; each instance then creates a new level and main player, resets the five config values, and
 * points the client singleton at that player with a new integrated server and no modifiers held.
 * The client singleton and config entries outlive every instance, which is why the constructor
 * resets them. Helpers place blocks at y 64, set storage slots, drive the panel with clicks and
 * keys at the fixed coordinates below, and read back drawn frames.
 */
package dev.davi.sharedstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dev.davi.sharedstorage.client.SharedStorageClientMod;
import dev.davi.sharedstorage.client.SharedStorageOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.lwjgl.glfw.GLFW;

/**
 * One game on the stand-in host: the mod loaded once as the loader does, then a fresh level and
 * player for each test, the config at its defaults and a client playing on an integrated server.
 */
public final class TestGame {
    /** Layout of the panel on the 640 x 360 window: the toggle arrow and the rows above the grid. */
    public static final int ARROW_X = 220;
    public static final int ARROW_Y = 170;
    public static final int BAR_X = 100;
    public static final int SEARCH_Y = 40;
    public static final int TARGET_Y = 62;
    public static final int ACCESS_Y = 85;
    public static final int CRAFTING_Y = 110;
    public static final int CONFIG_Y = 130;

    public static final ModContainer CONTAINER;

    static {
        // A static block runs once, when the class is first used, so every instance shares this
        // one registration on the game bus.
        IEventBus modBus = BusBuilder.builder().build();
        CONTAINER = new ModContainer();
        new SharedStorageMod(modBus, CONTAINER);
        new SharedStorageClientMod(CONTAINER);
        NeoForge.EVENT_BUS.register(PlayerPlacedStorageTracker.class);
        NeoForge.EVENT_BUS.register(SharedStorageOverlay.class);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    public final ServerLevel level = new ServerLevel();
    /**
     * Declared after level, since newPlayer reads level and field initialisers run in order.
     */
    public final ServerPlayer player = newPlayer();
    public final Minecraft minecraft = Minecraft.getInstance();
    public InventoryScreen screen;

    public TestGame() {
        // Radius 4, entry limit 0, refresh 20 ticks, mode PUBLIC and policy PER_STORAGE; tests
        // count on these, such as the chunk-edge cases at x 64 and 80.
        SharedStorageConfig.CHUNK_RADIUS.set(4);
        SharedStorageConfig.ITEM_ENTRY_LIMIT.set(0);
        SharedStorageConfig.REFRESH_TICKS.set(20);
        SharedStorageConfig.DEFAULT_ACCESS_MODE.set(StorageAccessMode.PUBLIC);
        SharedStorageConfig.GLOBAL_ACCESS_POLICY.set(GlobalAccessPolicy.PER_STORAGE);
        minecraft.player = player;
        minecraft.setSingleplayerServer(new MinecraftServer());
        // Clears modifiers an earlier test may have left set.
        minecraft.setModifiers(false, false);
    }

    public ServerPlayer newPlayer() {
        // A random UUID makes each player a distinct owner; (8, 64, 8) puts them in chunk (0, 0).
        ServerPlayer newPlayer = new ServerPlayer(level, UUID.randomUUID());
        newPlayer.setPos(8, 64, 8);
        return newPlayer;
    }

    public BlockPos place(ServerPlayer by, int x, int z, Block block) {
        BlockPos pos = new BlockPos(x, 64, z);
        // Placing through the level with a player runs the placement handling that records
        // ownership and crafting tables.
        level.placeBlock(by, pos, block);
        return pos;
    }

    public BlockPos place(int x, int z, Block block) {
        return place(player, x, z, block);
    }

    public void put(BlockPos pos, int slot, Item item, int count) {
        // Replaces the slot; the cast in storage fails for a block without a container entity.
        storage(pos).getItems().set(slot, new ItemStack(item, count));
    }

    public BaseContainerBlockEntity storage(BlockPos pos) {
        return (BaseContainerBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Opens the inventory screen and the panel on it, with an empty search and all storages
     * targeted, and returns the settled frame.
     */
    public GuiGraphicsExtractor openPanel() {
        screen = new InventoryScreen(player);
        minecraft.gui.setScreen(screen);
        // A ">" at the arrow's x means the panel is still open from an earlier screen, so it is
        // closed first; the next click then always opens it afresh.
        if (minecraft.renderFrame(0, 0).texts().stream().anyMatch(text -> text.text().equals(">") && text.x() == ARROW_X)) {
            click(ARROW_X, ARROW_Y, 0);
        }
        click(ARROW_X, ARROW_Y, 0);
        frame();
        // Focusing the search field and pressing Delete then Escape gives the empty search; button
        // 1 on the target row gives the all-storages target.
        click(BAR_X, SEARCH_Y, 0);
        minecraft.pressKey(GLFW.GLFW_KEY_DELETE);
        minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        click(BAR_X, TARGET_Y, 1);
        return frame();
    }

    /**
     * Renders until the panel's slide has settled and returns the last frame.
     */
    public GuiGraphicsExtractor frame() {
        GuiGraphicsExtractor frame = null;
        // Thirty frames are taken as enough for the slide to settle; the loop always runs, so the
        // result is never null.
        for (int i = 0; i < 30; i++) {
            frame = minecraft.renderFrame(0, 0);
        }
        return frame;
    }

    public void click(double x, double y, int button) {
        minecraft.click(x, y, button);
    }

    public void clickEntry(String name, int button) {
        // Settles a frame first, then clicks the first drawn item with exactly that name; throws
        // if none is drawn.
        GuiGraphicsExtractor.Item item = frame().items().stream()
                .filter(drawn -> drawn.stack().getHoverName().getString().equals(name))
                .findFirst()
                .orElseThrow();
        click(item.x(), item.y(), button);
    }

    /**
     * The grid as drawn: each entry's name and count label, in order.
     */
    public static List<String> entries(GuiGraphicsExtractor frame) {
        List<String> entries = new ArrayList<>();
        for (GuiGraphicsExtractor.Item item : frame.items()) {
            // trim drops the trailing space when an entry is drawn with an empty label.
            entries.add((item.stack().getHoverName().getString() + " " + item.label()).trim());
        }
        return entries;
    }

    public static boolean drew(GuiGraphicsExtractor frame, String text) {
        return frame.texts().stream().anyMatch(drawn -> drawn.text().equals(text));
    }

    public static String textAt(GuiGraphicsExtractor frame, int y) {
        // Matches y exactly and takes the first text found, or null when nothing is drawn on that
        // row.
        return frame.texts().stream().filter(drawn -> drawn.y() == y).map(GuiGraphicsExtractor.Text::text).findFirst().orElse(null);
    }

    public int count(Item item) {
        int total = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            // Items are compared by identity, and counts from every inventory slot are summed.
            total += stack.getItem() == item ? stack.getCount() : 0;
        }
        return total;
    }
}
