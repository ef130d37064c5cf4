// Stand-in for Minecraft's BlockStateProvider (the real one is not served here).
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Gives the block state a feature places; only "minecraft:simple_state_provider" is read here. */
public abstract class BlockStateProvider {
    private static final ResourceLocation SIMPLE = ResourceLocation.withDefaultNamespace("simple_state_provider");
    /**
     * This stub fails to decode every provider type but the simple one and always encodes as that
     * type, unlike Minecraft, which also reads weighted, noise and rotated-block providers.
     */
    public static final Codec<BlockStateProvider> CODEC = ResourceLocation.CODEC.partialDispatch("type",
            p -> DataResult.success(SIMPLE),
            id -> id.equals(SIMPLE) ? DataResult.success(Simple.CODEC) : DataResult.error(() -> "unsupported block state provider " + id));

    public abstract BlockState getState(RandomSource random, BlockPos pos);

    private static final class Simple extends BlockStateProvider {
        static final MapCodec<Simple> CODEC = BlockState.CODEC.fieldOf("state").xmap(Simple::new, s -> s.state);
        private final BlockState state;

        Simple(BlockState state) {
            this.state = state;
        }

        @Override
        public BlockState getState(RandomSource random, BlockPos pos) {
            return state;
        }
    }
}
