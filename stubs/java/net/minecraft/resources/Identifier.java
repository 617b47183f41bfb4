// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * There is no character check here, unlike Minecraft.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
