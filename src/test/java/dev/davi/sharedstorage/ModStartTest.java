/*
 * Boots the mod on its own bus and container as the loader would, then checks the server config's
 * file name and spec, version "5" on both payload types, a config screen factory that yields
 * SharedStorageConfigScreen, and that a barrel's contents reach the drawn panel.
 */
package dev.davi.sharedstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.davi.sharedstorage.client.SharedStorageClientMod;
import dev.davi.sharedstorage.client.SharedStorageConfigScreen;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void startRegistersConfigPayloadsAndConfigScreen() {
        // TestGame is created first: it resets the config and the client, and its class setup has
        // already loaded the mod once; the assertions below read only this test's own container.
        TestGame game = new TestGame();
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new SharedStorageMod(modBus, container);
        new SharedStorageClientMod(container);
        modBus.post(new RegisterPayloadHandlersEvent());

        ModConfig config = container.getConfig(ModConfig.Type.SERVER).orElseThrow();
        assertEquals("shared-storage-server.toml", config.fileName());
        assertEquals(SharedStorageConfig.SPEC, config.spec());
        assertEquals("5", PayloadRegistrar.registration(SharedStorageNetwork.RequestContentsPayload.TYPE).version());
        assertEquals("5", PayloadRegistrar.registration(SharedStorageNetwork.ContentsPayload.TYPE).version());
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(SharedStorageConfigScreen.class, factory.createScreen(container, new InventoryScreen(game.player)));

        // Contents the server sends reach the overlay, which draws them.
        game.put(game.place(20, 4, Blocks.BARREL), 0, Items.DIAMOND, 3);
        // The barrel at x 20 is in chunk 1, inside the default radius of 4, and its 3 diamonds
        // show as one entry.
        assertEquals(List.of("Diamond 3"), TestGame.entries(game.openPanel()));
    }
}
