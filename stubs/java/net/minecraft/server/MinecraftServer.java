// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.server;

/**
 * The integrated server the client runs in single player.
 */
public class MinecraftServer {
}
