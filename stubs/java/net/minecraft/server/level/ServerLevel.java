// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
