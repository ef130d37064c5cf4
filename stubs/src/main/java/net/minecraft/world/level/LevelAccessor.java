// Stand-in for Minecraft's LevelAccessor (the real one is not served here).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.ticks.LevelTicks;

public interface LevelAccessor extends LevelReader, EntityGetter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean removeBlock(BlockPos pos, boolean moving);
    boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker);
    default boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
    boolean addFreshEntity(Entity entity);

    LevelTicks<Block> getBlockTicks();
    LevelTicks<Fluid> getFluidTicks();
    default void scheduleTick(BlockPos pos, Block block, int delay) { getBlockTicks().schedule(pos, block, delay, getGameTime()); }
    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) { getFluidTicks().schedule(pos, fluid, delay, getGameTime()); }

    RandomSource getRandom();
    @Nullable MinecraftServer getServer();
    long getGameTime();
    long getDayTime();
    Difficulty getDifficulty();
    default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // The chunk's inhabited time is fixed at 0 and the moon factor at 1 in this stub, whereas
        // the game reads the chunk's inhabited time and the moon brightness at the position.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 1.0F);
    }

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
    void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context);
    default void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
        gameEvent(event, pos, GameEvent.Context.of(entity));
    }
    /**
     * Does nothing in this stub, while in the game the level sends the event to nearby players.
     */
    default void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {}
    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
    void blockUpdated(BlockPos pos, Block block);
}
