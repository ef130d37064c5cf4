/*
 * Turns two horizontally adjacent crafting tables into a two-block research table once the player
 * has studied enough plants. perform finds a neighbouring table with partner and compares
 * studiedPlants with the configured requirement. It then picks the facing on the player's side,
 * replaces the pair with LEFT and RIGHT parts, plays effects and grants the research_table
 * advancement. The class holds no state, and every member is static.
 */
package com.melvabex.alchemy.table;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.config.BonConfig;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModParticles;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchProgress;
import com.melvabex.research.ResearchStatus;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 研究台搭建仪式：两张水平相邻的原版工作台合成一张 2×1 研究台。
 * 朝向由玩家所在一侧决定；已研究的草本不足时不成形。
 */
public final class ResearchTableRitual {

    private ResearchTableRitual() {
    }

    /** 与该工作台水平相邻的另一张工作台。 */
    @Nullable
    public static Direction partner(Level level, BlockPos pos) {
        // Returns null when pos itself is not a crafting table, so perform does nothing there.
        if (!level.getBlockState(pos).is(Blocks.CRAFTING_TABLE)) {
            return null;
        }
        // If several neighbours are crafting tables, the first direction in the horizontal plane's
        // iteration order wins.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(pos.relative(direction)).is(Blocks.CRAFTING_TABLE)) {
                return direction;
            }
        }
        return null;
    }

    /** 玩家已研究（至少 STUDIED）的草本数。 */
    public static int studiedPlants(ServerPlayer player) {
        ResearchProgress progress = ResearchManager.progress(player);
        // Counts registered plant ids whose status is at least STUDIED, and yields 0 when the
        // plant registry is absent.
        return Plants.registry(player.registryAccess()).map(registry -> (int) registry.keySet().stream()
                .filter(id -> progress.status(id).isAtLeast(ResearchStatus.STUDIED)).count()).orElse(0);
    }

    /** 在工作台处执行仪式：条件不足则提示；足够则替换为研究台。 */
    public static void perform(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        Direction toPartner = partner(level, pos);
        if (toPartner == null) {
            return;
        }
        int required = BonConfig.COMMON.tableRequiredPlants.getAsInt();
        int studied = studiedPlants(player);
        // The message shows both numbers, for example 2 of 5 studied, and the tables are left
        // unchanged.
        if (studied < required) {
            player.displayClientMessage(Component.translatable(
                    "table.melvabex.ritual_unready", studied, required), true);
            return;
        }
        // 台面朝向玩家：玩家站在哪一侧（按水平位置点积判定），台面就朝向那一侧
        Vec3 toPlayer = player.position().subtract(Vec3.atCenterOf(pos));
        // Both candidate facings are perpendicular to the pair. Example: toPartner EAST gives
        // facingA SOUTH and facingB NORTH. A player two blocks south has dot products 2 and -2, so
        // SOUTH is chosen. A tie picks A.
        Direction facingA = toPartner.getClockWise();
        Direction facingB = toPartner.getOpposite().getClockWise();
        boolean useA = facingA.getStepX() * toPlayer.x + facingA.getStepZ() * toPlayer.z
                >= facingB.getStepX() * toPlayer.x + facingB.getStepZ() * toPlayer.z;
        Direction facing = useA ? facingA : facingB;
        // The left half is pos for facing A and the partner for facing B. right is then derived
        // from left through toRight(facing) rather than taken from toPartner.
        BlockPos left = useA ? pos : pos.relative(toPartner);
        BlockPos right = left.relative(ResearchTableBlock.toRight(facing));
        BlockState table = ModBlocks.RESEARCH_TABLE.get().defaultBlockState().setValue(ResearchTableBlock.FACING, facing);
        // UPDATE_ALL notifies neighbours and clients for each half, and the halves are placed left
        // first and then right.
        level.setBlock(left, table.setValue(ResearchTableBlock.PART, ResearchTableBlock.Part.LEFT), Block.UPDATE_ALL);
        level.setBlock(right, table.setValue(ResearchTableBlock.PART, ResearchTableBlock.Part.RIGHT), Block.UPDATE_ALL);
        // The effects are centred on the midpoint of the two halves, so they span the whole table.
        Vec3 centre = Vec3.atCenterOf(left).add(Vec3.atCenterOf(right)).scale(0.5);
        level.sendParticles(ModParticles.LEAF_BIT.get(), centre.x, centre.y + 0.6, centre.z, 30, 0.8, 0.3, 0.5, 0.05);
        level.sendParticles(ModParticles.RESEARCH_SPARK.get(), centre.x, centre.y + 0.8, centre.z, 20, 0.8, 0.3, 0.5, 0.03);
        level.playSound(null, left, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);
        level.playSound(null, left, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8F, 1.1F);
        player.displayClientMessage(Component.translatable("table.melvabex.ritual_done"), true);
        // The advancement is granted on every successful ritual, not only the first.
        BonAdvancements.grant(player, "research_table");
    }
}
