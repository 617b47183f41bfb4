// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.scores;

public final class PlayerTeam {
    private final String name;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
