// Stand-in for Minecraft's Tag (the real one is not served here).
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Common interface and binary codec for all tags: read dispatches on the id byte and recurses into
 * lists and compounds.
 */
public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_BYTE_ARRAY = 7,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;
    int OBJECT_HEADER = 8;

    byte getId();
    Tag copy();
    /** Writes the payload (not the id) to a buffer. */
    void write(ByteBuf out);

    default String getAsString() { return toString(); }

    static Tag read(byte id, ByteBuf in) {
        return switch (id) {
            case TAG_END -> EndTag.INSTANCE;
            case TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case TAG_INT -> IntTag.valueOf(in.readInt());
            case TAG_LONG -> LongTag.valueOf(in.readLong());
            case TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case TAG_BYTE_ARRAY -> { byte[] a = new byte[in.readInt()]; in.readBytes(a); yield new ByteArrayTag(a); }
            case TAG_STRING -> StringTag.valueOf(readString(in));
            case TAG_LIST -> {
                byte type = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(read(type, in));
                yield l;
            }
            case TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != TAG_END) {
                    String key = readString(in);
                    c.put(key, read(t, in));
                }
                yield c;
            }
            case TAG_INT_ARRAY -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield new IntArrayTag(a); }
            case TAG_LONG_ARRAY -> { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); yield new LongArrayTag(a); }
            default -> throw new IllegalStateException("Unknown tag id " + id);
        };
    }
    /**
     * The length is a 4-byte int followed by standard UTF-8, whereas the public format uses
     * writeUTF's 2-byte length and modified UTF-8.
     */
    static void writeString(ByteBuf out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.writeBytes(b);
    }
    static String readString(ByteBuf in) {
        byte[] b = new byte[in.readInt()];
        in.readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
