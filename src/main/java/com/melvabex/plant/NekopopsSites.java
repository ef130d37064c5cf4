/*
 * Keeps a server-side, in-memory index of flower positions grouped by dimension and then by chunk.
 * add fills the index, remove empties it, and each dimension's part is dropped when that level
 * unloads. nearest scans the chunks within range and prunes positions where the flower is gone.
 * Every creeper joining a server level gets AvoidNekopopsGoal, which polls nearest and walks the
 * creeper away while holding its swell back. The static map has no locking, so calls are expected
 * on the server thread.
 */
package com.melvabex.plant;

import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Nekopops 花的位置索引：服务端内存中按维度、区块分组登记，放置/破坏时增删。
 *
 * <p>苦力怕加入世界时获得躲避目标：半径内有花就逃离，并在逃跑时不膨胀。
 */
@EventBusSubscriber(modid = "melvabex")
public final class NekopopsSites {
    /**
     * Maps dimension to chunk key (ChunkPos.asLong) to packed block positions (BlockPos.asLong).
     * Nothing is saved, so after a load only positions passed to add since then are known.
     */
    private static final Map<ResourceKey<Level>, Long2ObjectMap<LongSet>> SITES = new HashMap<>();

    private NekopopsSites() {
    }

    public static void add(Level level, BlockPos pos) {
        // Only server levels are indexed. remove has no such check, but on a client it finds
        // nothing to remove.
        if (!(level instanceof ServerLevel)) return;
        SITES.computeIfAbsent(level.dimension(), k -> new Long2ObjectOpenHashMap<>())
                .computeIfAbsent(ChunkPos.asLong(pos), k -> new LongOpenHashSet())
                .add(pos.asLong());
    }

    public static void remove(Level level, BlockPos pos) {
        var chunks = SITES.get(level.dimension());
        if (chunks == null) return;
        var set = chunks.get(ChunkPos.asLong(pos));
        if (set == null) return;
        set.remove(pos.asLong());
        // Empty chunk sets are dropped so nearest stops visiting them. The dimension's outer map
        // stays until unload.
        if (set.isEmpty()) chunks.remove(ChunkPos.asLong(pos));
    }

    public static @Nullable BlockPos nearest(ServerLevel level, Vec3 from, double range) {
        var chunks = SITES.get(level.dimension());
        if (chunks == null || chunks.isEmpty()) return null;
        // The chunk radius is rounded up. For example, range 10 gives r = 1, a 3×3 chunk square
        // around the source. The exact distance test below trims the corners.
        int r = (int) Math.ceil(range / 16);
        // Shifting a block coordinate right by 4 gives its chunk coordinate, and negatives round
        // down, e.g. x = -1 lies in chunk -1.
        int cx = BlockPos.containing(from).getX() >> 4;
        int cz = BlockPos.containing(from).getZ() >> 4;
        BlockPos best = null;
        // Comparing squared distances avoids square roots. Starting at range squared returns only
        // flowers strictly closer than range.
        double bestD = range * range;
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                var set = chunks.get(ChunkPos.asLong(x, z));
                if (set == null) continue;
                LongIterator it = set.iterator();
                while (it.hasNext()) {
                    BlockPos pos = BlockPos.of(it.nextLong());
                    if (!level.isLoaded(pos)) continue; /* 未加载的位置跳过，也不清理 */
                    if (!level.getBlockState(pos).is(ModBlocks.NIKOPOPS.get())) {
                        // Removing through the iterator keeps the loop valid. A chunk set emptied
                        // this way stays in the map until remove is called for it.
                        it.remove(); /* 花已不在：惰性清理 */
                        continue;
                    }
                    // Distance is measured to the bottom centre of the block, e.g. pos (0, 64, 0)
                    // counts as (0.5, 64, 0.5).
                    double d = Vec3.atBottomCenterOf(pos).distanceToSqr(from);
                    if (d < bestD) {
                        bestD = d;
                        best = pos;
                    }
                }
            }
        }
        return best;
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof Creeper creeper) {
            // Priority 1 puts this ahead of any MOVE goal registered with a larger number.
            creeper.goalSelector.addGoal(1, new AvoidNekopopsGoal(creeper));
        }
    }

    /** 维度卸载时丢弃该维度的索引。 */
    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        // A level loaded again starts with an empty index for its dimension until add runs again.
        if (event.getLevel() instanceof Level level) SITES.remove(level.dimension());
    }

    /**
     * 苦力怕躲避 Nekopops 的移动目标：找到半径内最近的花后朝远离它的随机点移动，
     * 直到导航结束或离花足够远。
     */
    public static final class AvoidNekopopsGoal extends Goal {
        private final Creeper creeper;
        /**
         * The flower being fled. canUse sets it and stop clears it.
         */
        private @Nullable BlockPos flower;
        /**
         * Counts down on every canUse call to throttle the scan.
         */
        private int cooldown;

        public AvoidNekopopsGoal(Creeper creeper) {
            this.creeper = creeper;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        private double radius() {
            // Read on each call, so a changed config value applies at the next check.
            return BonConfig.COMMON.nikopopsRadius.getAsInt();
        }

        @Override
        public boolean canUse() {
            // A new goal starts at 0, so the first call drops to -1 and scans at once. After a
            // scan the counter is 10, and nine more calls return early before the tenth scans
            // again.
            if (--cooldown > 0) return false;
            if (!(creeper.level() instanceof ServerLevel level)) return false;
            cooldown = 10; /* 每 10 tick（0.5 秒）重查一次 */
            flower = nearest(level, creeper.position(), radius());
            if (flower == null) return false;
            // Looks up to 14 blocks sideways and 7 vertically for a point away from the flower.
            // When no point or path is found, the goal does not start and waits for the next scan.
            Vec3 pos = DefaultRandomPos.getPosAway(creeper, 14, 7, Vec3.atBottomCenterOf(flower));
            // The goal only starts if navigation accepted a path, run at speed modifier 1.25.
            return pos != null && creeper.getNavigation().moveTo(pos.x, pos.y, pos.z, 1.25);
        }

        @Override
        public boolean canContinueToUse() {
            // Fleeing continues while a path is active and the creeper is within radius + 3 blocks
            // of the flower. For example, radius 8 keeps it going until the creeper is 11 blocks
            // away.
            return flower != null && !creeper.getNavigation().isDone()
                    && creeper.position().distanceToSqr(Vec3.atBottomCenterOf(flower))
                    < (radius() + 3) * (radius() + 3);
        }

        @Override
        public void start() {
            creeper.setSwellDir(-1); /* 逃跑时收起膨胀 */
        }

        @Override
        public void tick() {
            creeper.setSwellDir(-1); /* 逃跑期间每 tick 保持不膨胀 */
        }

        @Override
        public void stop() {
            // With flower null, canContinueToUse stays false until canUse finds a flower again.
            flower = null;
        }
    }
}
