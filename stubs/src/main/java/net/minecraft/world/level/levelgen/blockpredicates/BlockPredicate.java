// Stand-in for Minecraft's BlockPredicate (the real one is not served here).
package net.minecraft.world.level.levelgen.blockpredicates;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A test on a block of the world, as worldgen data writes it. Read here: matching_blocks (one id
 * or a list), matching_block_tag, would_survive, replaceable, all_of, any_of, not and true, each
 * with its optional "offset".
 */
public interface BlockPredicate extends BiPredicate<WorldGenLevel, BlockPos> {
    /**
     * Encoding always fails in this stub, unlike Minecraft's codec, which can write predicates
     * back.
     */
    Codec<BlockPredicate> CODEC = Codec.lazyInitialized(() -> ResourceLocation.CODEC.partialDispatch("type",
            p -> DataResult.error(() -> "block predicates are not written back here"),
            id -> {
                MapCodec<? extends BlockPredicate> codec = Types.ALL.get(id.toString());
                return codec != null ? DataResult.success(codec) : DataResult.error(() -> "unsupported block predicate " + id);
            }));

    /** The readers of each predicate type. */
    final class Types {
        /**
         * No range check on the offset in this stub; Minecraft's codec rejects components beyond
         * 16 either way.
         */
        private static final MapCodec<Vec3i> OFFSET = Codec.INT.listOf(3, 3)
                .<Vec3i>xmap(l -> new Vec3i(l.get(0), l.get(1), l.get(2)), v -> List.of(v.getX(), v.getY(), v.getZ()))
                .optionalFieldOf("offset", Vec3i.ZERO);
        /**
         * Only block ids are read in this stub; Minecraft's blocks field also accepts a #tag.
         */
        private static final Codec<List<Block>> BLOCKS = Codec.either(BuiltInRegistries.BLOCK.byNameCodec(), BuiltInRegistries.BLOCK.byNameCodec().listOf())
                .xmap(e -> e.map(List::of, l -> l), Either::right);

        static final Map<String, MapCodec<? extends BlockPredicate>> ALL = Map.of(
                "minecraft:matching_blocks", RecordCodecBuilder.<BlockPredicate>mapCodec(i -> i.group(
                        OFFSET.forGetter(p -> Vec3i.ZERO), BLOCKS.fieldOf("blocks").forGetter(p -> List.of())
                ).apply(i, (o, blocks) -> (level, pos) -> blocks.contains(level.getBlockState(pos.offset(o)).getBlock()))),
                "minecraft:matching_block_tag", RecordCodecBuilder.<BlockPredicate>mapCodec(i -> i.group(
                        OFFSET.forGetter(p -> Vec3i.ZERO), TagKey.codec(Registries.BLOCK).fieldOf("tag").forGetter(p -> null)
                ).apply(i, (o, tag) -> (level, pos) -> level.getBlockState(pos.offset(o)).is(tag))),
                "minecraft:would_survive", RecordCodecBuilder.<BlockPredicate>mapCodec(i -> i.group(
                        OFFSET.forGetter(p -> Vec3i.ZERO), BlockState.CODEC.fieldOf("state").forGetter(p -> null)
                ).apply(i, (o, state) -> (level, pos) -> state.canSurvive(level, pos.offset(o)))),
                "minecraft:replaceable", OFFSET.xmap(o -> (level, pos) -> level.getBlockState(pos.offset(o)).canBeReplaced(), p -> Vec3i.ZERO),
                "minecraft:all_of", CODEC.listOf().fieldOf("predicates").xmap(l -> (level, pos) -> l.stream().allMatch(p -> p.test(level, pos)), p -> List.of()),
                "minecraft:any_of", CODEC.listOf().fieldOf("predicates").xmap(l -> (level, pos) -> l.stream().anyMatch(p -> p.test(level, pos)), p -> List.of()),
                "minecraft:not", CODEC.fieldOf("predicate").xmap(p -> (level, pos) -> !p.test(level, pos), p -> p),
                "minecraft:true", com.mojang.serialization.MapCodec.unit((BlockPredicate) (level, pos) -> true));

        private Types() {
        }
    }
}
