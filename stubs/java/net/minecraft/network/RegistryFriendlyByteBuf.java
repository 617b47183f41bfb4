// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A byte buffer: written to its end, read from its start. VarInts and VarLongs go in groups of 7
 * bits, low bits first, the top bit of each byte set while more follow.
 */
public final class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] bytes = new byte[0];
    private int readIndex;

    public void writeByte(int value) {
        written.write(value);
        bytes = written.toByteArray();
    }

    public byte readByte() {
        if (readIndex >= bytes.length) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return bytes[readIndex++];
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFFFFFFL);
    }

    /**
     * This reads up to ten bytes, while Minecraft throws on a VarInt longer than five.
     */
    public int readVarInt() {
        return (int) readVarLong();
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too long");
    }

    public void writeUtf(String value) {
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        written.writeBytes(utf);
        bytes = written.toByteArray();
    }

    /**
     * There is no length cap here, while Minecraft rejects strings over 32767 characters.
     */
    public String readUtf() {
        int length = readVarInt();
        String value = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return value;
    }
}
