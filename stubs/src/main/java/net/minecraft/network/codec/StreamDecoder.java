// Stand-in for Minecraft (stream decoder), not the real Minecraft.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
