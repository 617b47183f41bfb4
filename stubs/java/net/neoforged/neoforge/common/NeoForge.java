// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /**
     * The game bus: the host registers the @EventBusSubscriber classes here and posts game events.
     */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
