// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * The one player's client runs in this JVM, so the payload reaches its handler at once.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadRegistrar.deliver(payload, false, player);
        for (CustomPacketPayload other : payloads) {
            PayloadRegistrar.deliver(other, false, player);
        }
    }
}
