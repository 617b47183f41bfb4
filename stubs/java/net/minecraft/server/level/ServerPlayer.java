// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level, uuid);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void setServerLevel(ServerLevel level) {
        setLevel(level);
    }
}
