// Stand-in for Minecraft's BlockParticleOption (the real one is not served here).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The block's default state is what the codecs carry (plain stand-in). */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }

    public static MapCodec<BlockParticleOption> codec(ParticleType<BlockParticleOption> type) {
        // Minecraft's codec stores the whole block state, properties included, under
        // "block_state", but this one stores only the block's registry name there.
        return BuiltInRegistries.BLOCK.byNameCodec().xmap(b -> new BlockParticleOption(type, b.defaultBlockState()), o -> o.state.getBlock()).fieldOf("block_state");
    }
    public static StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec(ParticleType<BlockParticleOption> type) {
        return net.minecraft.network.codec.ByteBufCodecs.registry(net.minecraft.core.registries.Registries.BLOCK)
                .map((Block b) -> new BlockParticleOption(type, b.defaultBlockState()), o -> o.state.getBlock());
    }

    @Override public ParticleType<BlockParticleOption> getType() { return type; }
    public BlockState getState() { return state; }
}
