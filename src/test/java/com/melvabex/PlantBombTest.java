/*
 * Checks the plant bomb through the real item-use path, on a server started once with a single
 * player. The first test sets the ice_shrapnel powder component on a stack of two bombs and throws
 * one while the player looks down. It then ticks until no BombProjectile is left within 16 blocks,
 * for at most 40 ticks, and counts the cloud and the shards. The second test skips the bomb,
 * launches one IceShard with IceShard.fly, and checks what happens to a zombie in its path. Both
 * tests share the player and level, so entities from the first test are still there when the
 * second runs.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.alchemy.powder.BombProjectile;
import com.melvabex.alchemy.powder.IceShard;
import com.melvabex.alchemy.powder.PowderCloud;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** A thrown ice_shrapnel bomb bursts on the ground into its cloud and a ring of ice shards. */
class PlantBombTest {
    private static ServerPlayer player;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        player = StandinServer.addPlayer("Alex");
        level = player.serverLevel();
    }

    private static Zombie zombie(double dx, double dz) {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(player.getX() + dx, player.getY(), player.getZ() + dz, 0, 0);
        level.addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void thrownBombBurstsIntoCloudAndShards() {
        // Two bombs in the stack, so a count of 1 afterwards shows that a throw uses up exactly
        // one.
        ItemStack bomb = new ItemStack(ModItems.PLANT_BOMB.get(), 2);
        bomb.set(ModComponents.POWDER.get(), MelvaBex.id("ice_shrapnel"));
        player.setItemInHand(InteractionHand.MAIN_HAND, bomb);
        // A pitch of 60 degrees points well below the horizon, so the bomb lands close to the
        // player.
        player.setXRot(60); // looking at the ground ahead
        // This zombie stands 2.5 blocks along +x from the player, inside the blast.
        Zombie zombie = zombie(2.5, 0);
        player.gameMode.useItem(player, level, bomb, InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());

        // Every entity count below looks only inside the player's box grown by 16 blocks on each
        // side.
        AABB around = player.getBoundingBox().inflate(16);
        // The loop stops once the projectile is gone, or after 40 ticks; the next assertion tells
        // the two cases apart.
        for (int tick = 0; tick < 40 && !level.getEntitiesOfClass(BombProjectile.class, around).isEmpty(); tick++) {
            StandinServer.tick();
        }
        assertTrue(level.getEntitiesOfClass(BombProjectile.class, around).isEmpty(), "the bomb burst");
        assertEquals(1, level.getEntitiesOfClass(PowderCloud.class, around).size());
        // Exactly 14 shards must be found; shards that fly beyond the 16-block box would not be
        // counted.
        assertEquals(14, level.getEntitiesOfClass(IceShard.class, around).size());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the blast hurts a mob in its radius");
        // The thrower's health must still equal its maximum after the burst.
        assertEquals(player.getMaxHealth(), player.getHealth(), "and spares the thrower");
    }

    @Test
    void iceShardHurtsAndChillsTheMobItHits() {
        // Placed 20 blocks along z, away from the first test's burst, and 6.5 blocks along x.
        Zombie zombie = zombie(6.5, 20);
        // The shard starts 3 blocks along x and 1 up at the same z offset and travels along +x, so
        // the zombie is 3.5 blocks ahead of it.
        IceShard shard = IceShard.fly(level, player.position().add(3, 1, 20), new Vec3(1, 0, 0), player);
        level.addFreshEntity(shard);
        StandinServer.tick(10);
        // After 10 ticks the shard must be removed, the zombie hurt and its frozen ticks above
        // zero.
        assertTrue(shard.isRemoved());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(zombie.getTicksFrozen() > 0);
    }
}
