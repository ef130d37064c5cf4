package com.melvabex.worldgen.labyrinth;

import com.melvabex.advancement.BonAdvancements;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Weathered waystone — the labyrinth's signpost. Using it shows a line chosen by the
 * stone's position and, inside the labyrinth, either points toward the structure's centre
 * or, when within four blocks of it, announces the heart and grants the advancement.
 */
public class WaystoneBlock extends Block {

    public static final MapCodec<WaystoneBlock> CODEC = simpleCodec(WaystoneBlock::new);

    /** Number of distinct lines a waystone can show. */
    public static final int LINES = 8;

    public WaystoneBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends WaystoneBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The line, direction and advancement are handled only on the server. The client just
        // returns sidedSuccess.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Deterministic per stone — the same waystone always names the same line.
        int line = Math.floorMod((int) (pos.asLong() ^ (pos.asLong() >>> 17)), LINES);
        // floorMod keeps the line in 0..7 even when the mixed value is negative. The shift by 17
        // folds higher bits of the packed position into the low ones first.
        player.displayClientMessage(Component.translatable(
                "labyrinth.melvabex.waystone.line." + line), false);

        // This finds a labyrinth whose piece contains this stone. Outside any labyrinth the start
        // is invalid, and only the line is shown.
        StructureStart start = serverLevel.structureManager()
                .getStructureWithPieceAt(pos, LabyrinthStructures::isLabyrinth);
        if (start.isValid()) {
            BoundingBox box = start.getBoundingBox();
            // The centre of the whole structure's bounding box, measured horizontally. Height is
            // ignored.
            double dx = box.getCenter().getX() - pos.getX();
            double dz = box.getCenter().getZ() - pos.getZ();
            // 16 is 4 squared. At dx = 3 and dz = 3 the distance squared is 18, so the stone still
            // points. Only within 4 blocks does it announce the heart.
            if (dx * dx + dz * dz > 16.0) {
                // Block coordinates run north toward -Z and east toward +X. Eight sides.
                // 57.295776F: radians to degrees, as a float.
                float yaw = (float) (Mth.atan2(-dx, dz) * 57.295776F);
                // Each side covers 45°. Side 0 is south (+Z), 2 is west, 4 is north and 6 is east.
                // For example, dx = 10 and dz = 10 give −45°, which rounds to −1 and becomes side
                // 7.
                int side = Math.floorMod(Math.round(yaw / 45.0f), 8);
                player.displayClientMessage(Component.translatable(
                        "labyrinth.melvabex.waystone.heart",
                        Component.translatable("labyrinth.melvabex.side." + side)), false);
            } else {
                player.displayClientMessage(Component.translatable(
                        "labyrinth.melvabex.waystone.at_heart"), false);
                BonAdvancements.grant(player, "labyrinth_heart");
            }
        }
        // The chime plays on every server-side use, inside the labyrinth or not.
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.5f, 0.6f);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
