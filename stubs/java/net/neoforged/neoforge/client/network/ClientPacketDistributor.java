// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /**
     * The server runs in this JVM and the client's player is its player, so the payload reaches the
     * server handler at once.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadRegistrar.deliver(payload, true, Minecraft.getInstance().player);
        for (CustomPacketPayload other : payloads) {
            PayloadRegistrar.deliver(other, true, Minecraft.getInstance().player);
        }
    }
}
