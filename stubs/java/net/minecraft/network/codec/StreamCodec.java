// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);
}
