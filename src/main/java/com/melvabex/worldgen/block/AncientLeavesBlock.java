package com.melvabex.worldgen.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The leaves of an ancient tree. Every tree wears one {@link Kind} of leaf throughout; the leaves
 * are as old as the tree and never decay.
 */
public class AncientLeavesBlock extends Block {

    public static final MapCodec<AncientLeavesBlock> CODEC = simpleCodec(AncientLeavesBlock::new);

    public static final EnumProperty<Kind> KIND = EnumProperty.create("kind", Kind.class);

    /** The leaf kinds an ancient tree may wear. */
    public enum Kind implements StringRepresentable {
        GREEN("green"),
        GOLDEN("golden"),
        CRIMSON("crimson"),
        VIOLET("violet");

        private final String name;

        Kind(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public AncientLeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(KIND, Kind.GREEN));
    }

    @Override
    protected MapCodec<AncientLeavesBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(KIND);
    }
}
