/*
 * Uses blocks through the server's gameMode.useItemOn, the path a hand click takes, with a fresh
 * server and player made before each test. The cauldron test fills and stirs a cauldron standing
 * on a campfire. The table test places a research table, loads it, marks the research studied,
 * waits out assembly and takes the amulet back. The statue test places a keeper statue and checks
 * both halves.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.alchemy.cauldron.HerbalCauldronBlockEntity;
import com.melvabex.alchemy.table.ResearchTableBlockEntity;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModItems;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;
import com.melvabex.worldgen.labyrinth.KeeperStatueBlock;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** Blocks used by hand as the host calls them: the cauldron, the research table and the keeper statue. */
class BlockUseTest {
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void start() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        player = StandinServer.addPlayer("Alex");
        level = player.serverLevel();
    }

    private void use(Item held, BlockPos pos) {
        // An AIR request holds nothing, so the click counts as an empty hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, held == Items.AIR ? ItemStack.EMPTY : new ItemStack(held));
        // Each click hits the top face at the block's centre, so an item that places a block puts
        // it on top of pos.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void anEmptyHandStirsTheCauldronAndTakesTheTablesProductBack() {
        BlockPos pot = player.blockPosition().east(2).above();
        // Flag 3 updates neighbours and sends the change to clients; the campfire sits directly
        // under the cauldron.
        level.setBlock(pot.below(), Blocks.CAMPFIRE.defaultBlockState(), 3);
        level.setBlock(pot, ModBlocks.HERBAL_CAULDRON.get().defaultBlockState(), 3);
        use(Items.WATER_BUCKET, pot);
        use(ModItems.DEWLEAF.get(), pot);
        // With water and dewleaf already in, this empty-hand click is the one stir that gets
        // counted.
        use(Items.AIR, pot);
        assertEquals(1, ((HerbalCauldronBlockEntity) level.getBlockEntity(pot)).stirs());

        BlockPos table = player.blockPosition().north(2);
        // Clicking the top of the block below places the table at table.
        use(ModItems.RESEARCH_TABLE.get(), table.below());
        ResearchTableBlockEntity entity = (ResearchTableBlockEntity) level.getBlockEntity(table);
        use(ModItems.VIAL_FRAME.get(), table);
        use(ModItems.MOONTHREAD.get(), table);
        // Moonthread is marked STUDIED for this player before assembly is tried.
        ResearchManager.progress(player).advance(MelvaBex.id("moonthread"), ResearchStatus.STUDIED, Optional.empty());
        entity.tryAssemble(player);
        // One tick past the configured assembly time, so the product is ready when the empty hand
        // takes it.
        StandinServer.tick(BonConfig.COMMON.tableAssemblyTicks.getAsInt() + 1);
        use(Items.AIR, table);
        // The finished amulet must land in the player's inventory.
        assertEquals(1, player.getInventory().countItem(ModItems.AMULET.get()));
    }

    @Test
    void aPlacedKeeperStatueStandsTwoHighFacingThePlayer() {
        BlockPos ground = player.blockPosition().north(2).below();
        // Clicking the top of ground puts the lower half at ground.above() and the upper half at
        // ground.above(2).
        use(ModItems.KEEPER_STATUE.get(), ground);
        // The statue must face back toward the player.
        assertEquals(player.getDirection().getOpposite(),
                level.getBlockState(ground.above()).getValue(KeeperStatueBlock.FACING));
        assertTrue(level.getBlockState(ground.above(2)).is(ModBlocks.KEEPER_STATUE.get()));
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(ground.above(2)).getValue(KeeperStatueBlock.HALF));
    }
}
