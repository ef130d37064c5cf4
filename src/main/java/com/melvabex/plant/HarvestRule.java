/*
 * Describes a data-driven harvest: the item produced, the tool required and whether it is consumed
 * or worn, the count bounds, a FullStudyRule gate, a cooldown in ticks and an optional sound.
 * CODEC supplies defaults for every field except item and tool.
 */
package com.melvabex.plant;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;

/**
 * 收获规则：用指定工具收获得到物品（数量在 min..max 之间），工具被消耗或磨损；
 * 受 when 条件限制，收获后该位置进入 cooldown tick 的冷却，可选播放音效。
 */
public record HarvestRule(Item item, Item tool, ToolUse use, int min, int max, FullStudyRule when,
                          int cooldown, Optional<SoundEvent> sound) {

    /**
     * Written in data as "consume" or "wear". The codec falls back to WEAR when the field is
     * absent.
     */
    public enum ToolUse implements StringRepresentable {
        CONSUME("consume"), WEAR("wear");

        public static final Codec<ToolUse> CODEC = StringRepresentable.fromEnum(ToolUse::values);

        private final String name;

        ToolUse(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /**
     * min and max must each lie in 1..16. Cooldown must lie in 20..240000 ticks and defaults to
     * 12000. Out-of-range numbers, and item or sound ids missing from their registries, fail
     * decoding instead of being clamped.
     */
    public static final Codec<HarvestRule> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(HarvestRule::item),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("tool").forGetter(HarvestRule::tool),
            ToolUse.CODEC.optionalFieldOf("use", ToolUse.WEAR).forGetter(HarvestRule::use),
            Codec.intRange(1, 16).optionalFieldOf("min", 1).forGetter(HarvestRule::min),
            Codec.intRange(1, 16).optionalFieldOf("max", 1).forGetter(HarvestRule::max),
            FullStudyRule.CODEC.optionalFieldOf("when", FullStudyRule.ALWAYS).forGetter(HarvestRule::when),
            Codec.intRange(20, 240000).optionalFieldOf("cooldown", 12000).forGetter(HarvestRule::cooldown),
            BuiltInRegistries.SOUND_EVENT.byNameCodec().optionalFieldOf("sound").forGetter(HarvestRule::sound)
    ).apply(i, HarvestRule::new));
}
