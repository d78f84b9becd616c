// Stand-in for Minecraft (stream codec), not the real Minecraft.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    void encode(B buffer, V value);

    V decode(B buffer);
}
