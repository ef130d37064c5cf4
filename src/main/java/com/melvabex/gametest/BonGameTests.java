/*
 * Runs in-game checks of the plant research, pot gardening, world balance, creature and alchemy
 * systems through the NeoForge game test framework, one public static method per scenario. Each
 * test builds a small scene inside the shared "empty" structure, calls the systems directly
 * instead of simulating player clicks, and asserts the outcome either at once, after a fixed delay
 * with runAfterDelay, or by polling each tick with succeedWhen until the timeout. The private
 * helpers at the end place plants, pots, grass and research tables at the fixed SOIL and PLANT
 * positions, so most tests share one layout. Some tests change level-wide state such as the day
 * time or a shared config value and set it back before they finish, because tests may run
 * alongside one another in the same level.
 */
package com.melvabex.gametest;

import com.melvabex.MelvaBex;
import com.melvabex.advancement.BonAdvancements;
import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.alchemy.amulet.AmuletEffects;
import com.melvabex.alchemy.amulet.AmuletFrame;
import com.melvabex.alchemy.cauldron.HerbalCauldronBlock;
import com.melvabex.alchemy.cauldron.HerbalCauldronBlockEntity;
import com.melvabex.alchemy.pouch.PouchActions;
import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.alchemy.powder.PowderCloud;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.alchemy.powder.PowderProjectile;
import com.melvabex.alchemy.table.ResearchTableBlock;
import com.melvabex.alchemy.table.ResearchTableBlockEntity;
import com.melvabex.alchemy.table.ResearchTableRitual;
import com.melvabex.balance.BalanceManager;
import com.melvabex.balance.PlantedData;
import com.melvabex.config.BonConfig;
import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.creature.druid.DruidDirector;
import com.melvabex.creature.druid.DruidEntity;
import com.melvabex.creature.druid.RootEntity;
import com.melvabex.creature.druid.RootNodeEntity;
import com.melvabex.creature.gnome.GnomeEntity;
import com.melvabex.creature.leefy.LeefyEntity;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.network.StudyAmuletPayload;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.plant.block.EchoMossBlock;
import com.melvabex.plant.block.IndicatorPlantBlock;
import com.melvabex.plant.block.NightBloomPlantBlock;
import com.melvabex.plant.block.SnapPhase;
import com.melvabex.plant.block.SnapTrapPlantBlock;
import com.melvabex.plant.block.SymbioticPlantBlock;
import com.melvabex.pot.PotBlock;
import com.melvabex.pot.PotBlockEntity;
import com.melvabex.pot.PotColor;
import com.melvabex.pot.PotMenu;
import com.melvabex.pot.PotStatus;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModEffects;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;
import com.melvabex.research.AmuletResearch;
import com.melvabex.research.PlantTarget;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchProgress;
import com.melvabex.research.ResearchStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("melvabex")
@PrefixGameTestTemplate(false)
public final class BonGameTests {

	/**
	 * Template name shared by every test; the structure is expected to be an empty box, so each
	 * test places all the blocks it needs itself.
	 */
	private static final String EMPTY = "empty";
	/**
	 * Positions are relative to the test structure and are turned into world positions with
	 * helper.absolutePos; SOIL is the ground block and PLANT stands directly on top of it at (2,
	 * 2, 2).
	 */
	private static final BlockPos SOIL = new BlockPos(2, 1, 2);
	private static final BlockPos PLANT = SOIL.above();

	/**
	 * Day times inside the 24000-tick day: 6000 is noon, 18000 midnight, and 23500 falls just
	 * before sunrise, which the research logic counts as dawn.
	 */
	private static final int NOON = 6000;
	private static final int MIDNIGHT = 18000;
	private static final int DAWN = 23_500;

	/**
	 * Only static test methods and helpers live here, so the class is never instantiated.
	 */
	private BonGameTests() {}

	//  Register

	@GameTest(template = EMPTY)
	public static void plantDefinitionsAreLoaded(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();

		// The registry lookup is optional; orElse(false) turns a missing registry into a failed
		// assertion instead of an exception, and the size of at least 7 covers every stage 1 and 2
		// plant.
		helper.assertTrue(Plants.registry(level.registryAccess()).map(reg -> reg.size() >= 7).orElse(false), "the plant registry must contain the plants of stages 1 and 2");

		// Each block is checked both ways, by block and by its item stack, since the lens targets
		// blocks while pots and the table work with items.
		for (final Block block : new Block[]
				{ ModBlocks.DEWLEAF.get(), ModBlocks.MOONTHREAD.get(), ModBlocks.SNAPLEAF.get() }) {
			helper.assertTrue(Plants.byBlock(level.registryAccess(), block).isPresent(), "no plant definition for " + block);
			helper.assertTrue(Plants.byItem(level.registryAccess(), new ItemStack(block)).isPresent(), "no plant definition for the item of " + block);
		}

		// Negative case: an ordinary vanilla flower must not resolve to a plant definition.
		helper.assertTrue(Plants.byBlock(level.registryAccess(), Blocks.DANDELION).isEmpty(), "a vanilla flower is not a research plant");

		helper.succeed();
	}

	//  Research

	@GameTest(template = EMPTY)
	public static void discoveryIsRecordedOnce(final GameTestHelper helper) {
		// A fresh mock player per test starts with empty research progress and full balance, which
		// the first assertion relies on.
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final BlockPos pos = placePlant(helper, ModBlocks.DEWLEAF.get().defaultBlockState());
		final Holder.Reference<PlantDefinition> plant = target(helper, pos).plant();
		final ResourceLocation id = Plants.id(plant);

		helper.assertTrue(status(player, id) == ResearchStatus.UNKNOWN, "a new player knows nothing");

		// discover returns true only when it records something new, which is how the second call
		// at the end can be told apart from the first.
		helper.assertTrue(ResearchManager.discover(player, plant, pos), "the first sighting is a discovery");
		helper.assertTrue(status(player, id) == ResearchStatus.DISCOVERED, "the plant must be discovered");
		// The discovery entry must remember the biome of the sighting, not just the status change.
		helper.assertTrue(ResearchManager.progress(player).get(id).discoveryBiome().isPresent(), "the discovery biome must be recorded");

		helper.assertFalse(ResearchManager.discover(player, plant, pos), "a second sighting is not a discovery");

		helper.succeed();
	}

