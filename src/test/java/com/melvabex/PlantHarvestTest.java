/*
 * Checks right-click harvesting of a wild dewleaf and the cooldown that follows. plantADewleaf
 * runs before each test: it starts a fresh server and player and plants a dewleaf two blocks east.
 * It reads the dewleaf's harvest rule from the Plants data and gives the player three of that
 * rule's tool. click sends the same useItemOn call that a player's right click on the plant's top
 * face goes through. The tests set the day time themselves before each click and read the results
 * from the player's inventory, the held stack and HarvestData.resting.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.plant.HarvestData;
import com.melvabex.plant.HarvestRule;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** A right click on a wild dewleaf (PlantHarvest's RightClickBlock listener) and its cooldown (HarvestData). */
class PlantHarvestTest {
    /**
     * These fields are filled again before each test, so no state carries from one test to the
     * next.
     */
    private ServerPlayer player;
    private ServerLevel level;
    private BlockPos pos;
    private HarvestRule rule;

    @BeforeEach
    void plantADewleaf() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        player = StandinServer.addPlayer("Alex");
        level = player.serverLevel();
        // No gnome comes by to take the bottle while the plant rests.
        level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, level.getServer());
        pos = player.blockPosition().east(2);
        level.setBlock(pos, ModBlocks.DEWLEAF.get().defaultBlockState(), 3);
        // Setup fails here if the dewleaf has no plant entry or its entry has no harvest rule.
        rule = Plants.byBlock(level.registryAccess(), ModBlocks.DEWLEAF.get()).orElseThrow().value().harvest().orElseThrow();
        // Three of the tool, so both a used-up tool (3 to 2) and an unchanged one (still 2) can be
        // seen.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(rule.tool(), 3));
    }

    private void click() {
        // The hit is the block centre on the UP face, with inside set to false.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void theRulesToolGathersItsItemThenThePlantRests() {
        level.setDayTime(0); // dawn
        click();
        assertEquals(1, player.getInventory().countItem(rule.item()));
        // One click took the held stack from 3 to 2.
        assertEquals(2, player.getMainHandItem().getCount(), "the bottle is consumed");
        // A second click at the same dawn falls inside the cooldown and must give nothing.
        click();
        assertEquals(1, player.getInventory().countItem(rule.item()), "resting");
        assertEquals(2, player.getMainHandItem().getCount(), "a refused click costs nothing");

        // Ticking through the whole cooldown also moves the world clock on, so the next line sets
        // it back to dawn before the plant is clicked again.
        StandinServer.tick(rule.cooldown());
        level.setDayTime(0);
        assertFalse(HarvestData.resting(level, pos));
        click();
        // A second successful harvest brings the gathered item count to 2.
        assertEquals(2, player.getInventory().countItem(rule.item()));
    }

    @Test
    void notAtItsTimeOrWithAnotherToolNothingIsGathered() {
        // A day time of 6000 is noon on the vanilla clock.
        level.setDayTime(6000); // noon, not dawn
        click();
        assertEquals(0, player.getInventory().countItem(rule.item()));
        assertFalse(HarvestData.resting(level, pos), "a refused click starts no cooldown");

        level.setDayTime(0);
        // Shears replace the rule's tool, so this click is refused even at dawn.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        click();
        assertEquals(0, player.getInventory().countItem(rule.item()));
        // A refused click also leaves the dewleaf block in place.
        assertTrue(level.getBlockState(pos).is(ModBlocks.DEWLEAF.get()));
    }
}
