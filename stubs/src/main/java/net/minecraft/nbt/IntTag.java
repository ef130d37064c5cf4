// Stand-in for Minecraft's IntTag (the real one is not served here).
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;

/**
 * Int tag; valueOf always allocates, while the public class reuses cached instances for -128 to
 * 1024.
 */
public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public void write(ByteBuf out) { out.writeInt(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return data; }
    @Override public short getAsShort() { return (short) (data & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) (data & 0xFF); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + ""; }
    @Override public boolean equals(Object o) { return this == o || o instanceof IntTag t && t.data == data; }
    @Override public int hashCode() { return (int) data; }
}
