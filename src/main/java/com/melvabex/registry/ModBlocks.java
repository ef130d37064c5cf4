/*
 * Declares the mod's blocks as deferred registry entries: each field pairs a registry name with a
 * factory and a BlockBehaviour.Properties chain, and the register builds the block from them when
 * block registration runs. Three private helpers build shared property sets for unbreakable
 * structure blocks, plants and pots. Each helper call returns a fresh Properties object, so any
 * setting a field chains on afterwards stays with that one block. Light levels that depend on
 * state read a property of the block's own state, so each such block's state definition must
 * contain the property its lambda reads.
 */
package com.melvabex.registry;

import com.melvabex.alchemy.cauldron.HerbalCauldronBlock;
import com.melvabex.alchemy.table.ResearchTableBlock;
import com.melvabex.plant.block.ArcticastiBlock;
import com.melvabex.plant.block.DewPlantBlock;
import com.melvabex.plant.block.EchoMossBlock;
import com.melvabex.plant.block.IndicatorPlantBlock;
import com.melvabex.plant.block.LabyrinthPlants;
import com.melvabex.plant.block.NightBloomPlantBlock;
import com.melvabex.plant.block.NikopopsBlock;
import com.melvabex.plant.block.SnapTrapPlantBlock;
import com.melvabex.plant.block.SymbioticPlantBlock;
import com.melvabex.plant.block.WaterSymbioticPlantBlock;
import com.melvabex.pot.PotBlock;
import com.melvabex.worldgen.block.AncientFruitBlock;
import com.melvabex.worldgen.block.AncientLeavesBlock;
import com.melvabex.worldgen.labyrinth.BreathingHedgeBlock;
import com.melvabex.worldgen.labyrinth.HedgeBlock;
import com.melvabex.worldgen.labyrinth.KeeperStatueBlock;
import com.melvabex.worldgen.labyrinth.RelicBlock;
import com.melvabex.worldgen.labyrinth.RemainsBlock;
import com.melvabex.worldgen.labyrinth.TabletBlock;
import com.melvabex.worldgen.labyrinth.TurfBlock;
import com.melvabex.worldgen.labyrinth.WaystoneBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds every block of the mod, registered under the "melvabex" namespace. Each field is a
 * deferred handle that resolves only after the block registry event has run, so calling get() on
 * one earlier fails.
 */
