// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.capabilities;

public record BlockCapability<T, C>(String name) {
}
