// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name", Component::getString, Component::literal);

    private DataComponents() {
    }
}
