// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Posted when a player breaks a block, before it is removed.
 */
public class BreakBlockEvent extends BlockEvent {
    public BreakBlockEvent(Level level, BlockPos pos) {
        super(level, pos);
    }
}
