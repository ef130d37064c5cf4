// Stand-in for Minecraft's Blocks (the real one is not served here): only the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    /**
     * A plain Block here, unlike the game's AirBlock, which has an empty shape and is not
     * rendered.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().noLootTable().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * A plain Block in this stub, unlike the game's GrassBlock, which spreads onto dirt and can be
     * bonemealed.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.ROOTED_DIRT)));
    /**
     * A plain Block with no moisture property, unlike the game's FarmBlock.
     */
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block SHORT_GRASS = register("short_grass", new Plant(plant().replaceable()));
    public static final Block DANDELION = register("dandelion", new Plant(plant()));
    public static final Block POPPY = register("poppy", new Plant(plant()));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new Plant(plant()));
    public static final Block CORNFLOWER = register("cornflower", new Plant(plant()));
    public static final Block WATER = register("water", new Liquid(Properties.of().mapColor(MapColor.WATER).replaceable()
            .noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block LAVA = register("lava", new Liquid(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission()
            .strength(100.0F).lightLevel(state -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.2F)));
    public static final Block ICE = register("ice", new Block(Properties.of().mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", new Block(Properties.of().mapColor(MapColor.QUARTZ).strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.7F).noOcclusion()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks()
            .sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD)
            .lightLevel(state -> state.getValue(CampfireBlock.LIT) ? 15 : 0).noOcclusion().ignitedByLava()));
    /**
     * A plain Block in this stub, unlike the game's FireBlock, which has an age and spreads.
     */
    public static final Block FIRE = register("fire", new Block(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak()
            .lightLevel(state -> 15).pushReaction(PushReaction.DESTROY).noLootTable()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(Properties.of().mapColor(MapColor.STONE)
            .requiresCorrectToolForDrops().strength(2.0F).noOcclusion()));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }

    private static Properties plant() {
        return Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY);
    }

    /** Flowers and grass: a plain bush. */
    private static final class Plant extends BushBlock {
        private static final MapCodec<Plant> CODEC = simpleCodec(Plant::new);

        Plant(BlockBehaviour.Properties properties) { super(properties); }

        @Override
        protected MapCodec<? extends BushBlock> codec() { return CODEC; }
    }

    /** A still source of water or lava: it holds the fluid and nothing flows. */
    private static final class Liquid extends Block {
        Liquid(BlockBehaviour.Properties properties) { super(properties); }

        @Override
        protected FluidState getFluidState(BlockState state) { return (this == LAVA ? Fluids.LAVA : Fluids.WATER).getSource(false); }
    }
}
