// Stand-in for Minecraft's EndTag (the real one is not served here).
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();
    private EndTag() {}
    @Override public byte getId() { return TAG_END; }
    @Override public EndTag copy() { return this; }
    @Override public void write(ByteBuf out) {}
    @Override public String toString() { return "END"; }
}
