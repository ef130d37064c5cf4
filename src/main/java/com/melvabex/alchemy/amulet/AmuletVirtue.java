/*
 * Describes a plant's data-driven amulet power: a tint colour, potion effects that apply only
 * while a condition holds, and an optional trait. The codec reads colours as #RRGGBB text. It
 * fills in an empty effect list and the ANY condition when those fields are omitted.
 */
package com.melvabex.alchemy.amulet;

import com.melvabex.plant.TimeCondition;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public record AmuletVirtue(int color, List<Effect> effects, Condition condition, Optional<AmuletTrait> trait) {

    /**
     * Accepts only seven characters starting with '#'. For example, "#B8C48A" parses to 0xB8C48A.
     * Any other length, or a parse failure, falls through to the error.
     */
    public static final Codec<Integer> COLOR_CODEC = Codec.STRING.comapFlatMap(text -> {
        try {
            if (text.length() == 7 && text.charAt(0) == '#') {
                return DataResult.success(Integer.parseInt(text.substring(1), 16));
            }
        } catch (NumberFormatException ignored) {
        }
        return DataResult.error(() -> "Not a colour (#RRGGBB): " + text);
    }, color -> String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF));

    public static final Codec<AmuletVirtue> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            COLOR_CODEC.fieldOf("color").forGetter(AmuletVirtue::color),
            Effect.CODEC.listOf().optionalFieldOf("effects", List.of()).forGetter(AmuletVirtue::effects),
            Condition.CODEC.optionalFieldOf("condition", Condition.ANY).forGetter(AmuletVirtue::condition),
            AmuletTrait.CODEC.optionalFieldOf("trait").forGetter(AmuletVirtue::trait)
    ).apply(instance, AmuletVirtue::new));

    public record Effect(Holder<MobEffect> effect, int amplifier) {
        public static final Codec<Effect> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                MobEffect.CODEC.fieldOf("effect").forGetter(Effect::effect),
                Codec.intRange(0, 2).optionalFieldOf("amplifier", 0).forGetter(Effect::amplifier)
        ).apply(instance, Effect::new));
    }

    public enum Condition implements StringRepresentable {
        ANY("any"),
        DAY("day"),
        NIGHT("night"),
        WET("wet"),
        IN_WATER("in_water");

        public static final Codec<Condition> CODEC = StringRepresentable.fromEnum(Condition::values);

        private final String name;

        Condition(String name) {
            this.name = name;
        }

        /**
         * WET counts rain and bubble columns as well as water, while IN_WATER needs the wearer to
         * be in water itself.
         */
        public boolean test(LivingEntity wearer) {
            return switch (this) {
                case ANY -> true;
                case DAY -> TimeCondition.DAY.test(wearer.level());
                case NIGHT -> TimeCondition.NIGHT.test(wearer.level());
                case WET -> wearer.isInWaterRainOrBubble();
                case IN_WATER -> wearer.isInWater();
            };
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
