/*
 * Defines the optional pot_effect part of a plant definition. The time condition gates both the
 * light level and the aura, and omitted fields mean any time, no light and no aura. An aura names
 * the status effect, its strength, reach, duration and whether players or monsters receive it,
 * each bounded by its codec.
 */
package com.melvabex.plant;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffect;

/**
 * What a plant does while it sits in a pot: an emitted light level and an optional status-effect
 * aura, both active while the time condition holds.
 */
public record PotEffect(TimeCondition condition, int light, Optional<Aura> aura) {

    /**
     * Light is a block light level, so values outside 0 to 15 fail decoding.
     */
    public static final Codec<PotEffect> CODEC = RecordCodecBuilder.create(i -> i.group(
            TimeCondition.CODEC.optionalFieldOf("condition", TimeCondition.ANY).forGetter(PotEffect::condition),
            Codec.intRange(0, 15).optionalFieldOf("light", 0).forGetter(PotEffect::light),
            Aura.CODEC.optionalFieldOf("aura").forGetter(PotEffect::aura)
    ).apply(i, PotEffect::new));

    /**
     * Serialized under its lowercase name through getSerializedName.
     */
    public enum AuraTarget implements StringRepresentable {
        PLAYERS("players"),
        MONSTERS("monsters");

        public static final Codec<AuraTarget> CODEC = StringRepresentable.fromEnum(AuraTarget::values);

        private final String name;

        AuraTarget(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /** A status effect applied to targets within a radius of the pot. */
    public record Aura(Holder<MobEffect> effect, int amplifier, double radius, int durationTicks,
            AuraTarget target) {

        /**
         * Defaults give amplifier 0, meaning effect level I, a 4-block radius and 120 ticks, about
         * six seconds at 20 ticks per second; out-of-range values fail decoding.
         */
        public static final Codec<Aura> CODEC = RecordCodecBuilder.create(i -> i.group(
                MobEffect.CODEC.fieldOf("effect").forGetter(Aura::effect),
                Codec.intRange(0, 3).optionalFieldOf("amplifier", 0).forGetter(Aura::amplifier),
                Codec.doubleRange(1.0D, 8.0D).optionalFieldOf("radius", 4.0D).forGetter(Aura::radius),
                Codec.intRange(20, 1200).optionalFieldOf("duration_ticks", 120).forGetter(Aura::durationTicks),
                AuraTarget.CODEC.optionalFieldOf("target", AuraTarget.PLAYERS).forGetter(Aura::target)
        ).apply(i, Aura::new));
    }
}
