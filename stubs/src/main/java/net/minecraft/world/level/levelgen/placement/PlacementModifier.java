// Stand-in for Minecraft's PlacementModifier (the real one is not served here).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

/**
 * A step of a placed feature that turns one position into zero or more. Read here: count (a
 * constant), in_square, heightmap, rarity_filter, biome (always passes: the biome modifiers
 * already chose the biomes) and block_predicate_filter.
 */
public abstract class PlacementModifier {
    private static final Map<String, MapCodec<? extends PlacementModifier>> TYPES = Map.of(
            "minecraft:count", Codec.INT.fieldOf("count").xmap(n -> of((c, r, p) -> IntStream.range(0, n).mapToObj(i -> p)), m -> 0),
            "minecraft:in_square", MapCodec.unit(of((c, r, p) -> Stream.of(p.offset(r.nextInt(16), 0, r.nextInt(16))))),
            "minecraft:heightmap", StringHeightmap.CODEC.fieldOf("heightmap").xmap(t -> of((c, r, p) ->
                    Stream.of(new BlockPos(p.getX(), c.getLevel().getHeight(t, p.getX(), p.getZ()), p.getZ()))), m -> Heightmap.Types.WORLD_SURFACE),
            "minecraft:rarity_filter", Codec.INT.fieldOf("chance").xmap(n -> of((c, r, p) -> r.nextFloat() < 1.0F / n ? Stream.of(p) : Stream.empty()), m -> 1),
            "minecraft:biome", MapCodec.unit(of((c, r, p) -> Stream.of(p))),
            "minecraft:block_predicate_filter", BlockPredicate.CODEC.fieldOf("predicate").xmap(pr -> of((c, r, p) ->
                    pr.test(c.getLevel(), p) ? Stream.of(p) : Stream.empty()), m -> null));

    /**
     * Encoding always fails in this stub; Minecraft's codec writes modifiers back.
     */
    public static final Codec<PlacementModifier> CODEC = ResourceLocation.CODEC.partialDispatch("type",
            m -> DataResult.error(() -> "placement modifiers are not written back here"),
            id -> {
                MapCodec<? extends PlacementModifier> codec = TYPES.get(id.toString());
                return codec != null ? DataResult.success(codec) : DataResult.error(() -> "unsupported placement modifier " + id);
            });

    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    private interface Step {
        Stream<BlockPos> apply(PlacementContext context, RandomSource random, BlockPos pos);
    }

    private static PlacementModifier of(Step step) {
        return new PlacementModifier() {
            @Override
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                return step.apply(context, random, pos);
            }
        };
    }

    private static final class StringHeightmap {
        static final Codec<Heightmap.Types> CODEC = Codec.STRING.comapFlatMap(s -> {
            try {
                return DataResult.success(Heightmap.Types.valueOf(s));
            } catch (IllegalArgumentException e) {
                return DataResult.error(() -> "unknown heightmap " + s);
            }
        }, Heightmap.Types::name);
    }
}
