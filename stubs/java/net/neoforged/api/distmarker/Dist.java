// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