	/**
	 * The round trip of the lens: Studied by day, Completed at dawn, and a researched plant gives nothing more.
	 */
	@GameTest(template = EMPTY)
	public static void lensStudiesDewleafAndRewardsOnce(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final BlockPos pos = placePlant(helper, ModBlocks.DEWLEAF.get().defaultBlockState());
		final ResourceLocation id = Plants.id(target(helper, pos).plant());
		// Rewards are read from the config so the test follows any change to their values; the
		// equality checks treat the mock player's experience as starting from zero.
		final int studiedReward = BonConfig.COMMON.studiedExperience.getAsInt();
		final int fullReward = BonConfig.COMMON.fullyResearchedExperience.getAsInt();

		// The sequence noon, noon, dawn, noon walks the status from UNKNOWN to STUDIED to
		// FULLY_RESEARCHED and then checks that a later daytime look does not pull it back or pay
		// again.
		helper.setDayTime(NOON);
		// The target is looked up again before every study call so it reflects the current block
		// state rather than a stale snapshot.
		ResearchManager.study(player, level, pos, target(helper, pos));
		helper.assertTrue(status(player, id) == ResearchStatus.STUDIED, "at noon the lens only studies the plant");
		helper.assertTrue(player.totalExperience == studiedReward, "studying grants its reward");

		// A second study at the same time of day must leave both status and experience untouched,
		// so the reward is paid once per status step.
		ResearchManager.study(player, level, pos, target(helper, pos));
		helper.assertTrue(status(player, id) == ResearchStatus.STUDIED, "repeating the study changes nothing");
		helper.assertTrue(player.totalExperience == studiedReward, "repeating the study grants nothing");

		// At 23500 the study completes the research and adds the full-research reward on top, e.g.
		// studied 5 plus full 10 gives a total of 15.
		helper.setDayTime(DAWN);
		ResearchManager.study(player, level, pos, target(helper, pos));
		helper.assertTrue(status(player, id) == ResearchStatus.FULLY_RESEARCHED, "at dawn the research is completed");
		helper.assertTrue(player.totalExperience == studiedReward + fullReward, "full research grants its reward");

		// Back at noon the completed status must stay FULLY_RESEARCHED and no third reward may be
		// paid.
		helper.setDayTime(NOON);
		ResearchManager.study(player, level, pos, target(helper, pos));
		helper.assertTrue(status(player, id) == ResearchStatus.FULLY_RESEARCHED, "progress is never lost");
		helper.assertTrue(player.totalExperience == studiedReward + fullReward, "a researched plant grants nothing more");

		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void moonthreadNeedsNightBloom(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final BlockPos pos = placePlant(helper, ModBlocks.MOONTHREAD.get().defaultBlockState());
		final ResourceLocation id = Plants.id(target(helper, pos).plant());

		helper.setDayTime(NOON);
		// By day moonthread can only be studied, and its OPEN property must stay false; the night
		// study below is what flips it.
		ResearchManager.study(player, level, pos, target(helper, pos));
		helper.assertTrue(status(player, id) == ResearchStatus.STUDIED, "by day the result is partial");
		helper.assertFalse(level.getBlockState(pos).getValue(NightBloomPlantBlock.OPEN), "by day the flower is closed");

		helper.setDayTime(MIDNIGHT);
		// A study call at midnight both opens the flower block and completes the research, so the
		// block state has to be read again afterwards.
		ResearchManager.study(player, level, pos, target(helper, pos));
		helper.assertTrue(level.getBlockState(pos).getValue(NightBloomPlantBlock.OPEN), "observing at night opens the flower");
		helper.assertTrue(status(player, id) == ResearchStatus.FULLY_RESEARCHED, "at night the research is completed");
		// The open flower must emit light level 11, read from the block state at its world
		// position.
		helper.assertTrue(level.getBlockState(pos).getLightEmission(level, pos) == 11, "the open flower glows");

		// The level's time is shared by tests running alongside, so it is put back to noon before
		// finishing.
		helper.setDayTime(NOON);
		helper.succeed();
	}

	//  Dangerous plants

	@GameTest(template = EMPTY, timeoutTicks = 200)
	public static void snapleafSnapsSlowsAndRecovers(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		// Offset (-1, 0, -1) from SOIL gives (1, 1, 1), and a size of 3 grasses x 1..3 and z 1..3
		// at y 1, a 3x3 bed centred under the trap.
		fill(helper, SOIL.offset(-1, 0, -1), 3, 1);
		helper.setBlock(PLANT, ModBlocks.SNAPLEAF.get());
		final BlockPos pos = helper.absolutePos(PLANT);

		// The pig is spawned without free will so it stays on the trap block and triggers it
		// instead of wandering off.
		final Pig pig = helper.spawnWithNoFreeWill(EntityType.PIG, PLANT);

		// Five ticks after spawning the trap must be SNAPPED, the pig slowed but still alive.
		helper.runAfterDelay(5, () -> {
			helper.assertTrue(level.getBlockState(pos).getValue(SnapTrapPlantBlock.PHASE) == SnapPhase.SNAPPED, "the trap must snap on the pig");
			helper.assertTrue(pig.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "the caught pig must be slowed");
			helper.assertTrue(pig.isAlive(), "a snap must not kill");
		});

		// From tick 6 the lambda is retried each tick until both assertions hold or the 200-tick
		// timeout ends the test, so it waits for the trap to reach RECOVERING.
		helper.runAfterDelay(6, () -> helper.succeedWhen(() -> {
			final SnapPhase phase = level.getBlockState(pos).getValue(SnapTrapPlantBlock.PHASE);

			helper.assertTrue(phase != SnapPhase.IDLE && phase != SnapPhase.ALERT, "the trap must not re-arm before recovering");
			helper.assertTrue(phase == SnapPhase.RECOVERING, "waiting for the recovery phase");
		}));
	}

	//  Garden

	@GameTest(template = EMPTY)
	public static void potGrowsOnlyOnSuitableSubstrate(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		// placePot puts stone under PLANT and the pot on it, returning the pot's block entity.
		final PotBlockEntity pot = placePot(helper, ModBlocks.BOTANICAL_POT.get());

		helper.assertTrue(pot.status() == PotStatus.EMPTY, "a new pot is empty");

		// Slot 0 holds the plant and slot 1 the substrate; status() is derived from both, so each
		// setItem changes what it reports.
		pot.setItem(0, new ItemStack(ModItems.DEWLEAF.get()));
		helper.assertTrue(pot.status() == PotStatus.NO_SUBSTRATE, "a plant alone has no substrate");

		pot.setItem(1, new ItemStack(ModItems.LUNAR_SUBSTRATE.get()));
		// Lunar substrate does not suit dewleaf, giving INCOMPATIBLE instead of NO_SUBSTRATE.
		helper.assertTrue(pot.status() == PotStatus.INCOMPATIBLE, "dewleaf does not grow on lunar substrate");
		// 300 growth ticks with a bad substrate must not advance growth at all.
		for (int i = 0; i < 300; i++) {
			pot.growthTick(level, level.random);
		}

		helper.assertTrue(pot.getGrowth() == 0, "no growth on an incompatible substrate");

		// Cave humus is accepted but not preferred, giving TOLERATED.
		pot.setItem(1, new ItemStack(ModItems.CAVE_HUMUS.get()));
		helper.assertTrue(pot.status() == PotStatus.TOLERATED, "dewleaf tolerates cave humus");

		pot.setItem(1, new ItemStack(ModItems.FOREST_SUBSTRATE.get()));
		// Forest substrate is the preferred one, so the status becomes GROWING while the growth
		// kept from the earlier steps is still 0.
		helper.assertTrue(pot.status() == PotStatus.GROWING, "dewleaf prefers forest substrate");
		helper.assertTrue(pot.getGrowth() == 0, "changing the substrate does not reset the plant");

		// Up to 2000 growth ticks; grow stops early once the status no longer allows growth, which
		// includes reaching MATURE.
		grow(pot, level, 2000);
		helper.assertTrue(pot.status() == PotStatus.MATURE, "the plant must mature on a suitable substrate");

		// harvestCutting returns a single item of the potted plant, leaves the plant in slot 0 and
		// drops growth back to 1.
		final ItemStack cutting = pot.harvestCutting();
		helper.assertTrue(cutting.is(ModItems.DEWLEAF.get()) && cutting.getCount() == 1, "a mature plant gives one cutting");
		helper.assertTrue(pot.getGrowth() == 1 && pot.getPlant().is(ModItems.DEWLEAF.get()), "the plant stays and regrows");
		// Right after a harvest the plant is at growth 1, not mature, so a second harvest must
		// return an empty stack.
		helper.assertTrue(pot.harvestCutting().isEmpty(), "an immature plant gives no cutting");

		// Replacing the plant in slot 0 must reset growth to 0 even though the substrate stays.
		pot.setItem(0, new ItemStack(ModItems.MOONTHREAD.get()));
		helper.assertTrue(pot.getGrowth() == 0, "a newly planted plant starts from the beginning");

		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void potKeepsContentsThroughSaveAndLoad(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final PotBlockEntity pot = placePot(helper, ModBlocks.LEVITATING_BOTANICAL_POT.get());
		pot.setItem(0, new ItemStack(ModItems.SNAPLEAF.get()));
		pot.setItem(1, new ItemStack(ModItems.CAVE_HUMUS.get()));
		// Snapleaf on cave humus must reach MATURE, which the load check below expects to be
		// growth stage 3.
		grow(pot, level, 4000);
		helper.assertTrue(pot.status() == PotStatus.MATURE, "snapleaf must mature on cave humus");

		//  Save and load into a fresh block entity
		final CompoundTag saved = pot.saveWithFullMetadata(level.registryAccess());
		// The copy is built at the same position and state but never placed in the level, so its
		// fields can only come from the saved tag.
		final PotBlockEntity loaded = new PotBlockEntity(pot.getBlockPos(), pot.getBlockState());
		// loadWithComponents reads back what saveWithFullMetadata wrote, including the item slots
		// and growth.
		loaded.loadWithComponents(saved, level.registryAccess());

		helper.assertTrue(loaded.getPlant().is(ModItems.SNAPLEAF.get()), "the plant must be saved");
		helper.assertTrue(loaded.getSubstrate().is(ModItems.CAVE_HUMUS.get()), "the substrate must be saved");
		helper.assertTrue(loaded.getGrowth() == 3, "the growth stage must be saved");

		//  The update tag sent to clients
		final CompoundTag update = pot.getUpdateTag(level.registryAccess());
		// The client update tag must carry the item list under "Items" as a list tag and the
		// growth under "growth", otherwise clients would render an empty or unripe pot.
		helper.assertTrue(update.contains("Items", Tag.TAG_LIST) && update.contains("growth"), "the client update must carry contents and growth");

		helper.succeed();
	}

	/**
	 * A mature moonthread in a pot lights the pot via {@link PotBlock#LIGHT} at night and leaves it dark by day.
	 */
	@GameTest(template = EMPTY)
	public static void pottedMoonthreadGlowsAtNight(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final PotBlockEntity pot = placePot(helper, ModBlocks.BOTANICAL_POT.get());
		final BlockPos pos = pot.getBlockPos();
		pot.setItem(0, new ItemStack(ModItems.MOONTHREAD.get()));
		pot.setItem(1, new ItemStack(ModItems.LUNAR_SUBSTRATE.get()));

		helper.setDayTime(MIDNIGHT);
		// effectTick returns whether the pot's effect cycle keeps running; a seedling returns
		// false and leaves the pot's LIGHT property at 0.
		helper.assertFalse(pot.effectTick(level), "a seedling has no effect yet");
		helper.assertTrue(level.getBlockState(pos).getValue(PotBlock.LIGHT) == 0, "a seedling does not glow");

		// After growing to maturity under midnight time, effectTick must return true and raise
		// LIGHT above 0.
		grow(pot, level, 4000);
		helper.assertTrue(pot.effectTick(level), "a mature moonthread keeps its effect cycle running");
		helper.assertTrue(level.getBlockState(pos).getValue(PotBlock.LIGHT) > 0, "at night the pot glows");

		helper.setDayTime(NOON);
		// By day the cycle still reports true but sets LIGHT back to 0, so the glow follows the
		// time of day rather than stopping the cycle.
		helper.assertTrue(pot.effectTick(level), "the effect cycle keeps running by day");
		helper.assertTrue(level.getBlockState(pos).getValue(PotBlock.LIGHT) == 0, "by day the pot is dark");

		//  Changing the light must not replace the block entity
		helper.assertTrue(level.getBlockEntity(pos) == pot, "toggling the glow keeps the same block entity");

		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void lensStudiesPottedPlants(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final PotBlockEntity pot = placePot(helper, ModBlocks.BOTANICAL_POT.get());
		final BlockPos pos = pot.getBlockPos();

		// An empty pot must not count as a research target.
		helper.assertTrue(PlantTarget.find(level, pos).isEmpty(), "an empty pot is not a plant");

		//  The plant in the pot is the target
		pot.setItem(0, new ItemStack(ModItems.SNAPLEAF.get()));
		// With a plant in slot 0 the pot itself becomes the target, resolving to the plant
		// definition of the item inside it.
		final PlantTarget target = PlantTarget.find(level, pos).orElseThrow();
		ResearchManager.study(player, level, pos, target);
		// The potted snapleaf reaches only STUDIED, so full research of it needs something a pot
		// does not give.
		helper.assertTrue(status(player, Plants.id(target.plant())) == ResearchStatus.STUDIED, "a potted snapleaf can be studied but not fully researched");

		helper.succeed();
	}

	/**
	 * Pot slots accept only what belongs into them.
	 * Only one plant stands in a pot.
	 */
	@GameTest(template = EMPTY)
	public static void potSlotsAcceptOnlyPlantsAndSubstrates(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final PotBlockEntity pot = placePot(helper, ModBlocks.BOTANICAL_POT.get());
		// The menu is built through the pot's own createMenu with container id 1, so the slot
		// rules under test are the ones players get.
		final AbstractContainerMenu menu = pot.createMenu(1, player.getInventory(), player);

		final ItemStack plant = new ItemStack(ModItems.DEWLEAF.get());
		final ItemStack substrate = new ItemStack(ModItems.FOREST_SUBSTRATE.get());
		// The substrate goes in first because the plant slot refuses plants in a pot with no
		// substrate, as potTakesPlantOnlyOnSubstrate shows.
		pot.setItem(1, substrate.copy());

		helper.assertTrue(menu.getSlot(0).mayPlace(plant), "the plant slot takes plants");
		helper.assertFalse(menu.getSlot(0).mayPlace(substrate), "the plant slot refuses substrate");
		helper.assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Items.DANDELION)), "the plant slot refuses vanilla flowers");

		helper.assertTrue(menu.getSlot(1).mayPlace(substrate), "the substrate slot takes substrate");
		// Plain dirt is not a substrate and must be refused by slot 1.
		helper.assertFalse(menu.getSlot(1).mayPlace(new ItemStack(Items.DIRT)), "the substrate slot refuses dirt");

		// A maximum stack size of 1 on the plant slot is what limits each pot to one plant.
		helper.assertTrue(menu.getSlot(0).getMaxStackSize() == 1, "one plant per pot");

		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void researchProgressSurvivesSerialization(final GameTestHelper helper) {
		final ResourceLocation plant = MelvaBex.id("dewleaf");
		// Works on a standalone ResearchProgress with no player, so only the codec and the advance
		// rules are involved.
		final ResearchProgress progress = new ResearchProgress();
		// Records STUDIED together with a discovery biome id so the round trip has both a status
		// and an optional value to keep.
		progress.advance(plant, ResearchStatus.STUDIED, Optional.of(ResourceLocation.withDefaultNamespace("forest")));

		// advance returns false for a lower status; STUDIED stays and DISCOVERED is not written.
		helper.assertFalse(progress.advance(plant, ResearchStatus.DISCOVERED, Optional.empty()), "progress cannot go backwards");

		// Encodes to NBT and parses it back through the same codec; getOrThrow turns any codec
		// error into a failed test.
		final Tag saved = ResearchProgress.CODEC.encodeStart(NbtOps.INSTANCE, progress).getOrThrow();
		final ResearchProgress loaded = ResearchProgress.CODEC.parse(NbtOps.INSTANCE, saved).getOrThrow();

		helper.assertTrue(loaded.status(plant) == ResearchStatus.STUDIED, "the status must be saved");
		helper.assertTrue(loaded.get(plant).discoveryBiome().isPresent(), "the discovery biome must be saved");

		// The loaded object must still accept a higher status, showing the parsed map is writable.
		helper.assertTrue(loaded.advance(plant, ResearchStatus.FULLY_RESEARCHED, Optional.empty()), "loaded progress can still advance");

		helper.succeed();
	}

	//  World generation

	@GameTest(template = EMPTY)
	public static void wildPlantsAreAddedToTheirBiomes(final GameTestHelper helper) {
		final RegistryAccess access = helper.getLevel().registryAccess();

		// Each check looks the placed feature up by name and asks whether the biome's generation
		// settings contain it, covering both positive and negative biomes.
		helper.assertTrue(generatesIn(access, Biomes.FOREST, "dewleaf_patch"), "dewleaf must generate in forests");
		helper.assertTrue(generatesIn(access, Biomes.PLAINS, "dewleaf_patch"), "dewleaf must generate in plains");
		helper.assertTrue(generatesIn(access, Biomes.DARK_FOREST, "moonthread_patch"), "moonthread must generate in dark forests");
		helper.assertTrue(generatesIn(access, Biomes.JUNGLE, "snapleaf_patch"), "snapleaf must generate in jungles");

		helper.assertFalse(generatesIn(access, Biomes.DESERT, "dewleaf_patch"), "dewleaf must not generate in deserts");
		helper.assertFalse(generatesIn(access, Biomes.PLAINS, "snapleaf_patch"), "snapleaf must not generate in plains");

		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void dewleafPatchPlacesPlants(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		// A 5x5 grass floor at y 1 from (0, 1, 0) gives the patch feature ground to place on.
		fill(helper, new BlockPos(0, 1, 0), 5, 1);

		// The configured feature is taken, not the placed one, so place runs the patch itself
		// without the placed feature's rarity and position rules.
		final ConfiguredFeature<?, ?> patch = level.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE).getOrThrow(ResourceKey.create(Registries.CONFIGURED_FEATURE,
				MelvaBex.id("dewleaf_patch")));
		// Twelve attempts at PLANT reduce the chance that random scattering puts nothing inside
		// the 5x5 area.
		for (int attempt = 0; attempt < 12; attempt++) {
			patch.place(level, level.getChunkSource().getGenerator(), level.random, helper.absolutePos(PLANT));
		}

		// Only the y 2 layer, directly on the grass, is counted.
		int planted = 0;
		for (int x = 0; x < 5; x++) {
			for (int z = 0; z < 5; z++) {
				if (helper.getBlockState(new BlockPos(x, 2, z)).is(ModBlocks.DEWLEAF.get())) {
					planted++;
				}
			}
		}
		helper.assertTrue(planted > 0, "the patch feature must place dewleaf on grass");

		helper.succeed();
	}

	//  Ground growth

	/**
	 * Enriched soil spreads the plant standing on it, one new plant per charge, until its charges run out.
	 * Afterwards nothing more grows from it.
	 */
	@GameTest(template = EMPTY)
	public static void enrichedSoilSpreadsPlantsUntilExhausted(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();

		//  5x5 meadow on grass
		fill(helper, new BlockPos(0, 1, 0), 5, 1);
		helper.setBlock(PLANT, ModBlocks.DEWLEAF.get());
		final BlockPos plantPos = helper.absolutePos(PLANT);
		final BlockPos soilPos = plantPos.below();

		// targetSoil for a plant position must return the block beneath it, and for air above the
		// plant it must return null.
		helper.assertTrue(soilPos.equals(GroundGrowth.targetSoil(level, plantPos)), "clicking the plant aims at the soil under it");
		helper.assertTrue(GroundGrowth.targetSoil(level, plantPos.above()) == null, "air is not soil");

		final ItemStack wrong = new ItemStack(ModItems.LUNAR_SUBSTRATE.get());
		// FAIL is expected for a substrate the plant does not accept, before any charges are set.
		helper.assertTrue(GroundGrowth.enrich(player, level, soilPos, wrong) == InteractionResult.FAIL, "an unsuitable substrate is refused");

		// The refused stack keeps its one item and the soil stays without enrichment.
		helper.assertTrue(wrong.getCount() == 1 && GroundGrowth.enrichment(level, soilPos) == null, "a refused substrate is not used up");

		final int charges = BonConfig.COMMON.groundChargesPerSubstrate.getAsInt();
		// A stack of 2 is used so the remaining count shows whether exactly one portion was taken.
		final ItemStack substrate = new ItemStack(ModItems.FOREST_SUBSTRATE.get(), 2);
		GroundGrowth.enrich(player, level, soilPos, substrate);

		// One portion must set the soil's charges to the configured value, not add to any earlier
		// amount.
		helper.assertTrue(GroundGrowth.enrichment(level, soilPos).charges() == charges, "one portion gives its charges");

		// A creative player keeps the item, so the count of 1 is only checked when instabuild is
		// off.
		helper.assertTrue(player.getAbilities().instabuild || substrate.getCount() == 1, "one portion is used up");

		//  tick until the substrate runs out
		for (int i = 0; i < 4000 && GroundGrowth.enrichment(level, soilPos) != null; i++) {
			GroundGrowth.tick(level.getBlockState(plantPos), level, plantPos, level.random);
		}

		helper.assertTrue(GroundGrowth.enrichment(level, soilPos) == null, "the substrate must run out");
		// Each charge must produce one new dewleaf in the 5x5 box, e.g. 4 charges give 1 original
		// plus 4 new, 5 in all.
		helper.assertTrue(countDewleaf(helper) == 1 + charges, "exactly one new plant per charge");

		//  further ticks on exhausted soil
		for (int i = 0; i < 300; i++) {
			GroundGrowth.tick(level.getBlockState(plantPos), level, plantPos, level.random);
		}
		helper.assertTrue(countDewleaf(helper) == 1 + charges, "exhausted soil raises nothing more");

		helper.succeed();
	}

	//  Echomoss

	/**
	 * A flare of echomoss holds for a while, spreads to touching moss and dies out. Movement nearby makes it flare.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 600)
	public static void echoMossPulsesSpreadsAndFades(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();

		// Three echomoss blocks in a row on stone at x 1..3, z 2, so the first and second touch
		// and the flare can pass between them.
		for (int x = 1; x <= 3; x++) {
			helper.setBlock(x, 1, 2, Blocks.STONE);
			helper.setBlock(x, 2, 2, ModBlocks.ECHOMOSS.get());
		}

		final BlockPos first = helper.absolutePos(new BlockPos(1, 2, 2));
		final BlockPos second = helper.absolutePos(new BlockPos(2, 2, 2));
		final EchoMossBlock moss = ModBlocks.ECHOMOSS.get();

		// Resting moss must emit less than light 6.
		helper.assertTrue(level.getBlockState(first).getLightEmission(level, first) < 6, "resting moss glows faintly");

		// pulse with strength 3 makes the first moss flare directly, without needing movement.
		moss.pulse(level, first, level.getBlockState(first), 3);
		helper.assertTrue(level.getBlockState(first).getValue(EchoMossBlock.PULSE) == 3, "the moss must flare");
		//  the flare stays below torch brightness
		helper.assertTrue(level.getBlockState(first).getLightEmission(level, first) < 14, "even a flare is dimmer than a torch");

		//  the glow must last long enough to raise and focus the lens
		final int step = BonConfig.COMMON.echoPulseStepTicks.getAsInt();
		final int hold = BonConfig.COMMON.echoGlowHoldTicks.getAsInt();
		// The hold must exceed lens focus time by more than 20 ticks, the margin the test allows
		// for raising the lens.
		helper.assertTrue(hold > BonConfig.COMMON.lensFocusTicks.getAsInt() + 20, "the glow outlasts raising the lens and focusing it");

		// Five ticks before the hold ends the first moss must still be at pulse 3.
		helper.runAfterDelay(hold - 5, () -> helper.assertTrue(level.getBlockState(first).getValue(EchoMossBlock.PULSE)
				== 3, "the flare holds"));
		// Two ticks after the hold ends the neighbour must have a pulse above 0.
		helper.runAfterDelay(hold + 2, () -> helper.assertTrue(level.getBlockState(second).getValue(EchoMossBlock.PULSE)
				> 0, "the flare must spread to touching moss"));

		// After eight further steps both blocks must be back to 0, e.g. hold 60 and step 10 check
		// at tick 140, which must stay under the 600-tick timeout.
		helper.runAfterDelay(hold + step * 8L, () -> {
			helper.assertTrue(level.getBlockState(first).getValue(EchoMossBlock.PULSE) == 0 && level.getBlockState(second).getValue(EchoMossBlock.PULSE)
					== 0, "the flare must die out");

			// 800 step events are fired just above the second moss, many enough that the reaction
			// to movement shows up in at least one of the two blocks.
			for (int i = 0; i < 800; i++) {
				level.gameEvent(GameEvent.STEP, second.above(), GameEvent.Context.of(Blocks.STONE.defaultBlockState()));
			}

			helper.assertTrue(level.getBlockState(first).getValue(EchoMossBlock.PULSE) > 0 || level.getBlockState(second).getValue(EchoMossBlock.PULSE) > 0, "movement nearby must make the moss flare");

			helper.succeed();
		});
	}

	//  Plant thrives next to its companion

	@GameTest(template = EMPTY)
	public static void riverfanThrivesNextToCompanion(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		// Stone under the riverfan, so nothing but the companion placed later can affect it.
		helper.setBlock(SOIL, Blocks.STONE);
		helper.setBlock(PLANT, ModBlocks.RIVERFAN.get());
		final BlockPos pos = helper.absolutePos(PLANT);

		// The riverfan block must report a source fluid state at its own position.
		helper.assertTrue(level.getFluidState(pos).isSource(), "the river fan's block counts as water");

		final ResourceLocation id = Plants.id(target(helper, pos).plant());
		ResearchManager.study(player, level, pos, target(helper, pos));
		// Studied alone, the plant stays not THRIVING and the research stops at STUDIED.
		helper.assertFalse(level.getBlockState(pos).getValue(SymbioticPlantBlock.THRIVING), "alone it does not thrive");
		helper.assertTrue(status(player, id) == ResearchStatus.STUDIED, "alone it can only be studied");

		// Grass and a dewleaf one block east are the companion; the next study must set THRIVING
		// and complete the research.
		helper.setBlock(SOIL.east(), Blocks.GRASS_BLOCK);
		helper.setBlock(PLANT.east(), ModBlocks.DEWLEAF.get());
		ResearchManager.study(player, level, pos, target(helper, pos));
		helper.assertTrue(level.getBlockState(pos).getValue(SymbioticPlantBlock.THRIVING), "next to a companion it thrives");
		helper.assertTrue(status(player, id) == ResearchStatus.FULLY_RESEARCHED, "a thriving plant completes the research");

		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void heartwoodNeedsCompany(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final PotBlockEntity pot = placePot(helper, ModBlocks.BOTANICAL_POT.get());
		final BlockPos pos = pot.getBlockPos();

		pot.setItem(0, new ItemStack(ModItems.HEARTWOOD.get()));
		pot.setItem(1, new ItemStack(ModItems.FOREST_SUBSTRATE.get()));

		// With no neighbour the heartwood pot must report LONELY and stay at growth 0 through 300
		// ticks.
		for (int i = 0; i < 300; i++) {
			pot.growthTick(level, level.random);
		}
		helper.assertTrue(pot.status() == PotStatus.LONELY && pot.getGrowth() == 0, "alone the heartwood does not grow");

		//  a flower next to the pot is company
		helper.setBlock(SOIL.east(), Blocks.GRASS_BLOCK);
		// The dandelion stands east of the pot on grass, next to PLANT where the pot is.
		helper.setBlock(PLANT.east(), Blocks.DANDELION);
		pot.growthTick(level, level.random);
		// && binds tighter than ||, so this passes either when the pot has a companion and can
		// grow, or when it has already matured in that one tick.
		helper.assertTrue(pot.hasCompanion() && pot.status().canGrow() || pot.status() == PotStatus.MATURE, "a flower nearby lets it grow");

		// Grows for up to 20000 ticks, stopping as soon as the status no longer allows growth.
		for (int i = 0; i < 20_000 && pot.status().canGrow(); i++) {
			pot.growthTick(level, level.random);
		}
		helper.assertTrue(pot.status() == PotStatus.MATURE, "with company the heartwood matures");

		helper.assertTrue(pot.effectTick(level), "a mature heartwood has an effect");
		// A mature heartwood must set the pot's LIGHT to exactly 6.
		helper.assertTrue(level.getBlockState(pos).getValue(PotBlock.LIGHT) == 6, "its pot glows softly");

		//  Enriched soil does not multiply heartwood
		helper.setBlock(SOIL.west(), Blocks.GRASS_BLOCK);
		// A second heartwood west of the pot, planted on its own grass, is the target for
		// enrichment.
		helper.setBlock(PLANT.west(), ModBlocks.HEARTWOOD.get());
		// Enriching soil under a heartwood must return FAIL, so it cannot spread the way dewleaf
		// does.
		helper.assertTrue(GroundGrowth.enrich(
				player,
				level,
				helper.absolutePos(SOIL.west()),
				new ItemStack(ModItems.FOREST_SUBSTRATE.get())) == InteractionResult.FAIL, "heartwood cannot be multiplied on enriched soil");

		helper.succeed();
	}

	//  Balance

	@GameTest(template = EMPTY)
	public static void balanceIsStoredAndShownByMoods(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();

		// A new player starts at balance 100.
		helper.assertTrue(BalanceManager.get(player) == 100, "a new player is in full balance");
		BalanceManager.set(player, 35);
		helper.assertTrue(BalanceManager.get(player) == 35, "the balance must be stored");
		BalanceManager.set(player, 500);
		// Setting 500 must read back as 100, so stored balance is capped at 100.
		helper.assertTrue(BalanceManager.get(player) == 100, "the balance is capped");

		//  the edges of every Druid stage
		final int[] values = { 100, 80, 79, 60, 59, 40, 39, 25, 24, 10, 9, 0 };
		// Each value is paired with the stage expected for it; the pairs mark both sides of each
		// edge, e.g. 80 is stage 0 and 79 stage 1, 10 is stage 4 and 9 stage 5.
		final int[] stages = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
		for (int i = 0; i < values.length; i++) {
			helper.assertTrue(BalanceManager.stage(values[i]) == stages[i], "wrong Druid stage for balance " + values[i]);
			// Mood equals the stage capped at 4, e.g. balance 9 gives stage 5 and mood 4.
			helper.assertTrue(BalanceManager.mood(values[i]) == Math.min(stages[i], 4), "wrong flower mood for balance " + values[i]);
		}

		// stateForMood(9) must still produce MOOD 4, so out-of-range moods are clamped rather than
		// rejected.
		helper.assertTrue(ModBlocks.BALANCEBLOOM.get().stateForMood(9).getValue(IndicatorPlantBlock.MOOD) == 4, "the mood is clamped to the worst pose");

		final PotBlockEntity pot = placePot(helper, ModBlocks.BOTANICAL_POT.get());
		final BlockPos pos = pot.getBlockPos();
		pot.setItem(0, new ItemStack(ModItems.BALANCEBLOOM.get()));
		pot.setItem(1, new ItemStack(ModItems.FOREST_SUBSTRATE.get()));

		// The target is found anew for each study so it matches the pot's current growth.
		final ResourceLocation id = Plants.id(PlantTarget.find(level, pos).orElseThrow().plant());
		ResearchManager.study(player, level, pos, PlantTarget.find(level, pos).orElseThrow());
		// A seedling balancebloom only allows STUDIED; after growing, a second study must complete
		// it.
		helper.assertTrue(status(player, id) == ResearchStatus.STUDIED, "a seedling only allows a partial study");

		grow(pot, level, 4000);
		ResearchManager.study(player, level, pos, PlantTarget.find(level, pos).orElseThrow());
		helper.assertTrue(status(player, id) == ResearchStatus.FULLY_RESEARCHED, "the mature potted flower completes the research");

		helper.succeed();
	}

	/**
	 * Picking a single wild flower costs nothing, clearing a meadow costs balance, and removing a planted flower
	 * is not harm.
	 */
	@GameTest(template = EMPTY)
	public static void balanceTellsGatheringFromDestruction(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		// Survival mode is set so the break events count as harm the way a normal player's would.
		player.setGameMode(GameType.SURVIVAL);
		final BlockPos pos = helper.absolutePos(PLANT);
		// Grass under PLANT so the flowers placed by breakWild stand on valid ground.
		helper.setBlock(SOIL, Blocks.GRASS_BLOCK);

		breakWild(helper, player, pos, Blocks.DANDELION.defaultBlockState());
		// Breaking one wild dandelion must leave balance at 100.
		helper.assertTrue(BalanceManager.get(player) == 100, "a single wild flower costs nothing");

		// 30 poppies broken in a row at the same spot must bring balance below 80.
		for (int i = 0; i < 30; i++) {
			breakWild(helper, player, pos, Blocks.POPPY.defaultBlockState());
		}
		final int afterMeadow = BalanceManager.get(player);
		helper.assertTrue(afterMeadow < 80, "clearing a meadow must cost balance, was " + afterMeadow);

		// A heartwood break must cost at least 4 more than the balance after the meadow.
		breakWild(helper, player, pos, ModBlocks.HEARTWOOD.get().defaultBlockState());
		helper.assertTrue(BalanceManager.get(player) <= afterMeadow - 4, "a rare plant weighs more than a flower");

		//  a flower marked as planted
		final int before = BalanceManager.get(player);
		// The poppy is placed and marked as planted before the break event is posted, so the
		// handler sees a planted block.
		level.setBlock(pos, Blocks.POPPY.defaultBlockState(), Block.UPDATE_ALL);
		PlantedData.mark(level, pos);
		NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player));
		helper.assertTrue(BalanceManager.get(player) == before, "removing a planted flower is not harm");
		// After the break the planted mark at that position must be gone.
		helper.assertFalse(PlantedData.isPlanted(level, pos), "the planted mark is cleared with the plant");

