/*
 * Decides whether a full-study effect applies from a time condition, a block-state filter and a
 * potted flag. test checks time first. A potted rule then depends only on maturity; otherwise each
 * filter entry is matched against the wild plant's block state. Every field is optional in the
 * codec, so an empty object decodes to the same values as ALWAYS.
 */
package com.melvabex.plant;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * 全研起效条件：时间条件、方块态条件与盆栽条件，全部满足才成立。
 * 默认恒真。
 */
public record FullStudyRule(TimeCondition time, Map<String, List<String>> blockState, boolean potted) {

    public static final FullStudyRule ALWAYS = new FullStudyRule(TimeCondition.ANY, Map.of(), false);

    /**
     * block_state maps a property name to the value names it may take, e.g. {"half": ["upper"]}.
     * An empty map means no filter.
     */
    public static final Codec<FullStudyRule> CODEC = RecordCodecBuilder.create(i -> i.group(
            TimeCondition.CODEC.optionalFieldOf("time", TimeCondition.ANY).forGetter(FullStudyRule::time),
            Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf()).optionalFieldOf("block_state", Map.of()).forGetter(FullStudyRule::blockState),
            Codec.BOOL.optionalFieldOf("potted", false).forGetter(FullStudyRule::potted)
    ).apply(i, FullStudyRule::new));

    /** 是否需要野生方块态才能判断。 */
    public boolean requiresWildState() {
        return !blockState.isEmpty();
    }

    /** @param wildState 野生植物的方块态，没有时为 null */
    public boolean test(Level level, @Nullable BlockState wildState, boolean mature) {
        if (!time.test(level)) return false;
        // Potted rules never consult the block-state filter or wildState.
        if (potted) return mature;
        if (blockState.isEmpty()) return true;
        // A rule with a filter cannot pass without a state. requiresWildState tells callers in
        // advance that one is needed.
        if (wildState == null) return false;
        for (var entry : blockState.entrySet()) {
            Property<?> property = wildState.getBlock().getStateDefinition().getProperty(entry.getKey());
            // Every entry must pass. A property name the block does not define fails the rule,
            // just like a value name missing from the list.
            if (property == null || !entry.getValue().contains(valueName(wildState, property))) return false;
        }
        return true;
    }

    /**
     * The type parameter ties getValue and getName to the same value type, which a bare
     * Property<?> cannot do.
     */
    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
