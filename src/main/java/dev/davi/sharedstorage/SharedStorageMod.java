/*
 * Mod entry point: it registers the server config under its own file name and adds
 * SharedStorageNetwork.registerPayloads as a listener on the mod event bus.
 */
package dev.davi.sharedstorage;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(SharedStorageMod.MOD_ID)
public final class SharedStorageMod {
    public static final String MOD_ID = "shared_storage";

    public SharedStorageMod(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, SharedStorageConfig.SPEC, "shared-storage-server.toml");
        modBus.addListener(SharedStorageNetwork::registerPayloads);
    }
}
