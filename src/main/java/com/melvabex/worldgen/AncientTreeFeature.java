/*
 * Places one ancient tree when the block under the origin is dirt, then tries to set a heartwood
 * plant beside each root end the tree reports. The origin's chunk and its eight neighbours form
 * one box that is passed to AncientTree.grow both as the area it may change and as the area whose
 * ordinary trees it may clear. The leaf kind is drawn once, so the whole tree shares it.
 */
package com.melvabex.worldgen;

import com.melvabex.plant.block.SymbioticPlantBlock;
import com.melvabex.registry.ModBlocks;
import com.melvabex.worldgen.block.AncientLeavesBlock;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * An ancient tree growing on a dirt-topped surface, with heartwood
 * plants set beside its root ends.
 */
public class AncientTreeFeature extends Feature<NoneFeatureConfiguration> {

    public AncientTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin(); // the surface block

        // Nothing is placed and false is returned unless the block directly under the origin
        // carries the dirt tag.
        if (!level.getBlockState(origin.below()).is(BlockTags.DIRT)) {
            return false;
        }

        // the tree may reach into the chunks around the origin's chunk
        int cx = origin.getX() >> 4;
        // Shifting right by 4 is floor division by 16, so negative coordinates round down: x = -1
        // gives chunk -1, not 0.
        int cz = origin.getZ() >> 4;
        BoundingBox reach = ForeignTrees.around(level, cx, cz);
        AncientLeavesBlock.Kind[] kinds = AncientLeavesBlock.Kind.values();
        AncientLeavesBlock.Kind signature = kinds[context.random().nextInt(kinds.length)];
        List<BlockPos> feet = AncientTree.grow(level, reach, reach, origin, context.random(), signature);

        // a symbiotic plant on the dirt beside each root end
        for (BlockPos foot : feet) {
            // The plant is tried one horizontal step from the root end, in a random direction.
            BlockPos stand = foot.relative(Direction.Plane.HORIZONTAL.getRandomDirection(context.random()));
            // Scans from two above to three below, top first, so the highest air block resting on
            // dirt wins; positions outside the box or not air are skipped, and if none of the six
            // fits, that root end gets no plant.
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos pos = stand.above(dy);
                if (!reach.isInside(pos) || !level.getBlockState(pos).isAir()) {
                    continue;
                }
                if (level.getBlockState(pos.below()).is(BlockTags.DIRT)) {
                    level.setBlock(pos, ModBlocks.HEARTWOOD.get().defaultBlockState(), 2);
                    // A tick is scheduled 20 ticks ahead at the new plant; what happens on it is
                    // up to the plant's block.
                    level.scheduleTick(pos, ModBlocks.HEARTWOOD.get(), 20);
                    break;
                }
            }
        }

        // Returns true once growing has run, even where the box edge clipped parts of the tree.
        return true;
    }
}