public final class ModBlocks {
    /**
     * The namespace given here prefixes every name below, so "dewleaf" becomes the id
     * melvabex:dewleaf.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("melvabex");

    /**
     * registerBlock hands the Properties built here to the constructor reference. Blocks whose
     * constructors take more arguments than the Properties use register with a supplier instead.
     */
    public static final DeferredBlock<DewPlantBlock> DEWLEAF = BLOCKS.registerBlock("dewleaf", DewPlantBlock::new, plant(MapColor.PLANT));
    /**
     * Light is worked out per block state: states with OPEN true emit 11 and all others 0, so
     * toggling OPEN changes the light without any other code.
     */
    public static final DeferredBlock<NightBloomPlantBlock> MOONTHREAD = BLOCKS.registerBlock("moonthread", NightBloomPlantBlock::new,
            plant(MapColor.COLOR_LIGHT_BLUE).lightLevel(state -> state.getValue(NightBloomPlantBlock.OPEN) ? 11 : 0));
    public static final DeferredBlock<SnapTrapPlantBlock> SNAPLEAF = BLOCKS.registerBlock("snapleaf", SnapTrapPlantBlock::new, plant(MapColor.COLOR_GREEN));
    /**
     * Built without plant(), so it gets no random ticks. Its light comes from the static
     * EchoMossBlock.lightLevel method, which must map each state to a value in the 0 to 15 light
     * range.
     */
    public static final DeferredBlock<EchoMossBlock> ECHOMOSS = BLOCKS.registerBlock("echomoss", EchoMossBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).noCollission().instabreak().sound(SoundType.MOSS_CARPET)
                    .lightLevel(EchoMossBlock::lightLevel).pushReaction(PushReaction.DESTROY));
    /**
     * The later sound call replaces the GRASS sound set by plant(), because each Properties setter
     * overwrites the earlier value.
     */
    public static final DeferredBlock<WaterSymbioticPlantBlock> RIVERFAN = BLOCKS.registerBlock("riverfan", WaterSymbioticPlantBlock::new,
            plant(MapColor.WATER).sound(SoundType.WET_GRASS));
    /**
     * Emits 6 only in states where THRIVING is true, otherwise 0.
     */
    public static final DeferredBlock<SymbioticPlantBlock> HEARTWOOD = BLOCKS.registerBlock("heartwood", SymbioticPlantBlock::new,
            plant(MapColor.COLOR_ORANGE).lightLevel(state -> state.getValue(SymbioticPlantBlock.THRIVING) ? 6 : 0));
    public static final DeferredBlock<IndicatorPlantBlock> BALANCEBLOOM = BLOCKS.registerBlock("balancebloom", IndicatorPlantBlock::new, plant(MapColor.COLOR_PINK));
    /**
     * Glass sound replaces the grass default; light is 4 while FROSTED is true and 0 otherwise.
     */
    public static final DeferredBlock<ArcticastiBlock> ARCTICASTI = BLOCKS.registerBlock("arcticasti", ArcticastiBlock::new,
            plant(MapColor.ICE).sound(SoundType.GLASS).lightLevel(state -> state.getValue(ArcticastiBlock.FROSTED) ? 4 : 0));
    public static final DeferredBlock<NikopopsBlock> NIKOPOPS = BLOCKS.registerBlock("nikopops", NikopopsBlock::new, plant(MapColor.COLOR_PURPLE));

    /**
     * Uses register with a supplier because the PotBlock constructor takes a boolean before the
     * Properties. The boolean, false here and true for the levitating pot, is the only difference
     * between the two registrations.
     */
    public static final DeferredBlock<PotBlock> BOTANICAL_POT = BLOCKS.register("botanical_pot", () -> new PotBlock(false, pot()));
    public static final DeferredBlock<PotBlock> LEVITATING_BOTANICAL_POT =
            BLOCKS.register("levitating_botanical_pot", () -> new PotBlock(true, pot()));
    /**
     * PushReaction.BLOCK stops pistons from moving it, and noOcclusion keeps neighbouring faces
     * drawn around a model that does not fill the cube. ignitedByLava lets nearby lava set it on
     * fire.
     */
    public static final DeferredBlock<ResearchTableBlock> RESEARCH_TABLE = BLOCKS.registerBlock("research_table", ResearchTableBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).noOcclusion()
                    .ignitedByLava().pushReaction(PushReaction.BLOCK));
    /**
     * requiresCorrectToolForDrops means breaking it without the proper tool yields no drop.
     */
    public static final DeferredBlock<HerbalCauldronBlock> HERBAL_CAULDRON = BLOCKS.registerBlock("herbal_cauldron",
            HerbalCauldronBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).requiresCorrectToolForDrops().strength(2.0F)
                    .sound(SoundType.COPPER).noOcclusion());

    public static final DeferredBlock<LabyrinthPlants.Wayrose> WAYROSE = BLOCKS.registerBlock("wayrose",
            LabyrinthPlants.Wayrose::new, plant(MapColor.COLOR_RED).sound(SoundType.SWEET_BERRY_BUSH));
    public static final DeferredBlock<LabyrinthPlants.EchoBell> ECHO_BELL = BLOCKS.registerBlock("echo_bell",
            LabyrinthPlants.EchoBell::new, plant(MapColor.COLOR_LIGHT_BLUE));
    /**
     * Reads NightBloomPlantBlock.OPEN, so MirrorLily's state definition must include that exact
     * property object, since getValue throws for a property the state lacks. Open states emit 9
     * and closed ones 0.
     */
    public static final DeferredBlock<LabyrinthPlants.MirrorLily> MIRROR_LILY = BLOCKS.registerBlock("mirror_lily",
            LabyrinthPlants.MirrorLily::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WATER).instabreak().randomTicks().noOcclusion()
                    .pushReaction(PushReaction.DESTROY).sound(SoundType.LILY_PAD)
                    .lightLevel(state -> state.getValue(NightBloomPlantBlock.OPEN) ? 9 : 0));
    /**
     * replaceable lets a block placed into this position take it over, as with tall grass.
     */
    public static final DeferredBlock<LabyrinthPlants.WhisperIvy> WHISPER_IVY = BLOCKS.registerBlock("whisper_ivy",
            LabyrinthPlants.WhisperIvy::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollission().strength(0.2F).sound(SoundType.VINE)
                    .replaceable().pushReaction(PushReaction.DESTROY));
    /**
     * The light function ignores the state, so every state emits 4.
     */
    public static final DeferredBlock<LabyrinthPlants.Facing> SPIRAL_LICHEN = BLOCKS.registerBlock("spiral_lichen",
            LabyrinthPlants.Facing::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.GLOW_LICHEN).noCollission().strength(0.2F)
                    .sound(SoundType.GLOW_LICHEN).replaceable().lightLevel(state -> 4).pushReaction(PushReaction.DESTROY));

    /**
     * isValidSpawn always returns false, so mobs never spawn on the hedge.
     */
    public static final DeferredBlock<HedgeBlock> LABYRINTH_HEDGE = BLOCKS.registerBlock("labyrinth_hedge",
            HedgeBlock::new,
            unbreakable(MapColor.PLANT).sound(SoundType.AZALEA_LEAVES).isValidSpawn((state, level, pos, type) -> false));
    /**
     * View blocking and suffocation both follow OPEN: a closed hedge blocks sight and suffocates
     * entities inside it, while an open one does neither. noOcclusion keeps faces behind it drawn.
     */
    public static final DeferredBlock<BreathingHedgeBlock> BREATHING_HEDGE = BLOCKS.registerBlock("breathing_hedge",
            BreathingHedgeBlock::new,
            unbreakable(MapColor.PLANT).sound(SoundType.AZALEA_LEAVES).randomTicks().noOcclusion()
                    .isValidSpawn((state, level, pos, type) -> false)
                    .isViewBlocking((state, level, pos) -> !state.getValue(BreathingHedgeBlock.OPEN))
                    .isSuffocating((state, level, pos) -> !state.getValue(BreathingHedgeBlock.OPEN)));
    /**
     * registerSimpleBlock builds a plain Block whose only behaviour comes from these Properties.
     */
    public static final DeferredBlock<Block> LABYRINTH_PATH = BLOCKS.registerSimpleBlock("labyrinth_path",
            unbreakable(MapColor.DIRT).sound(SoundType.GRAVEL));
    public static final DeferredBlock<Block> LABYRINTH_ROOTS = BLOCKS.registerSimpleBlock("labyrinth_roots",
            unbreakable(MapColor.DIRT).sound(SoundType.ROOTED_DIRT));
    public static final DeferredBlock<Block> KEEPER_STONE = BLOCKS.registerSimpleBlock("keeper_stone",
            unbreakable(MapColor.STONE).sound(SoundType.STONE));
    public static final DeferredBlock<Block> MOSSY_KEEPER_STONE = BLOCKS.registerSimpleBlock("mossy_keeper_stone",
            unbreakable(MapColor.COLOR_GREEN).sound(SoundType.STONE));
    public static final DeferredBlock<Block> KEEPER_COBBLE = BLOCKS.registerSimpleBlock("keeper_cobble",
            unbreakable(MapColor.COLOR_BROWN).sound(SoundType.STONE));
    public static final DeferredBlock<Block> PALE_KEEPER_STONE = BLOCKS.registerSimpleBlock("pale_keeper_stone",
            unbreakable(MapColor.SAND).sound(SoundType.STONE));
    public static final DeferredBlock<Block> SLATE_KEEPER_STONE = BLOCKS.registerSimpleBlock("slate_keeper_stone",
            unbreakable(MapColor.COLOR_CYAN).sound(SoundType.DEEPSLATE));
    public static final DeferredBlock<TabletBlock> KEEPER_TABLET = BLOCKS.registerBlock("keeper_tablet",
            TabletBlock::new, unbreakable(MapColor.COLOR_BLACK).sound(SoundType.STONE));
    public static final DeferredBlock<Block> LABYRINTH_EARTH = BLOCKS.registerSimpleBlock("labyrinth_earth",
            unbreakable(MapColor.DIRT).sound(SoundType.ROOTED_DIRT));
    public static final DeferredBlock<TurfBlock> LABYRINTH_TURF = BLOCKS.registerBlock("labyrinth_turf",
            TurfBlock::new, unbreakable(MapColor.GRASS).sound(SoundType.GRASS));
    public static final DeferredBlock<Block> LABYRINTH_MOSS = BLOCKS.registerSimpleBlock("labyrinth_moss",
            unbreakable(MapColor.COLOR_GREEN).sound(SoundType.MOSS));
    public static final DeferredBlock<WaystoneBlock> WAYSTONE = BLOCKS.registerBlock("waystone",
            WaystoneBlock::new, unbreakable(MapColor.STONE).sound(SoundType.STONE));
    public static final DeferredBlock<KeeperStatueBlock> KEEPER_STATUE = BLOCKS.registerBlock("keeper_statue",
            KeeperStatueBlock::new, unbreakable(MapColor.STONE).sound(SoundType.STONE).noOcclusion());
    /**
     * noCollission lets entities pass through the remains even though they cannot be mined.
     */
    public static final DeferredBlock<RemainsBlock> REMAINS = BLOCKS.registerBlock("remains",
            RemainsBlock::new, unbreakable(MapColor.WOOL).sound(SoundType.BONE_BLOCK).noOcclusion().noCollission());
    /**
     * Same supplier pattern as the pots: the Kind argument selects which relic this RelicBlock is,
     * and both relics share the unbreakable settings.
     */
    public static final DeferredBlock<RelicBlock> SWORD_STONE = BLOCKS.register("sword_stone",
            () -> new RelicBlock(RelicBlock.Kind.SWORD, unbreakable(MapColor.STONE).sound(SoundType.STONE).noOcclusion()));
    public static final DeferredBlock<RelicBlock> AXE_STUMP = BLOCKS.register("axe_stump",
            () -> new RelicBlock(RelicBlock.Kind.AXE, unbreakable(MapColor.WOOD).sound(SoundType.WOOD).noOcclusion()));

    /**
     * Destroy time 60 and explosion resistance 1200; without the correct tool it drops nothing.
     */
    public static final DeferredBlock<RotatedPillarBlock> ANCIENT_LOG = BLOCKS.registerBlock("ancient_log",
            RotatedPillarBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(60.0F, 1200.0F).sound(SoundType.WOOD)
                    .requiresCorrectToolForDrops());
    /**
     * Neither suffocates nor blocks view, so entities inside the canopy take no suffocation damage
     * and their view is not blocked. Mobs never spawn on it and pistons destroy it.
     */
    public static final DeferredBlock<AncientLeavesBlock> ANCIENT_LEAVES =
            BLOCKS.registerBlock("ancient_leaves", AncientLeavesBlock::new,
                    BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).strength(0.6F).sound(SoundType.AZALEA_LEAVES)
                            .noOcclusion().isValidSpawn((state, level, pos, type) -> false)
                            .isSuffocating((state, level, pos) -> false).isViewBlocking((state, level, pos) -> false)
                            .pushReaction(PushReaction.DESTROY));
    /**
     * Light is a constant 13 for every state. It has no collision and pistons break it.
     */
    public static final DeferredBlock<AncientFruitBlock> ANCIENT_FRUIT = BLOCKS.registerBlock("ancient_fruit", AncientFruitBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.3F).sound(SoundType.SHROOMLIGHT)
                    .noCollission().lightLevel(state -> 13).pushReaction(PushReaction.DESTROY));

    /**
     * Private so the class is never instantiated; it only holds static handles.
     */
    private ModBlocks() {
    }

    /**
     * Destroy time -1 makes the block impossible to mine, and resistance 3,600,000 keeps
     * explosions from removing it. noLootTable means nothing drops if it is ever removed, and
     * PushReaction.BLOCK stops pistons. Callers chain sound and other settings onto the returned
     * object.
     */
    private static BlockBehaviour.Properties unbreakable(MapColor color) {
        return BlockBehaviour.Properties.of().mapColor(color)
                .strength(-1.0F, 3_600_000.0F).noLootTable().pushReaction(PushReaction.BLOCK);
    }

    /**
     * noCollission lets entities walk through, instabreak removes it in one hit, randomTicks
     * enables random ticks, and PushReaction.DESTROY makes a piston break it rather than push it.
     * GRASS is only a default sound that callers may override.
     */
    private static BlockBehaviour.Properties plant(MapColor color) {
        return BlockBehaviour.Properties.of().mapColor(color).noCollission().instabreak().randomTicks()
                .sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY);
    }

    /**
     * The emitted light is the integer value of PotBlock.LIGHT in each state, so that property's
     * values must stay within 0 to 15. Both pot variants share these settings.
     */
    private static BlockBehaviour.Properties pot() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLUE).strength(1.0F)
                .sound(SoundType.DECORATED_POT).noOcclusion().randomTicks()
                .lightLevel(state -> state.getValue(PotBlock.LIGHT)).pushReaction(PushReaction.BLOCK);
    }
}
