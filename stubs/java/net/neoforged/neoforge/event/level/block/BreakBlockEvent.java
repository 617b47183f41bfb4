// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Posted when a player breaks a block, before it is removed.
 */
public class BreakBlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    public BreakBlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }
}