		// Twenty restore calls in a burst must count as one: only the first returns true and
		// balance rises by exactly 1.
		int restored = 0;
		for (int i = 0; i < 20; i++) {
			if (BalanceManager.restore(player, 1)) {
				restored++;
			}
		}
		helper.assertTrue(restored == 1 && BalanceManager.get(player) == before + 1, "a burst of restoring actions counts once");

		helper.succeed();
	}

	/**
	 * Places the given state, posts a break event for it as if the player broke it, then clears
	 * the block to air so the next call starts from an empty spot; the event is posted directly,
	 * so only the mod's handlers react, not vanilla breaking.
	 */
	private static void breakWild(final GameTestHelper helper, final ServerPlayer player, final BlockPos pos,
			final BlockState state) {
		final ServerLevel level = helper.getLevel();
		level.setBlock(pos, state, Block.UPDATE_ALL);
		NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	//  Druid

	@GameTest(template = EMPTY, timeoutTicks = 400)
	public static void druidFollowsTheStagesAndLeaves(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		player.setGameMode(GameType.SURVIVAL);
		// A 5x5 grass floor gives the Druid and its roots ground to stand on.
		fill(helper, new BlockPos(0, 1, 0), 5, 1);

		final BlockPos stand = helper.absolutePos(new BlockPos(2, 2, 2));
		// The player stands at the centre of (2, 2, 2) and the Druid three blocks further along z.
		player.teleportTo(level, stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 0, 0);

		final DruidEntity druid = ModEntities.DRUID.get().create(level);
		druid.moveTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 3.5, 0, 0);
		// summonFor sets the form and target before the entity is added to the level, so its first
		// tick already runs as an intervention.
		druid.summonFor(player, DruidEntity.Form.INTERVENTION);
		level.addFreshEntity(druid);

		helper.assertTrue(druid.isInvulnerableTo(level.damageSources().generic()), "an intervening Druid cannot be fought");
		// shouldBeSaved false means the Druid is dropped when the chunk is saved.
		helper.assertFalse(druid.shouldBeSaved(), "the Druid is never saved with the world");

		// The warning length comes from the config, and the delays below are built on it.
		final int warning = BonConfig.COMMON.druidRootWarningTicks.getAsInt();

		// At tick 38 the Druid must be in CAST_ROOTS, announcing roots before they take hold.
		helper.runAfterDelay(38, () -> helper.assertTrue(druid.getAction() == DruidEntity.Action.CAST_ROOTS, "the Druid must announce its roots before they grab"));

		// At tick 44, inside the warning, the player must not yet be slowed.
		helper.runAfterDelay(44, () -> helper.assertFalse(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "nothing happens during the warning"));

		// After the warning the player must be slowed but still at full health, e.g. warning 40
		// checks at tick 80.
		helper.runAfterDelay(40 + warning, () -> {
			helper.assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "a player who stays in the ring is caught");
			helper.assertTrue(player.getHealth() == player.getMaxHealth(), "an intervention does not wound");
		});

		// The final check at 44 + warning + 170, e.g. 254 for warning 40, must fit within the
		// 400-tick timeout.
		helper.runAfterDelay(44 + warning + 170, () -> {
			helper.assertTrue(druid.isRemoved(), "after intervening the Druid retreats");

			// Balance 20 lies between 24 and 10, stage 4 in the table above.
			BalanceManager.set(player, 20);
			helper.assertTrue(BalanceManager.stage(BalanceManager.get(player)) == 4, "balance 20 is the hunt");

			//  the summon may find no place for the hunter
			final DruidEntity hunter = DruidDirector.summon(level, player, DruidEntity.Form.HUNT, 2, 3);
			// A hunter is only checked when summon found a place for it.
			if (hunter != null) {
				helper.assertFalse(hunter.isInvulnerableTo(level.damageSources().generic()), "a hunting Druid can be fought");

				// vanish must put the hunter into its vanishing state.
				hunter.vanish();
				helper.assertTrue(hunter.isVanishing(), "the Druid leaves when told to");
			}

			// Balance is restored to 100 before finishing.
			BalanceManager.set(player, 100);

			helper.succeed();
		});
	}

	//  Forest defenders

	@GameTest(template = EMPTY)
	public static void forestDefenderAnswersHarmNearby(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		player.setGameMode(GameType.SURVIVAL);
		// Balance 100 makes sure the defenders have no reason to be angry at the start.
		BalanceManager.set(player, 100);

		helper.setBlock(2, 1, 2, Blocks.GRASS_BLOCK);

		// Both defenders stand on the same block, so the same alarm distances apply to each.
		final ForestDefenderEntity sentinel = helper.spawn(ModEntities.LEAF_SENTINEL.get(), new BlockPos(2, 2, 2));
		final ForestDefenderEntity warden = helper.spawn(ModEntities.ROOT_WARDEN.get(), new BlockPos(2, 2, 2));

		helper.assertTrue(sentinel.kind() == ForestDefenderEntity.Kind.LEAF_SENTINEL && warden.kind() == ForestDefenderEntity.Kind.ROOT_WARDEN, "each entity type is its own kind of defender");
		helper.assertTrue(warden.getMaxHealth() > sentinel.getMaxHealth(), "the warden is the sturdier of the two");
		helper.assertTrue(sentinel.getTarget() == null && sentinel.getPersistentAngerTarget() == null, "a defender starts out calm");

		final BlockPos here = helper.absolutePos(new BlockPos(2, 2, 2));
		final double radius = BonConfig.COMMON.defenderGuardRadius.getAsDouble();

		//  harm outside the guard radius
		ForestDefenderEntity.alarm(level, player, here.offset((int) radius + 8, 0, 0));
		helper.assertTrue(sentinel.getPersistentAngerTarget() == null, "harm beyond the guard radius goes unnoticed");

		//  harm inside the guard radius
		ForestDefenderEntity.alarm(level, player, here.offset(3, 0, 0));
		// Alarm within 3 blocks must set both the persistent anger target UUID and the current
		// target to the player.
		helper.assertTrue(player.getUUID().equals(sentinel.getPersistentAngerTarget()) && sentinel.getTarget()
				== player, "harm within the guard radius rouses the sentinel");
		helper.assertTrue(player.getUUID().equals(warden.getPersistentAngerTarget()), "and the warden with it");
		// Right after the alarm the remaining anger time must equal the configured anger ticks.
		helper.assertTrue(sentinel.getRemainingPersistentAngerTime() == BonConfig.COMMON.defenderAngerTicks.getAsInt(), "its anger is timed");

		// removeWhenFarAway must return false so defenders do not despawn.
		helper.assertFalse(sentinel.removeWhenFarAway(1000), "defenders stay with their forest");

		// Both defenders are removed before success so they do not act in later tests in the same
		// level.
		sentinel.discard();
		warden.discard();
		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void advancementsAreGrantedByTheModsSystems(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		player.setGameMode(GameType.SURVIVAL);

		// 24 advancement ids, each of which must exist in the server's loaded advancement data.
		for (final String name : java.util.List.of(
				"first_discovery", "first_study", "full_research", "herbarium", "mature", "enrich",
				"leefy_friend", "leefy_garden",
				"unease", "watcher", "snared", "restore", "hunt",
				"wrath", "nodes", "seed_rain",
				"defender_roused",
				"root", "pot", "levitating_pot", "defender_slain",
				"researched_moonthread", "researched_snapleaf", "researched_echomoss"
				)) {
			// get returns null when no advancement with that id was loaded from data.
			helper.assertTrue(level.getServer()
					.getAdvancements()
					.get(MelvaBex.id(name)) != null, "advancement '" + name + "' must exist as data");
		}

		helper.assertFalse(BonAdvancements.has(player, "first_discovery"), "a new player has discovered nothing");

		final BlockPos plant = placePlant(helper, ModBlocks.DEWLEAF.get().defaultBlockState());
		// Discovering through the research manager must grant first_discovery as a side effect.
		ResearchManager.discover(player, target(helper, plant).plant(), plant);
		helper.assertTrue(BonAdvancements.has(player, "first_discovery"), "noticing a plant is an advancement");

		ResearchManager.study(player, level, plant, target(helper, plant));
		helper.assertTrue(BonAdvancements.has(player, "first_study"), "studying a plant is an advancement");

		// Setting balance to 70 must grant unease; setting it back to 100 afterwards must grant
		// restore.
		BalanceManager.set(player, 70);
		helper.assertTrue(BonAdvancements.has(player, "unease"), "upsetting the balance is an advancement");

		helper.assertFalse(BonAdvancements.has(player, "restore"), "peace is not made yet");
		BalanceManager.set(player, 100);
		helper.assertTrue(BonAdvancements.has(player, "restore"), "restoring a balance one has upset is an advancement");

		final LeefyEntity leefy = helper.spawn(ModEntities.LEEFY.get(), new BlockPos(0, 2, 0));
		// Befriending the leefy must grant leefy_friend; the leefy is discarded right after.
		leefy.befriend(player);
		helper.assertTrue(BonAdvancements.has(player, "leefy_friend"), "befriending a leefy is an advancement");
		leefy.discard();

		helper.succeed();
	}

	//  Plant seeds

	/**
	 * The circles of one seed wave stand apart, the first one under the player, and a second wave does not fall
	 * into the first.
	 */
	@GameTest(template = EMPTY)
	public static void seedRainLeavesFreeGround(final GameTestHelper helper) {
		// A fixed seed of 42 makes the random sequence, and so each planned wave, the same on
		// every run.
		final RandomSource random = RandomSource.create(42);
		final Vec3 player = new Vec3(100, 64, 100);
		final double radius = BonConfig.COMMON.druidSeedRadius.getAsDouble();

		// Twenty rounds share the one random source, so each round plans a different wave.
		for (int round = 0; round < 20; round++) {
			final int count = BonConfig.COMMON.druidSeedCountWithSpores.getAsInt();
			// Plans up to count circles around the player, avoiding the positions in the last
			// argument, here none.
			final java.util.List<Vec3> first = DruidEntity.planSeeds(random, player, count, radius, 8.0, java.util.List.of());

			// The wave must be non-empty and no larger than asked.
			helper.assertTrue(!first.isEmpty() && first.size() <= count, "a wave has at least one circle and no more than asked");
			helper.assertTrue(first.get(0).equals(player), "the first circle is under the player");

			// Every pair of circles in a wave must be at least 1.8 times the radius apart; the
			// 1.0E-6 allows for floating point rounding.
			for (int i = 0; i < first.size(); i++) {
				for (int j = i + 1; j < first.size(); j++) {
					helper.assertTrue(first.get(i).distanceTo(first.get(j)) >= radius * 1.8 - 1.0E-6, "circles of one wave stand apart");
				}
			}

			//  second wave around a moved player, kept clear of the first
			final Vec3 moved = player.add(radius + 0.5, 0, 0);
			final java.util.List<Vec3> second =
					DruidEntity.planSeeds(random, moved, count / 2, radius, 8.0, first);
			for (final Vec3 spot : second) {
				for (final Vec3 old : first) {
					// Each second-wave spot must be at least one radius from every first-wave
					// spot.
					helper.assertTrue(spot.distanceTo(old) >= radius - 1.0E-6, "the second wave does not fall into the first");
				}
			}
		}

		helper.succeed();
	}

	//  Wrath of the Forest

	@GameTest(template = EMPTY, timeoutTicks = 300)
	public static void wrathFightsWithRootNodes(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		player.setGameMode(GameType.SURVIVAL);
		// Resistance with amplifier 4 blocks all damage for 6000 ticks, so the player survives the
		// wrath fight.
		player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 6000, 4));

		fill(helper, new BlockPos(0, 1, 0), 5, 1);

		final BlockPos stand = helper.absolutePos(new BlockPos(2, 2, 2));
		// The player stands one block along z from the Druid's spot.
		player.teleportTo(level, stand.getX() + 0.5, stand.getY(), stand.getZ() + 1.5, 0, 0);

		final List<LeefyEntity> leefies = new ArrayList<>();
		// Four leefies at x 0..3, y 2, z 0 give the second phase more candidates than the rally
		// limit.
		for (int i = 0; i < 4; i++) {
			leefies.add(helper.spawn(ModEntities.LEEFY.get(), new BlockPos(i, 2, 0)));
		}

		//  The nodes rise close to the Druid for this test; the setting is restored once they stand
		final double distance = BonConfig.COMMON.druidNodeDistance.getAsDouble();
		// The node distance is a shared config value. The original is restored inside the task
		// at tick 36, or at once if setting up the Druid fails, so the override lasts from here
		// until the nodes stand.
		BonConfig.COMMON.druidNodeDistance.set(1.6D);

		final DruidEntity druid;
		final Arrow arrow;
		try {
			druid = ModEntities.DRUID.get().create(level);
			druid.moveTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 0, 0);
			druid.summonFor(player, DruidEntity.Form.WRATH);
			level.addFreshEntity(druid);
			//  an arrow above the Druid, used as the source of missile damage
			arrow = new Arrow(level, druid.getX(), druid.getY() + 4, druid.getZ(), new ItemStack(Items.ARROW), null);
			// Right after summoning no nodes stand and the missile shield is off.
			helper.assertTrue(druid.nodesStanding() == 0 && !druid.shieldedFromMissiles(), "the nodes rise only once the Druid has risen");
		} catch (final RuntimeException e) {
			BonConfig.COMMON.druidNodeDistance.set(distance);
			throw e;
		}

		// By tick 36 the nodes must have risen, and the config value is restored before any
		// assertion can fail.
		helper.runAfterDelay(36, () -> {
			BonConfig.COMMON.druidNodeDistance.set(distance);

			// Three nodes must stand, and the loop requires one node of each kind.
			helper.assertTrue(druid.nodesStanding() == 3, "three root nodes rise around the wrath, found " + druid.nodesStanding());
			for (final RootNodeEntity.Kind kind : RootNodeEntity.Kind.values()) {
				helper.assertTrue(druid.hasNode(kind), "one node of each kind: " + kind);
			}
			final float before = druid.getHealth();
			// Clearing invulnerableTime lets the hit below register instead of being absorbed by
			// the recent-damage window.
			druid.invulnerableTime = 0;
			// The shield counts as working only when hurt returns false and health stays the same.
			helper.assertFalse(druid.hurt(level.damageSources().arrow(arrow, player), 6.0F) || druid.getHealth()
					< before, "while a node stands, missiles do not harm the Druid");

			// Takes the first node inside a 6-block margin around the Druid; the node itself must
			// take arrow damage.
			final RootNodeEntity node =
					level.getEntitiesOfClass(RootNodeEntity.class, druid.getBoundingBox().inflate(6))
							.get(0);
			helper.assertTrue(node.hurt(level.damageSources().arrow(arrow, player), 6.0F) && node.getHealth()
					< node.getMaxHealth(), "missiles do harm the nodes");
			helper.assertFalse(node.shouldBeSaved(), "nodes are never saved with the world");

			//  wound the Druid so the sap node has something to heal
			druid.setHealth(druid.getMaxHealth() * 0.8F);
		});

		// Waits one sap interval plus 6 ticks after tick 36, e.g. an interval of 40 gives tick 82.
		final long healed = 36 + BonConfig.COMMON.druidSapIntervalTicks.getAsInt() + 6L;
		helper.runAfterDelay(healed, () -> {
			helper.assertTrue(druid.getHealth() > druid.getMaxHealth() * 0.8F, "the sap node heals the Druid");

			// Deals 1000 player attack damage to each node in range so all of them fall.
			for (final RootNodeEntity node :
					level.getEntitiesOfClass(RootNodeEntity.class, druid.getBoundingBox().inflate(6))) {
				node.hurt(level.damageSources().playerAttack(player), 1000);
			}
		});

		// Four ticks later no node may stand, none may grow back, and the shield must be gone.
		helper.runAfterDelay(healed + 4, () -> {
			helper.assertTrue(druid.nodesStanding() == 0, "destroyed nodes do not grow back");
			helper.assertFalse(druid.shieldedFromMissiles(), "with every node gone the shield is gone");

			druid.invulnerableTime = 0;
			// With the shield gone an arrow hit must return true from hurt.
			helper.assertTrue(druid.hurt(level.damageSources().arrow(arrow, player), 6.0F), "and missiles harm the Druid again");

			//  drop below half health to start the second phase
			druid.setHealth(druid.getMaxHealth() * 0.4F);

			// The second-phase checks are retried each tick until they pass or the 300-tick
			// timeout ends the test.
			helper.succeedWhen(() -> secondPhaseOfTheWrath(helper, level, druid, leefies));
		});
	}

	/**
	 * Called from succeedWhen, so a failing assertion only means another try next tick; the
	 * discards at the end run only once every assertion has passed.
	 */
	private static void secondPhaseOfTheWrath(final GameTestHelper helper, final ServerLevel level,
			final DruidEntity druid, final List<LeefyEntity> leefies) {
		// Passes only after the ENRAGE roar is over while the Druid stays enraged.
		helper.assertTrue(druid.isEnraged() && druid.getAction() != DruidEntity.Action.ENRAGE, "waiting for the roar of the second phase to end");
		helper.assertTrue(druid.nodesStanding() == 0 && !druid.shieldedFromMissiles(), "the second phase raises no new nodes and gives no new shield");

		final double range = BonConfig.COMMON.druidRallyRange.getAsDouble();
		// Counts angry leefies in a box of the rally range horizontally and 8 blocks vertically
		// around the Druid.
		final long angry = level.getEntitiesOfClass(LeefyEntity.class, druid.getBoundingBox().inflate(range, 8.0D, range), LeefyEntity::isAngry).size();
		// Exactly the configured number must be angry, e.g. a limit of 2 leaves two of the four
		// calm.
		helper.assertTrue(angry == BonConfig.COMMON.druidMaxRalliedLeefies.getAsInt(), "of four leefies nearby only the configured number join the fight, found " + angry);

		druid.discard();
		// After the Druid is discarded no node within 12 blocks may still be alive.
		helper.assertTrue(level.getEntitiesOfClass(RootNodeEntity.class, druid.getBoundingBox().inflate(12))
				.stream()
				.noneMatch(net.minecraft.world.entity.LivingEntity::isAlive), "nothing of the nodes outlives the Druid");

		// The leefies are discarded so they do not linger for other tests.
		leefies.forEach(Entity::discard);
	}

	/**
	 * Below half health the wrath roars, turns to fire and calls every leefy in range, even a befriended one.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 200)
	public static void druidSecondPhaseCallsTheLeefys(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		player.setGameMode(GameType.SURVIVAL);

		fill(helper, new BlockPos(0, 1, 0), 5, 1);
		final BlockPos stand = helper.absolutePos(new BlockPos(2, 2, 2));
		player.teleportTo(level, stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 0, 0);

		final LeefyEntity leefy = helper.spawn(ModEntities.LEEFY.get(), new BlockPos(0, 2, 0));
		// The leefy is befriended first so the test shows the Druid's call overrides friendship.
		leefy.befriend(player);

		final DruidEntity druid = ModEntities.DRUID.get().create(level);
		druid.moveTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 2.5, 0, 0);
		druid.summonFor(player, DruidEntity.Form.WRATH);
		level.addFreshEntity(druid);

		// The wrath form must be taller than 3 blocks.
		helper.assertTrue(druid.getBbHeight() > 3.0F, "the wrath of the forest is larger");

		// Stage V must have 300 max health and 15 armour, and must not be fiery before the second
		// phase.
		helper.assertTrue(druid.getMaxHealth() == 300.0F && druid.getArmorValue() == 15, "stage V: 300 health behind bark as hard as iron");
		helper.assertFalse(druid.fiery(), "the fire comes only with the second phase");

		final Arrow arrow = new Arrow(level,
				druid.getX(),
				druid.getY() + 4.0,
				druid.getZ(),
				new ItemStack(Items.ARROW),
				null);
		// In the first phase an arrow hit must land; invulnerableTime is then reset so later hits
		// are not blocked by the recent-damage window.
		helper.assertTrue(druid.hurt(level.damageSources().arrow(arrow, player), 4.0F), "in the first phase arrows hurt it");
		druid.invulnerableTime = 0;
		helper.assertFalse(druid.isEnraged(), "the fight starts in its first phase");

		// 0.4 of max health is 120 out of 300, below half, which must start the second phase.
		druid.setHealth(druid.getMaxHealth() * 0.4F);
		// Ten ticks later the Druid must be enraged, roaring, and immune to generic damage.
		helper.runAfterDelay(10, () -> {
			helper.assertTrue(druid.isEnraged(), "at half health the second phase begins");
			helper.assertTrue(druid.getAction() == DruidEntity.Action.ENRAGE, "the second phase opens with a roar");
			helper.assertTrue(druid.isInvulnerableTo(level.damageSources().generic()), "the Druid cannot be hurt while it roars");
		});

		// By tick 52 the roar must be over: the befriended leefy angry, the Druid hurtable and
		// fiery.
		helper.runAfterDelay(52, () -> {
			helper.assertTrue(leefy.isAngry(), "even a befriended leefy answers the Druid's call");
			helper.assertFalse(druid.isInvulnerableTo(level.damageSources().generic()), "after the roar it can be fought again");
			helper.assertTrue(druid.fiery(), "the second phase of the wrath is fire");

			final float before = druid.getHealth();
			druid.invulnerableTime = 0;
			// In this test arrows must still do nothing after the roar, since nodes stand; a hit
			// counts only if hurt returns true or health drops.
			helper.assertFalse(druid.hurt(level.damageSources().arrow(arrow, player), 4.0F) || druid.getHealth()
					< before, "arrows do nothing while its root nodes stand");

			// At least one root entity must be within 10 blocks of the Druid.
			helper.assertFalse(level.getEntitiesOfClass(RootEntity.class, druid.getBoundingBox().inflate(10))
					.isEmpty(), "the roar tears roots out of the ground");

			druid.discard();
			leefy.discard();
			helper.succeed();
		});
	}

	//  Leefy

	/**
	 * A befriended leefy either follows or keeps to its garden.
	 */
	@GameTest(template = EMPTY)
	public static void leefyFollowsUntilSettled(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		helper.setBlock(SOIL, Blocks.GRASS_BLOCK);

		// Spawned on PLANT above the grass placed just before.
		final LeefyEntity leefy = helper.spawn(ModEntities.LEEFY.get(), PLANT);
		leefy.befriend(player);

		// A new friend has no garden set.
		helper.assertTrue(leefy.getGarden() == null, "a new friend has no garden and follows");

		final BlockPos garden = leefy.blockPosition();
		// Setting the garden to its own position must also give the leefy a movement restriction.
		leefy.setGarden(garden);
		helper.assertTrue(leefy.getGarden() != null && leefy.hasRestriction(), "settled, it keeps to its garden");

		// Releasing must clear both the garden and the restriction.
		leefy.releaseFromGarden();
		helper.assertTrue(leefy.getGarden() == null && !leefy.hasRestriction(), "released, it is free to follow again");

		leefy.discard();
		helper.succeed();
	}

	@GameTest(template = EMPTY, timeoutTicks = 600)
	public static void leefyTendsItsGarden(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();

		//  5x5 meadow with pots in range
		fill(helper, new BlockPos(0, 1, 0), 5, 1);
		// Eight pots on the edge of the 5x5 meadow, four corners and four edge midpoints, all
		// within reach of a leefy at the centre.
		for (final BlockPos corner : new BlockPos[]{
				new BlockPos(0, 2, 0), new BlockPos(4, 2, 0), new BlockPos(0, 2, 4), new BlockPos(4, 2, 4),
				new BlockPos(2, 2, 0), new BlockPos(0, 2, 2), new BlockPos(4, 2, 2), new BlockPos(2, 2, 4)}) {
			helper.setBlock(corner, ModBlocks.BOTANICAL_POT.get());

			final PotBlockEntity pot = helper.getBlockEntity(corner);
			// Each pot gets moonthread on lunar substrate, a pairing that grows, so the leefy has
			// living plants to tend.
			pot.setItem(0, new ItemStack(ModItems.MOONTHREAD.get()));
			pot.setItem(1, new ItemStack(ModItems.LUNAR_SUBSTRATE.get()));
		}

		final LeefyEntity leefy = helper.spawn(ModEntities.LEEFY.get(), new BlockPos(2, 2, 2));
		helper.assertFalse(leefy.hasFriend(), "a wild leefy has no friend");
		// A wild leefy must allow despawning; after befriending and getting a garden it must not.
		helper.assertTrue(leefy.removeWhenFarAway(100.0), "a wild leefy may despawn");

		leefy.befriend(player);
		leefy.setGarden(leefy.blockPosition());
		helper.assertTrue(leefy.isFriend(player) && !leefy.removeWhenFarAway(100.0), "a befriended leefy stays");

		// Polls each tick until the leefy's tended counter rises above 0, within the 600-tick
		// timeout.
		helper.succeedWhen(() -> helper.assertTrue(leefy.plantsTended() > 0, "waiting for the leefy to tend a pot"));
	}

	//  Gnome

	/**
	 * A gnome may snatch an item from the player's hand; struck, it fades and drops the item to the ground.
	 */
	@GameTest(template = EMPTY)
	public static void gnomeGivesBackWhatItSnatches(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND, 3));

		final GnomeEntity gnome = helper.spawn(ModEntities.GNOME.get(), new BlockPos(2, 2, 2));
		// With AI off the gnome never acts on its own, so only the prank calls below change the
		// player's hand.
		gnome.setNoAi(true);

		//  pranks are random; retry until a steal, but not forever
		int tries = 0;
		GnomeEntity.Prank prank;
		// The hand is refilled before each try because a non-steal prank may also change it; tries
		// stop at 200 so a gnome that never steals fails instead of looping.
		do {
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND, 3));
			prank = gnome.prank(player);
		} while (prank != GnomeEntity.Prank.STEAL && ++tries < 200);

		helper.assertTrue(prank == GnomeEntity.Prank.STEAL, "a gnome must be able to snatch an item");
		helper.assertTrue(player.getMainHandItem().isEmpty(), "the snatched item leaves the player's hand");
		helper.assertTrue(gnome.getMainHandItem().is(Items.DIAMOND), "the gnome holds what it snatched");

		final float health = gnome.getHealth();
		// A player attack must leave the gnome's health unchanged, start fading, and empty its
		// main hand.
		gnome.hurt(gnome.damageSources().playerAttack(player), 5.0F);
		helper.assertTrue(gnome.getHealth() == health, "a spirit takes no harm");
		helper.assertTrue(gnome.isFading(), "struck, a gnome fades");
		helper.assertTrue(gnome.getMainHandItem().isEmpty(), "struck, it lets go of the item");

		// Waits until a diamond item entity lies within 4 blocks of the gnome.
		helper.succeedWhen(() -> helper.assertTrue(!helper.getLevel().getEntitiesOfClass(
						ItemEntity.class,
						gnome.getBoundingBox()
								.inflate(4.0),
						item -> item.getItem()
								.is(Items.DIAMOND))
				.isEmpty(), "the item lies on the ground"));
	}

	//  Pottery

	/**
	 * A glazed pot drops itself with its glaze kept in the item's block state.
	 */
	@GameTest(template = EMPTY)
	public static void dyedPotKeepsItsGlaze(final GameTestHelper helper) {
		final BlockPos pos = new BlockPos(1, 2, 1);
		// A red pot is placed through its COLOR property so the drop has a glaze to carry.
		helper.setBlock(pos, ModBlocks.BOTANICAL_POT.get().defaultBlockState().setValue(
				PotBlock.COLOR,
				PotColor.RED));
		final BlockPos absolute = helper.absolutePos(pos);

		// getDrops runs the block's loot table with the block entity, giving what a broken pot
		// would drop.
		final List<ItemStack> drops = Block.getDrops(helper.getLevel().getBlockState(absolute),
				helper.getLevel(),
				absolute,
				helper.getLevel().getBlockEntity(absolute));

		helper.assertTrue(drops.size() == 1 && drops.getFirst()
				.is(ModItems.BOTANICAL_POT.get()), "a pot drops itself");
		// The glaze is read from the item's block state component; getOrDefault with EMPTY makes
		// the lookup give null instead of throwing when the component is missing.
		final String color = drops.getFirst()
				.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY)
				.properties()
				.get("color");
		helper.assertTrue("red".equals(color), "the dropped pot keeps its glaze, found " + color);

		helper.succeed();
	}

	//  Research table

	/** Puts a research table into the level and returns the left-hand block entity. */
	private static ResearchTableBlockEntity placeTable(final GameTestHelper helper, final BlockPos relative) {
		final ServerLevel level = helper.getLevel();
		final BlockPos left = helper.absolutePos(relative);
		final BlockState table = ModBlocks.RESEARCH_TABLE.get()
				.defaultBlockState()
				.setValue(ResearchTableBlock.FACING, Direction.NORTH);
		level.setBlock(left, table.setValue(ResearchTableBlock.PART, ResearchTableBlock.Part.LEFT), Block.UPDATE_ALL);
		level.setBlock(
				left.relative(ResearchTableBlock.toRight(Direction.NORTH)),
				table.setValue(ResearchTableBlock.PART, ResearchTableBlock.Part.RIGHT),
				Block.UPDATE_ALL);
		return (ResearchTableBlockEntity) level.getBlockEntity(left);
	}

	/**
	 * Writes STUDIED straight into the player's progress for each plant id, without a lens,
	 * rewards or discovery biome.
	 */
	private static void studied(final ServerPlayer player, final String... plants) {
		for (final String plant : plants) {
			ResearchManager.progress(player).advance(MelvaBex.id(plant), ResearchStatus.STUDIED, Optional.empty());
		}
	}

	/**
	 * A frame and plants make an amulet. The research of the player decides which plants the table accepts.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 200)
	public static void researchTableMakesAmulet(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final ResearchTableBlockEntity table = placeTable(helper, new BlockPos(3, 1, 2));

		// A vial frame and two plants are laid in that order; the amulet's plant list below is
		// expected in the same order.
		table.lay(player, new ItemStack(ModItems.VIAL_FRAME.get()));
		table.lay(player, new ItemStack(ModItems.MOONTHREAD.get()));
		table.lay(player, new ItemStack(ModItems.ECHOMOSS.get()));
		// Without studied plants tryAssemble must not start the work.
		table.tryAssemble(player);
		helper.assertFalse(table.assembling(), "plants the player has not studied cannot be set in an amulet");

		studied(player, "moonthread", "echomoss");
		// After studying both plants the same laid items must be accepted.
		table.tryAssemble(player);
		helper.assertTrue(table.assembling(), "with the plants studied the table starts to work");

		// Three ticks past the configured assembly time the result must be ready.
		helper.runAfterDelay(BonConfig.COMMON.tableAssemblyTicks.getAsInt() + 3, () -> {
			final ItemStack result = table.result();
			helper.assertTrue(result.is(ModItems.AMULET.get()), "the table made an amulet, found " + result);

			// The amulet component must hold the vial frame and the plants as moonthread then
			// echomoss.
			final AmuletContents contents = result.get(ModComponents.AMULET.get());
			helper.assertTrue(contents != null
							&& contents.frame() == AmuletFrame.VIAL
							&& contents.plants()
							.equals(List.of(MelvaBex.id(
									"moonthread"), MelvaBex.id("echomoss"))),
					"the amulet is the vial with both plants, found " + contents);

			// Every laid slot must be empty after assembly.
			helper.assertTrue(table.laid()
					.stream()
					.allMatch(ItemStack::isEmpty), "the things laid down are used up");

			helper.succeed();
		});
	}

	/**
	 * A charm cord takes one plant only.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 200)
	public static void researchTableMakesLeefyCharm(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final ResearchTableBlockEntity table = placeTable(helper, new BlockPos(3, 1, 2));

		// Both plants are studied first, so only the one-plant rule of the cord can block
		// assembly.
		studied(player, "balancebloom", "dewleaf");
		table.lay(player, new ItemStack(ModItems.CHARM_CORD.get()));
		table.lay(player, new ItemStack(ModItems.BALANCEBLOOM.get()));
		table.lay(player, new ItemStack(ModItems.DEWLEAF.get()));

		table.tryAssemble(player);
		helper.assertFalse(table.assembling(), "a cord takes one plant only");

		// takeBack removes one laid item, which leaves the cord and a single plant.
		table.takeBack(player);
		table.tryAssemble(player);
		helper.assertTrue(table.assembling(), "a cord and one plant are enough");

		helper.runAfterDelay(BonConfig.COMMON.tableAssemblyTicks.getAsInt() + 3, () -> {
			// The result must be a Leefy charm.
			helper.assertTrue(table.result().is(ModItems.LEEFY_CHARM.get()), "the cord became a Leefy charm, found " + table.result());
			helper.succeed();
		});
	}

	/** Two crafting tables side by side become a research table once the player has studied enough plants. */
	@GameTest(template = EMPTY)
	public static void lensTurnsCraftingTablesIntoResearchTable(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		// Two crafting tables side by side along x at y 1.
		final BlockPos a = new BlockPos(2, 1, 2);
		final BlockPos b = new BlockPos(3, 1, 2);
		helper.setBlock(a, Blocks.CRAFTING_TABLE);
		helper.setBlock(b, Blocks.CRAFTING_TABLE);

		//  Without studied plants nothing happens
		ResearchTableRitual.perform(player, helper.absolutePos(a));
		helper.assertBlockPresent(Blocks.CRAFTING_TABLE, a);

		// After studying three plants the same ritual must turn both tables into research table
		// halves.
		studied(player, "dewleaf", "moonthread", "snapleaf");
		ResearchTableRitual.perform(player, helper.absolutePos(a));

		helper.assertBlockPresent(ModBlocks.RESEARCH_TABLE.get(), a);
		helper.assertBlockPresent(ModBlocks.RESEARCH_TABLE.get(), b);
		// The two halves must carry different PART values, one left and one right.
		helper.assertTrue(helper.getBlockState(a).getValue(ResearchTableBlock.PART)
				!= helper.getBlockState(b).getValue(ResearchTableBlock.PART), "one left half, one right half");

		helper.succeed();
	}

	@GameTest(template = EMPTY)
	public static void heartwoodAmuletAddsHealth(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		// Base max health is read before the amulet so the comparison does not depend on its
		// value.
		final float base = player.getMaxHealth();

		// A leaf-frame amulet with heartwood and moonthread goes in the off hand; apply must read
		// it from there.
		player.setItemInHand(InteractionHand.OFF_HAND, ModItems.amulet(
				ModItems.AMULET.get(),
				AmuletFrame.LEAF,
				"heartwood",
				"moonthread"));
		AmuletEffects.apply(player);
		// The extra health comes from the config as a double and is compared after casting to
		// float.
		final float extra = (float) BonConfig.COMMON.amuletVitalityHealth.getAsDouble();
		helper.assertTrue(player.getMaxHealth()
				== base + extra, "heartwood adds " + extra + " health, max is " + player.getMaxHealth());

		// Emptying the off hand and applying again must remove the bonus.
		player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
		AmuletEffects.apply(player);
		helper.assertTrue(player.getMaxHealth() == base, "taken off, the extra health goes");

		helper.succeed();
	}

	/**
	 * A charm keeps its leefy out of the fight with the Druid.
	 */
	@GameTest(template = EMPTY)
	public static void charmKeepsLeefyOutOfTheWrath(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final LeefyEntity plain = helper.spawn(ModEntities.LEEFY.get(), new BlockPos(1, 1, 1));
		final LeefyEntity charmed = helper.spawn(ModEntities.LEEFY.get(), new BlockPos(3, 1, 3));
		// AI is off for both so only rally decides their anger.
		plain.setNoAi(true);
		charmed.setNoAi(true);

		plain.befriend(player);
		charmed.befriend(player);
		// Only the second leefy wears a Leefy charm with the balancebloom plant.
		charmed.putOnCharm(ModItems.amulet(
				ModItems.LEEFY_CHARM.get(),
				AmuletFrame.CORD,
				"balancebloom"), player);

		// Rallying both for the same player with the same value must anger only the uncharmed one.
		plain.rally(player, 100);
		charmed.rally(player, 100);

		helper.assertTrue(plain.isAngry(), "a Leefy without a charm answers the call");
		helper.assertFalse(charmed.isAngry(), "the charm keeps the Leefy calm");

		helper.succeed();
	}

	//  Herbal cauldron

	/**
	 * Items dropped into a full water cauldron over a campfire turn it into a herbal cauldron.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 120)
	public static void offeringsAwakenHerbalCauldron(final GameTestHelper helper) {
		// Campfire at (2, 1, 2) with a full water cauldron, level 3, on top of it.
		final BlockPos fire = new BlockPos(2, 1, 2);
		final BlockPos pot = fire.above();
		helper.setBlock(fire, Blocks.CAMPFIRE);
		helper.setBlock(
				pot,
				Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));

		// Two plant items and a copper ingot are dropped in as offerings.
		for (final Item item : new Item[]
				{ ModItems.DEWLEAF.get(), ModItems.ECHOMOSS.get(), Items.COPPER_INGOT }) {
			// Spawned at the centre of the cauldron block, and with movement zeroed they fall
			// straight in instead of drifting off.
			final ItemEntity entity = helper.spawnItem(item, 2.5F, 2.6F, 2.5F);
			entity.setDeltaMovement(Vec3.ZERO);
		}

		helper.succeedWhen(() -> {
			helper.assertBlockPresent(ModBlocks.HERBAL_CAULDRON.get(), pot);
			final HerbalCauldronBlockEntity cauldron = (HerbalCauldronBlockEntity) helper.getBlockEntity(pot);
			// The awakened cauldron's block entity must report 3 water.
			helper.assertTrue(cauldron.water() == 3, "the awakened cauldron is full of water");
		});
	}

	/**
	 * The number of stirs decides the brew: the right count makes it ready, too many spoil it.
	 */
	@GameTest(template = EMPTY)
	public static void cauldronBrewsByStirs(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final BlockPos fire = new BlockPos(2, 1, 2);
		final BlockPos pot = fire.above();
		helper.setBlock(fire, Blocks.CAMPFIRE);
		helper.setBlock(pot, ModBlocks.HERBAL_CAULDRON.get());
		final HerbalCauldronBlockEntity cauldron = (HerbalCauldronBlockEntity) helper.getBlockEntity(pot);

		// heated is checked once and passed to each stir, so the test does not depend on the block
		// being re-read.
		final boolean heated = HerbalCauldronBlock.heated(helper.getLevel(), helper.absolutePos(pot));
		helper.assertTrue(heated, "a lit campfire heats the cauldron");

		// Fills, then adds dewleaf, sugar and dewleaf before stirring.
		cauldron.fill(player);
		cauldron.add(player, new ItemStack(ModItems.DEWLEAF.get()));
		cauldron.add(player, new ItemStack(Items.SUGAR));
		cauldron.add(player, new ItemStack(ModItems.DEWLEAF.get()));
		// Three stirs must bring the dew draught to READY.
		for (int stir = 0; stir < 3; stir++) {
			cauldron.stir(player, heated);
		}
		helper.assertTrue(cauldron.stage() == HerbalCauldronBlockEntity.Stage.READY, "three stirs make the dew draught");

		// Bottling must give a herbal potion whose brew component is dew_draught.
		final ItemStack bottle = cauldron.bottle(player);
		helper.assertTrue(bottle.is(ModItems.HERBAL_POTION.get()) && MelvaBex.id("dew_draught").equals(bottle.get(
				ModComponents.BREW.get())), "the bottle holds the dew draught, found " + bottle);

		// The cauldron is refilled for a second brew of riverfan and kelp.
		cauldron.fill(player);
		cauldron.add(player, new ItemStack(ModItems.RIVERFAN.get()));
		cauldron.add(player, new ItemStack(Items.KELP));
		// Three stirs of the river draught, one more than it takes, must spoil it to MURKY.
		for (int stir = 0; stir < 3; stir++) {
			cauldron.stir(player, heated);
		}
		helper.assertTrue(cauldron.stage() == HerbalCauldronBlockEntity.Stage.MURKY, "the river draught takes two stirs; three spoil it");
		helper.assertTrue(cauldron.bottle(player).is(ModItems.MURKY_BREW.get()), "a spoiled brew fills murky bottles");

		helper.succeed();
	}

	//  Amulet study

	/**
	 * The lens held on the cursor over an amulet records the plants set in it.
	 */
	@GameTest(template = EMPTY)
	public static void lensOverAmuletStudiesIt(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		// Slot 9 is the first main inventory slot after the nine hotbar slots, and the payload
		// below names that slot.
		player.getInventory()
				.setItem(9,
						ModItems.amulet(ModItems.AMULET.get(), AmuletFrame.VIAL, "moonthread", "riverfan"));

		// Amulet research uses its own id derived from the plant id, not the plant id itself.
		final ResourceLocation moonthread = AmuletResearch.id(MelvaBex.id("moonthread"));

		// The payload is handled directly on the server side; with an empty cursor nothing may be
		// recorded.
		new StudyAmuletPayload(9).handle(player);
		helper.assertTrue(status(player, moonthread) == ResearchStatus.UNKNOWN, "without the lens on the cursor nothing is learned");

		// With the lens on the cursor the same payload must mark both plants of the amulet fully
		// researched.
		player.inventoryMenu.setCarried(new ItemStack(ModItems.RESEARCH_LENS.get()));
		new StudyAmuletPayload(9).handle(player);

		helper.assertTrue(status(player, moonthread) == ResearchStatus.FULLY_RESEARCHED, "the lens over the amulet records the moonthread");
		helper.assertTrue(status(player, AmuletResearch.id(MelvaBex.id("riverfan"))) == ResearchStatus.FULLY_RESEARCHED, "and the riverfan");

		helper.succeed();
	}

	//  Powder

	@GameTest(template = EMPTY, timeoutTicks = 200)
	public static void researchTableMakesPowder(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final ResearchTableBlockEntity table = placeTable(helper, new BlockPos(3, 1, 2));

		// Moonthread must be studied for the table to accept it; gunpowder needs no research.
		studied(player, "moonthread");
		table.lay(player, new ItemStack(ModItems.MOONTHREAD.get()));
		table.lay(player, new ItemStack(Items.GUNPOWDER));
		table.tryAssemble(player);
		helper.assertTrue(table.assembling(), "a plant and gunpowder are enough for a powder");

		helper.runAfterDelay(BonConfig.COMMON.tableAssemblyTicks.getAsInt() + 3, () -> {
			final ItemStack result = table.result();
			// The result must be 3 powders whose powder component is slowing_powder.
			helper.assertTrue(result.is(ModItems.POWDER.get())
							&& result.getCount() == 3
							&& MelvaBex.id("slowing_powder").equals(result.get(ModComponents.POWDER.get())),
					"three pinches of slowing powder, found " + result);
			helper.succeed();
		});
	}

	/**
	 * Looks the powder kind up by id, builds a cloud owned by the given entity or by none, centred
	 * on the bottom of the block, and adds it to the level.
	 */
	private static PowderCloud cloud(final GameTestHelper helper, final String powder, @Nullable final Entity owner,
			final BlockPos at) {
		final ServerLevel level = helper.getLevel();
		// orElseThrow fails the test at once when the powder id has no kind.
		final PowderKind kind = PowderKind.get(level.registryAccess(), MelvaBex.id(powder)).orElseThrow();
		final PowderCloud cloud = PowderCloud.of(ModEntities.POWDER_CLOUD.get(),
				level,
				MelvaBex.id(powder),
				kind,
				owner,
				Vec3.atBottomCenterOf(helper.absolutePos(at)));
		level.addFreshEntity(cloud);
		return cloud;
	}

	@GameTest(template = EMPTY)
	public static void powderCloudSparesThrower(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		// The thrower stands inside the cloud on the same block and the pig one block east, so
		// only ownership separates them.
		player.moveTo(helper.absoluteVec(new Vec3(2.5, 1, 2.5)));
		final Pig pig = helper.spawn(EntityType.PIG, new BlockPos(3, 1, 2));

		// The root snare cloud must hold the pig while sparing its thrower.
		cloud(helper, "root_snare", player, new BlockPos(2, 1, 2));

		helper.succeedWhen(() -> {
			helper.assertTrue(pig.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "the pig in the cloud is held");
			helper.assertFalse(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "the thrower is spared");
		});
	}

	@GameTest(template = EMPTY)
	public static void frostPowderPutsOutFire(final GameTestHelper helper) {
		// Fire on stone at (2, 2, 2) and the frost cloud one block east at (3, 2, 2) with no
		// owner.
		helper.setBlock(new BlockPos(2, 1, 2), Blocks.STONE);
		helper.setBlock(new BlockPos(2, 2, 2), Blocks.FIRE);

		cloud(helper, "frost_powder", null, new BlockPos(3, 2, 2));

		helper.succeedWhen(() -> helper.assertBlockNotPresent(Blocks.FIRE, new BlockPos(2, 2, 2)));
	}

	//  Root Warden

	/**
	 * The root warden's blow lands only after its wind-up, and the warden recovers afterwards.
	 */
	@GameTest(template = EMPTY)
	public static void defenderBlowLandsAfterWindUp(final GameTestHelper helper) {
		// AI is off on both so only startBlow makes the warden strike.
		final ForestDefenderEntity warden = helper.spawn(ModEntities.ROOT_WARDEN.get(), new BlockPos(2, 1, 2));
		warden.setNoAi(true);
		final Pig pig = helper.spawn(EntityType.PIG, new BlockPos(2, 1, 3));
		pig.setNoAi(true);
		// The pig's health is taken before the blow as the baseline for the delayed checks.
		final float health = pig.getHealth();

		warden.startBlow(pig);

		// At tick 5 the blow has not landed, by tick 14 it has, and after the blow's 30 ticks the
		// warden has recovered.
		helper.runAfterDelay(5, () -> helper.assertTrue(pig.getHealth() == health, "the sword is still being raised"));
		helper.runAfterDelay(14, () -> helper.assertTrue(pig.getHealth() < health, "the blow has landed"));
		helper.runAfterDelay(31, () -> {
			helper.assertFalse(warden.isStriking(), "and the warden has recovered");
			helper.succeed();
		});
	}

	//  Storage in the pouch

	private static ItemStack brew(final String name) {
		// A herbal potion stack with its brew component set to the given id.
		final ItemStack stack = new ItemStack(ModItems.HERBAL_POTION.get());
		stack.set(ModComponents.BREW.get(), MelvaBex.id(name));
		return stack;
	}

	/**
	 * A powder stack of the given count with its powder component set to the given id.
	 */
	private static ItemStack powder(final String name, final int count) {
		final ItemStack stack = new ItemStack(ModItems.POWDER.get(), count);
		stack.set(ModComponents.POWDER.get(), MelvaBex.id(name));
		return stack;
	}

	@GameTest(template = EMPTY)
	public static void pouchesHoldWhatTheirGradeAllows(final GameTestHelper helper) {
		final ItemStack potions = new ItemStack(ModItems.LINEN_POTION_POUCH.get());
		final PouchItem potionPouch = ModItems.LINEN_POTION_POUCH.get();

		// Three dew draughts each return 1 from insert, filling the three places of the linen
		// potion pouch.
		for (int index = 0; index < 3; index++) {
			helper.assertTrue(potionPouch.insert(potions, brew("dew_draught")) == 1, "brew " + index + " goes in");
		}
		// A fourth brew must be refused and insert must return 0.
		helper.assertTrue(potionPouch.insert(potions, brew("frost_tonic")) == 0, "a fourth brew does not fit");
		helper.assertTrue(potionPouch.insert(new ItemStack(ModItems.HERBAL_POTION.get()), new ItemStack(ModItems.MURKY_BREW.get())) == 0, "a murky brew is not taken");

		// The herbalist's potion pouch must report 5 slots.
		helper.assertTrue(ModItems.HERBALIST_POTION_POUCH.get().slots() == 5, "the herbalist's pouch holds five");

		//  powder pouch: the same kind stacks, another kind needs another place
		final ItemStack powders = new ItemStack(ModItems.LINEN_POWDER_POUCH.get());
		final PouchItem powderPouch = ModItems.LINEN_POWDER_POUCH.get();
		// Ten frost powders fit; ten more must also all be accepted, filling the first place and
		// starting a second.
		helper.assertTrue(powderPouch.insert(powders, powder("frost_powder", 10)) == 10, "ten pinches of frost go in");
		helper.assertTrue(powderPouch.insert(powders, powder("frost_powder", 10)) == 10, "ten more fill the place and start a second one");
		// With two places taken, a third kind of powder must be refused.
		helper.assertTrue(powderPouch.insert(powders, powder("cat_dust", 4)) == 0, "a third kind does not fit two places");

		final List<ItemStack> contents = PouchItem.contents(powders);
		// 10 + 10 frost powders make 20, split as 16 in the first place and 4 in the second, so
		// one place holds 16.
		helper.assertTrue(contents.size() == 2 && contents.get(0).getCount() == 16 && contents.get(1).getCount()
				== 4, "sixteen pinches in the first place, four in the second, found " + contents);

		// takeOne on place 1 returns a single powder and leaves 3 of the 4.
		helper.assertTrue(PouchItem.takeOne(powders, 1).getCount() == 1, "one pinch comes out");
		helper.assertTrue(PouchItem.contents(powders).get(1).getCount() == 3, "three are left");

		helper.succeed();
	}

	/**
	 * A pouch, leather and copper on the research table make a leather pouch that keeps its contents.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 200)
	public static void researchTableUpgradesPouch(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final ResearchTableBlockEntity table = placeTable(helper, new BlockPos(3, 1, 2));

		// A linen pouch with two brews goes on the table with leather and copper.
		final ItemStack pouch = new ItemStack(ModItems.LINEN_POTION_POUCH.get());
		ModItems.LINEN_POTION_POUCH.get().insert(pouch, brew("dew_draught"));
		ModItems.LINEN_POTION_POUCH.get().insert(pouch, brew("frost_tonic"));
		table.lay(player, pouch);
		table.lay(player, new ItemStack(Items.LEATHER));
		table.lay(player, new ItemStack(Items.COPPER_INGOT));

		table.tryAssemble(player);
		helper.assertTrue(table.assembling(), "a pouch, leather and copper are an upgrade");

		helper.runAfterDelay(BonConfig.COMMON.tableAssemblyTicks.getAsInt() + 3, () -> {
			final ItemStack result = table.result();
			helper.assertTrue(result.is(ModItems.LEATHER_POTION_POUCH.get()), "the pouch is leather now, found " + result);
			// The leather pouch must still contain both brews.
			helper.assertTrue(PouchItem.contents(result).size() == 2, "and still holds both brews");
			helper.succeed();
		});
	}

	//  Pouch use

	/**
	 * The powder pouch throws one pinch; a second throw within the cooldown is stopped.
	 */
	@GameTest(template = EMPTY)
	public static void powderPouchThrowsAPinch(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		player.moveTo(helper.absoluteVec(new Vec3(2.5, 1, 2.5)));

		final ItemStack pouch = new ItemStack(ModItems.LEATHER_POWDER_POUCH.get());
		// Five echo powders go into a leather powder pouch, kept outside the hotbar in slot 20.
		ModItems.LEATHER_POWDER_POUCH.get().insert(pouch, powder("echo_powder", 5));
		//  slot 20 lies outside the hotbar
		player.getInventory().setItem(20, pouch);

		// Two throws of the first powder place one right after the other; the second falls within
		// the cooldown.
		PouchActions.use(player, PouchItem.Kind.POWDER, 0);
		PouchActions.use(player, PouchItem.Kind.POWDER, 0);

		// Of 5 powders one is thrown, leaving 4.
		final int left = PouchItem.contents(player.getInventory().getItem(20)).get(0).getCount();
		helper.assertTrue(left == 4, "one pinch thrown, the second stopped by the cooldown; left " + left);

		// Exactly one powder projectile must fly within 4 blocks of the player.
		final List<PowderProjectile> thrown = helper.getLevel().getEntitiesOfClass(PowderProjectile.class, player.getBoundingBox().inflate(4));
		helper.assertTrue(thrown.size() == 1, "one pinch flies, found " + thrown.size());

		helper.succeed();
	}

	/**
	 * Drinking from the potion pouch takes time: the drinker slows down, and the brew works only once it is drunk.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 120)
	public static void potionPouchDrinkTakesTime(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final ItemStack pouch = new ItemStack(ModItems.LINEN_POTION_POUCH.get());
		// Frost tonic goes in first and dew draught second, so index 1 below drinks the dew
		// draught.
		ModItems.LINEN_POTION_POUCH.get().insert(pouch, brew("frost_tonic"));
		ModItems.LINEN_POTION_POUCH.get().insert(pouch, brew("dew_draught"));
		player.getInventory().setItem(20, pouch);
		// Base movement speed is read so the slowdown and its end can be compared against it.
		final double speed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);

		// Starting the drink must lower speed at once, but regeneration must not start until it is
		// drunk.
		PouchActions.use(player, PouchItem.Kind.POTION, 1);
		helper.assertTrue(player.getAttributeValue(Attributes.MOVEMENT_SPEED) < speed, "the drinker slows down");
		helper.assertFalse(player.hasEffect(MobEffects.REGENERATION), "nothing works before the bottle is drunk");

		final int ticks = BonConfig.COMMON.pouchDrinkTicks.getAsInt();
		// Two ticks past the configured drink time the dew draught must work and only the frost
		// tonic remain.
		helper.runAfterDelay(ticks + 2, () -> {
			helper.assertTrue(player.hasEffect(MobEffects.REGENERATION), "the dew draught works");

			final List<ItemStack> left = PouchItem.contents(player.getInventory().getItem(20));
			helper.assertTrue(left.size() == 1 && MelvaBex.id("frost_tonic")
					.equals(left.get(0).get(ModComponents.BREW.get())), "only the frost tonic is left, found " + left);

			// An empty glass bottle must be in the inventory and speed back to its value from
			// before drinking.
			helper.assertTrue(player.getInventory().contains(new ItemStack(Items.GLASS_BOTTLE)), "an empty bottle is left");
			helper.assertTrue(player.getAttributeValue(Attributes.MOVEMENT_SPEED) == speed, "the drinker walks as before");
			helper.succeed();
		});
	}

	/**
	 * The pot takes a plant only once there is a substrate, and the substrate stays while the plant is in it.
	 */
	@GameTest(template = EMPTY)
	public static void potTakesPlantOnlyOnSubstrate(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final BlockPos pos = new BlockPos(2, 1, 2);
		helper.setBlock(pos, ModBlocks.BOTANICAL_POT.get());
		final PotBlockEntity pot = (PotBlockEntity) helper.getBlockEntity(pos);

		// The menu is built directly over the pot with a fresh data container of two values, so
		// slot rules are checked without opening a menu for a player.
		final PotMenu menu = new PotMenu(0, player.getInventory(), pot, new net.minecraft.world.inventory.SimpleContainerData(2));
		final Slot plantSlot = menu.getSlot(0);
		final Slot soilSlot = menu.getSlot(1);

		// The plant slot must refuse a plant while the pot has no substrate.
		helper.assertFalse(plantSlot.mayPlace(new ItemStack(ModItems.DEWLEAF.get())), "no plant into a bare pot");

		soilSlot.set(new ItemStack(ModItems.FOREST_SUBSTRATE.get()));
		helper.assertTrue(plantSlot.mayPlace(new ItemStack(ModItems.DEWLEAF.get())), "a plant goes in once there is a substrate");

		plantSlot.set(new ItemStack(ModItems.DEWLEAF.get()));
		// While a plant is in the pot the substrate slot must refuse to be taken out.
		helper.assertFalse(soilSlot.mayPickup(player), "the substrate stays while the plant is rooted in it");

		//  take the plant out
		pot.getItem(0).shrink(1);
		// After the plant slot is emptied the plant must be gone and growth back at 0, and the
		// substrate must be takeable.
		pot.setItem(0, ItemStack.EMPTY);
		helper.assertTrue(pot.getPlant().isEmpty() && pot.getGrowth() == 0, "the pot is empty of the plant and starts over");
		helper.assertTrue(soilSlot.mayPickup(player), "with the plant out the substrate can be taken");

		helper.succeed();
	}

	//  Staff

	/**
	 * Using the staff on the research table starts the work, just like the player would.
	 */
	@GameTest(template = EMPTY, timeoutTicks = 200)
	public static void staffStartsTheTable(final GameTestHelper helper) {
		final ServerPlayer player = helper.makeMockServerPlayerInLevel();
		final ResearchTableBlockEntity table = placeTable(helper, new BlockPos(3, 1, 2));

		studied(player, "moonthread");
		table.lay(player, new ItemStack(ModItems.MOONTHREAD.get()));
		table.lay(player, new ItemStack(Items.GUNPOWDER));

		// The staff is held in the main hand so the use context comes from the player.
		final ItemStack staff = new ItemStack(ModItems.HERBALIST_STAFF.get());
		player.setItemInHand(InteractionHand.MAIN_HAND, staff);
		final BlockPos at = helper.absolutePos(new BlockPos(3, 1, 2));
		// A hit on the top face of the table's left half, where the table entity lives.
		final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false);

		// useOn must start assembly the same way a player would.
		staff.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
		helper.assertTrue(table.assembling(), "the staff starts the work");

		helper.runAfterDelay(BonConfig.COMMON.tableAssemblyTicks.getAsInt() + 3, () -> {
			helper.assertTrue(table.result().is(ModItems.POWDER.get()), "the work makes the powder, found " + table.result());
			helper.succeed();
		});
	}

	//  freezing

	/**
	 * Frost powder freezes what it touches so it cannot move, and a frozen attacker can do no harm.
	 */
	@GameTest(template = EMPTY)
	public static void frostPowderFreezes(final GameTestHelper helper) {
		// The pig stands inside the frost cloud; the victim is far away at (7, 1, 7) with no AI so
		// the cloud cannot reach it.
		final Pig pig = helper.spawn(EntityType.PIG, new BlockPos(2, 1, 2));
		final Pig victim = helper.spawn(EntityType.PIG, new BlockPos(7, 1, 7));
		victim.setNoAi(true);

		cloud(helper, "frost_powder", null, new BlockPos(2, 1, 2));

		helper.succeedWhen(() -> {
			helper.assertTrue(pig.hasEffect(ModEffects.FROZEN), "the pig is frozen");
			// Frozen must bring the pig's movement speed attribute down to almost 0.
			helper.assertTrue(pig.getAttributeValue(Attributes.MOVEMENT_SPEED) < 1.0E-4, "and cannot move");

			// A zombie is spawned and frozen on each retry of this lambda, then used as the
			// attacker for a mob-attack damage source.
			final Zombie zombie = helper.spawn(EntityType.ZOMBIE, new BlockPos(4, 1, 4));
			zombie.addEffect(new MobEffectInstance(ModEffects.FROZEN, 100));
			final float health = victim.getHealth();
			// A hit of 4 from the frozen zombie must leave the victim's health unchanged.
			victim.hurt(helper.getLevel().damageSources().mobAttack(zombie), 4.0F);
			helper.assertTrue(victim.getHealth() == health, "a frozen zombie does no harm");
			zombie.discard();
		});
	}

	//  Helpers

	private static BlockPos placePlant(final GameTestHelper helper, final BlockState state) {
		// Grass at SOIL and the given state at PLANT; returns the plant's world position for
		// lookups against the level.
		helper.setBlock(SOIL, Blocks.GRASS_BLOCK);
		helper.setBlock(PLANT, state);
		return helper.absolutePos(PLANT);
	}

	private static PotBlockEntity placePot(final GameTestHelper helper, final Block pot) {
		// Stone under the pot, so no growth effect from the soil reaches it; returns the block
		// entity of the pot at PLANT.
		helper.setBlock(SOIL, Blocks.STONE);
		helper.setBlock(PLANT, pot);
		return (PotBlockEntity) helper.getBlockEntity(PLANT);
	}

	private static PlantTarget target(final GameTestHelper helper, final BlockPos absolutePos) {
		// orElseThrow fails the calling test at once when the position holds no research target.
		return PlantTarget.find(helper.getLevel(), absolutePos).orElseThrow();
	}

	private static ResearchStatus status(final net.minecraft.server.level.ServerPlayer player,
			final ResourceLocation plantId) {
		// Reads the plant's research status from the player's stored progress.
		return ResearchManager.progress(player).status(plantId);
	}

	/** Covers a size by size square at height y with grass, starting at the x and z of from. */
	private static void fill(final GameTestHelper helper, final BlockPos from, final int size, final int y) {
		// Uses grass as the block; the y of from is ignored and the y argument is used instead.
		fill(helper, from, size, y, Blocks.GRASS_BLOCK);
	}

	private static void fill(final GameTestHelper helper, final BlockPos from, final int size, final int y,
			final Block block) {
		// Fills size by size positions starting at from's x and z, e.g. from (1, 1, 1) with size 3
		// covers x 1..3 and z 1..3.
		for (int x = 0; x < size; x++) {
			for (int z = 0; z < size; z++) {
				helper.setBlock(new BlockPos(from.getX() + x, y, from.getZ() + z), block);
			}
		}
	}

	/** Ticks the pot until it is mature or stops growing, at most the given number of times. */
	private static void grow(final PotBlockEntity pot, final ServerLevel level, final int attempts) {
		// Stops at the first tick where the status no longer allows growth, so a MATURE or blocked
		// pot takes no extra ticks.
		for (int i = 0; i < attempts && pot.status().canGrow(); i++) {
			pot.growthTick(level, level.random);
		}
	}

	/** Whether the biome's generation settings contain the placed feature of the given name. */
	private static boolean generatesIn(final RegistryAccess access, final ResourceKey<Biome> biome,
			final String placedFeature) {
		// getOrThrow fails the test when the placed feature is not registered.
		final PlacedFeature feature = access.registryOrThrow(Registries.PLACED_FEATURE).getOrThrow(ResourceKey.create(Registries.PLACED_FEATURE, MelvaBex.id(placedFeature)));

		// Looks the biome up in the registry and asks its generation settings whether they contain
		// the placed feature.
		return access.registryOrThrow(Registries.BIOME).getOrThrow(biome).getGenerationSettings().hasFeature(feature);
	}

	/**
	 * Counts dewleaf blocks in the 5x5 area from y 1 to 4, so plants spread at any height above
	 * the grass floor are included.
	 */
	private static int countDewleaf(final GameTestHelper helper) {
		int count = 0;
		for (int x = 0; x < 5; x++) {
			for (int y = 1; y < 5; y++) {
				for (int z = 0; z < 5; z++) {
					if (helper.getBlockState(new BlockPos(x, y, z)).is(ModBlocks.DEWLEAF.get())) {
						count++;
					}
				}
			}
		}
		return count;
	}
}
