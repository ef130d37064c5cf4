/*
 * Breaks a dewleaf as a player and kills a leaf sentinel with a player attack on a fresh server.
 * It then counts the matching items dropped near each spot, and each count must be exactly one.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** What a broken plant and a slain leaf sentinel drop, by their loot tables. */
class DropsTest {

    /**
     * Sums stack counts rather than entities, over item entities in the block's box grown by 2 in
     * every direction, so each search covers 5 blocks per axis.
     */
    private static int dropped(ServerLevel level, BlockPos pos, Item item) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).stream()
                .filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void aBrokenDewleafAndASlainSentinelDropTheirLoot() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        ServerPlayer player = StandinServer.addPlayer("Alex");
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition().east(2);
        level.setBlock(pos, ModBlocks.DEWLEAF.get().defaultBlockState(), 3);
        assertTrue(player.gameMode.destroyBlock(pos));
        assertEquals(1, dropped(level, pos, ModItems.DEWLEAF.get()));

        // Six blocks east keeps the two search boxes apart: the dewleaf box ends at x+3 and the
        // sentinel box starts at x+4.
        BlockPos at = pos.east(6);
        ForestDefenderEntity sentinel = ModEntities.LEAF_SENTINEL.get().create(level);
        // The sentinel is placed at the block's centre, so its drops land inside the box around
        // at.
        sentinel.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        level.addFreshEntity(sentinel);
        sentinel.hurt(level.damageSources().playerAttack(player), 1000.0F);
        // Checked before counting, so a failed kill fails here rather than showing up as a missing
        // drop.
        assertTrue(sentinel.isDeadOrDying());
        assertEquals(1, dropped(level, at, ModItems.SENTINEL_LEAF.get()));
    }
}
