package com.melvabex.gametest;

import com.melvabex.alchemy.amulet.AmuletWearing;
import com.melvabex.compat.accessories.AccessoriesCompat;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Places the mod's blocks and spawns its creatures, lets them tick, and then checks that the
 * cauldron is still in place.
 *
 * <p>{@code empty} is the bare room, so that the only things in the world are the ones placed here.
 */
@GameTestHolder("melvabex_servercheck")
@PrefixGameTestTemplate(false)
public final class ServerCheckTests {

    private ServerCheckTests() {}

    @GameTest(template = "empty", timeoutTicks = 100)
    public static void serverRunsTheMod(GameTestHelper helper) {
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.CAMPFIRE);
        // The cauldron sits directly on top of the campfire, one block higher.
        helper.setBlock(new BlockPos(1, 2, 1), (Block) ModBlocks.HERBAL_CAULDRON.get());
        helper.setBlock(new BlockPos(3, 1, 1), (Block) ModBlocks.BOTANICAL_POT.get());
        helper.setBlock(new BlockPos(3, 1, 3), (Block) ModBlocks.DEWLEAF.get());

        // Positions are relative to the test structure, not world coordinates.
        helper.spawn((EntityType<?>) ModEntities.LEEFY.get(), new BlockPos(2, 1, 3));
        helper.spawn((EntityType<?>) ModEntities.GNOME.get(), new BlockPos(4, 1, 4));

        // Waits 40 ticks so blocks and creatures tick for a while, well inside the 100-tick
        // timeout.
        helper.runAfterDelay(40L, () -> {
            helper.assertBlockPresent((Block) ModBlocks.HERBAL_CAULDRON.get(), new BlockPos(1, 2, 1));
            // with Accessories present, the belt must have room for both pouches
            if (AmuletWearing.accessoriesLoaded()) {
                int belt = AccessoriesCompat.beltSlots(helper.getLevel());
                helper.assertTrue(belt >= 2,
                        "the belt has room for both pouches, found " + belt + " slots");
            }
            // Without this call the test runs to its timeout and fails, even if every check
            // passed.
            helper.succeed();
        });
    }
}
