/*
 * Client-side setup that routes incoming storage contents from the network to SharedStorageOverlay
 * and registers the config screen with the mod container. The stored container also gates later
 * requests to open that screen.
 */
package dev.davi.sharedstorage.client;

import dev.davi.sharedstorage.SharedStorageNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class ClientBootstrap {
    private static ModContainer modContainer;

    private ClientBootstrap() {
    }

    public static void initialize(ModContainer container) {
        modContainer = container;
        SharedStorageNetwork.setClientReceiver(SharedStorageOverlay::acceptContents);
        container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new SharedStorageConfigScreen(parent));
    }

    public static void openConfiguration(Screen parent) {
        // Returns without opening anything until initialize has run.
        if (modContainer == null) {
            return;
        }

        Minecraft.getInstance().gui.setScreen(new SharedStorageConfigScreen(parent));
    }
}
