// Stand-in for Minecraft's FloatTag (the real one is not served here).
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;

/**
 * Float tag printed as 2.5f; integer getters floor first, so 2.5 reads as 2 and -2.5 as -3.
 */
public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte getId() { return TAG_FLOAT; }
    @Override public FloatTag copy() { return this; }
    @Override public void write(ByteBuf out) { out.writeFloat(data); }
    @Override public long getAsLong() { return (long) Math.floor(data); }
    @Override public int getAsInt() { return (int) Math.floor(data); }
    @Override public short getAsShort() { return (short) ((int) Math.floor(data) & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) ((int) Math.floor(data) & 0xFF); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + "f"; }
    @Override public boolean equals(Object o) { return this == o || o instanceof FloatTag t && t.data == data; }
    @Override public int hashCode() { return Float.hashCode(data); }
}
