// Stand-in for Minecraft (packet buffer), not the real Minecraft.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** Wraps a netty buffer and adds the game's encodings (VarInt, ids as strings, positions as one long). */
public class FriendlyByteBuf {
    /**
     * Unlike Minecraft, where FriendlyByteBuf itself extends ByteBuf, this stub holds the netty
     * buffer and forwards only the methods below.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        byte[] bytes = id.toString().getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public ResourceLocation readResourceLocation() {
        int length = readVarInt();
        if (length < 0 || length > source.readableBytes()) {
            throw new IllegalStateException("Bad string length " + length);
        }
        return ResourceLocation.parse(source.readCharSequence(length, StandardCharsets.UTF_8).toString());
    }

    /** x and z in 26 bits each, y in 12. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeLong((pos.getX() & 0x3FFFFFFL) << 38 | (pos.getZ() & 0x3FFFFFFL) << 12 | (pos.getY() & 0xFFFL));
        return this;
    }

    public BlockPos readBlockPos() {
        long packed = source.readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public ByteBuf writeBoolean(boolean value) {
        return source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    /** Moves length bytes from the other buffer's reader index into this one, with no buffer in between. */
    public ByteBuf writeBytes(FriendlyByteBuf src, int length) {
        return source.writeBytes(src.source, length);
    }

    public ByteBuf writeBytes(ByteBuf bytes) {
        return source.writeBytes(bytes);
    }

    public ByteBuf copy() {
        return source.copy();
    }

    public ByteBuf skipBytes(int length) {
        return source.skipBytes(length);
    }
}
