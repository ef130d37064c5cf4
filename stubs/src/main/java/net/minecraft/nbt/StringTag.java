// Stand-in for Minecraft's StringTag (the real one is not served here).
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;

/**
 * Immutable string tag; quoteAndEscape always uses double quotes, while the public class switches
 * to single quotes for text holding a double quote but no single quote.
 */
public class StringTag implements Tag {
    private static final StringTag EMPTY = new StringTag("");
    private final String data;

    private StringTag(String data) { this.data = data; }
    public static StringTag valueOf(String data) { return data.isEmpty() ? EMPTY : new StringTag(data); }

    @Override public byte getId() { return TAG_STRING; }
    @Override public StringTag copy() { return this; }
    @Override public void write(ByteBuf out) { Tag.writeString(out, data); }
    @Override public String getAsString() { return data; }
    @Override public String toString() { return quoteAndEscape(data); }
    public static String quoteAndEscape(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
    @Override public boolean equals(Object o) { return this == o || o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}
