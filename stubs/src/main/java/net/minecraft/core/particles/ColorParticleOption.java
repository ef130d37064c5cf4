// Stand-in for Minecraft's ColorParticleOption (the real one is not served here).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.FastColor;

public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) { this.type = type; this.color = color; }

    public static MapCodec<ColorParticleOption> codec(ParticleType<ColorParticleOption> type) {
        // Reads the color only as a plain int, unlike Minecraft, whose ARGB color codec also
        // accepts a list of four floats.
        return Codec.INT.xmap(c -> new ColorParticleOption(type, c), o -> o.color).fieldOf("color");
    }
    public static StreamCodec<? super ByteBuf, ColorParticleOption> streamCodec(ParticleType<ColorParticleOption> type) {
        return ByteBufCodecs.INT.map(c -> new ColorParticleOption(type, c), o -> o.color);
    }
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) { return new ColorParticleOption(type, argb); }
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        return create(type, FastColor.ARGB32.colorFromFloat(1F, r, g, b));
    }

    @Override public ParticleType<ColorParticleOption> getType() { return type; }
    /**
     * There is no getAlpha here, unlike Minecraft's class, so alpha can only be read through
     * getColor.
     */
    public int getColor() { return color; }
    public float getRed() { return FastColor.ARGB32.red(color) / 255F; }
    public float getGreen() { return FastColor.ARGB32.green(color) / 255F; }
    public float getBlue() { return FastColor.ARGB32.blue(color) / 255F; }
}
