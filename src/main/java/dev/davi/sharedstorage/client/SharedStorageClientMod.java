/*
 * Client-only entry point: on the client dist the loader constructs it with the mod container,
 * which it hands to ClientBootstrap.
 */
package dev.davi.sharedstorage.client;

import dev.davi.sharedstorage.SharedStorageMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(value = SharedStorageMod.MOD_ID, dist = Dist.CLIENT)
public final class SharedStorageClientMod {
    public SharedStorageClientMod(ModContainer modContainer) {
        ClientBootstrap.initialize(modContainer);
    }
}
