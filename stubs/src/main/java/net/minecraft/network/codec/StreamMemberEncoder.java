// Stand-in for Minecraft (encoder written as a member of the value), not the real Minecraft.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
