/*
 * Checks that flowers the player places are marked as planted, and that breaking them leaves the
 * player's balance alone. A single test sets the balance to 50. It then places a dandelion on the
 * same ground block and breaks it again eight times, each time checking PlantedData in between.
 * The final balance of 51 is the whole result: one point was gained and none was lost across the
 * eight breaks.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.balance.BalanceManager;
import com.melvabex.balance.PlantedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** A flower the player plants is marked planted (BalanceManager.onBlockPlace), so breaking it costs nothing. */
class PlantingTest {
    @Test
    void aPlantedFlowerCostsNoBalanceWhenBroken() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        ServerPlayer player = StandinServer.addPlayer("Alex");
        ServerLevel level = player.serverLevel();
        // The block two east of the player and one below; every flower is placed on its top face
        // at ground.above().
        BlockPos ground = player.blockPosition().east(2).below();
        // A known start of 50, so any gain or loss shows up in the final value.
        BalanceManager.set(player, 50);
        // More flowers than the harm tolerance: wild ones would cost balance.
        for (int i = 0; i < 8; i++) {
            // A fresh single dandelion each round, because placing one uses up the held stack.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DANDELION));
            player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
            // Each flower must be marked planted before it is broken.
            assertTrue(PlantedData.isPlanted(level, ground.above()));
            assertTrue(player.gameMode.destroyBlock(ground.above()));
        }
        // 50 plus the one point for the first planting, with nothing taken by any of the eight
        // breaks, makes 51.
        assertEquals(51, BalanceManager.get(player), "the first planting restores a point, no break costs one");
    }
}
