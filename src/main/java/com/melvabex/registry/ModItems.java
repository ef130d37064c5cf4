/*
 * Registers the mod's items and its single creative tab through two deferred registers under the
 * "melvabex" namespace, with every registration made by a static field initializer in declaration
 * order. Most entries are plain items or block items that wrap a block holder from ModBlocks;
 * pouches, amulet frames and the tonic are built by lambdas that capture extra constructor
 * arguments. When the tab's item list is built, it walks every registered item and swaps five
 * parametric items for sample stacks from samples(). samples() and amulet() give those stacks data
 * components holding the variant id, drawing on the name lists at the end of the class.
 */
package com.melvabex.registry;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.TonicItem;
import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.alchemy.amulet.AmuletFrame;
import com.melvabex.alchemy.amulet.AmuletFrameItem;
import com.melvabex.alchemy.amulet.AmuletItem;
import com.melvabex.alchemy.amulet.LeefyCharmItem;
import com.melvabex.alchemy.cauldron.HerbalPotionItem;
import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.alchemy.powder.BombItem;
import com.melvabex.alchemy.powder.PowderItem;
import com.melvabex.alchemy.table.HerbalistStaffItem;
import com.melvabex.journal.JournalItem;
import com.melvabex.research.ResearchLensItem;
import com.melvabex.worldgen.labyrinth.RelicWeapons;
import com.melvabex.worldgen.labyrinth.TornPageItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PlaceOnWaterBlockItem;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's items.
 */
@SuppressWarnings("this-escape")
public final class ModItems {
    /**
     * Must stay above every field that calls ITEMS, because static initializers run in text order
     * and a field above this one would see ITEMS as null; each name given here becomes an id in
     * the "melvabex" namespace, such as melvabex:research_lens.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("melvabex");
    /** One creative tab holds the whole mod. */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "melvabex");

    // The tools.
    public static final DeferredItem<ResearchLensItem> RESEARCH_LENS = ITEMS.registerItem(
            "research_lens", ResearchLensItem::new, new Item.Properties().stacksTo(1));
    /**
     * Tools stack to 1, so each stack holds a single staff or journal.
     */
    public static final DeferredItem<HerbalistStaffItem> HERBALIST_STAFF = ITEMS.registerItem(
            "herbalist_staff", HerbalistStaffItem::new, new Item.Properties().stacksTo(1));
    /**
     * This journal also supplies the creative tab's icon, so removing it breaks MAIN_TAB.
     */
    public static final DeferredItem<JournalItem> BOTANICAL_JOURNAL = ITEMS.registerItem(
            "botanical_journal", JournalItem::new, new Item.Properties().stacksTo(1));

    // Plant block items.
    public static final DeferredItem<BlockItem> DEWLEAF =
            ITEMS.registerSimpleBlockItem(ModBlocks.DEWLEAF);
    /**
     * registerSimpleBlockItem takes the block holder and reuses its registry name for the item, so
     * the item id always matches the block id.
     */
    public static final DeferredItem<BlockItem> MOONTHREAD =
            ITEMS.registerSimpleBlockItem(ModBlocks.MOONTHREAD);
    public static final DeferredItem<BlockItem> SNAPLEAF =
            ITEMS.registerSimpleBlockItem(ModBlocks.SNAPLEAF);
    public static final DeferredItem<BlockItem> ECHOMOSS =
            ITEMS.registerSimpleBlockItem(ModBlocks.ECHOMOSS);
    public static final DeferredItem<BlockItem> RIVERFAN =
            ITEMS.registerSimpleBlockItem(ModBlocks.RIVERFAN);

    /**
     * These holders come from ModBlocks, so that class must register a block for each one or the
     * item registration has nothing to point at.
     */
    public static final DeferredItem<BlockItem> HEARTWOOD =
            ITEMS.registerSimpleBlockItem(ModBlocks.HEARTWOOD);
    public static final DeferredItem<BlockItem> BALANCEBLOOM =
            ITEMS.registerSimpleBlockItem(ModBlocks.BALANCEBLOOM);
    public static final DeferredItem<BlockItem> ARCTICASTI =
            ITEMS.registerSimpleBlockItem(ModBlocks.ARCTICASTI);
    public static final DeferredItem<BlockItem> NIKOPOPS =
            ITEMS.registerSimpleBlockItem(ModBlocks.NIKOPOPS);

    // The pots.
    public static final DeferredItem<BlockItem> BOTANICAL_POT =
            ITEMS.registerSimpleBlockItem(ModBlocks.BOTANICAL_POT);
    /**
     * Registered right after the plain pot, so both pots sit next to each other in the tab, which
     * lists items in registration order.
     */
    public static final DeferredItem<BlockItem> LEVITATING_BOTANICAL_POT =
            ITEMS.registerSimpleBlockItem(ModBlocks.LEVITATING_BOTANICAL_POT);

    // Substrates.
    public static final DeferredItem<Item> FOREST_SUBSTRATE =
            ITEMS.registerSimpleItem("forest_substrate");
    /**
     * registerSimpleItem with no properties gives a plain Item with the default stack size.
     */
    public static final DeferredItem<Item> CAVE_HUMUS =
            ITEMS.registerSimpleItem("cave_humus");
    public static final DeferredItem<Item> LUNAR_SUBSTRATE =
            ITEMS.registerSimpleItem("lunar_substrate");
    public static final DeferredItem<Item> AQUATIC_SUBSTRATE =
            ITEMS.registerSimpleItem("aquatic_substrate");

    // Essences & rare drops.
    public static final DeferredItem<Item> MORNING_DEW = ITEMS
            .registerSimpleItem("morning_dew", new Item.Properties()
                    .craftRemainder(Items.GLASS_BOTTLE).stacksTo(16));
    /**
     * Drops such as this one have no behaviour of their own and are plain Items used only as
     * ingredients.
     */
    public static final DeferredItem<Item> MOONTHREAD_STRANDS =
            ITEMS.registerSimpleItem("moonthread_strands");
    public static final DeferredItem<Item> ECHOMOSS_SPORES =
            ITEMS.registerSimpleItem("echomoss_spores");
    public static final DeferredItem<Item> SNAPLEAF_FIBERS =
            ITEMS.registerSimpleItem("snapleaf_fibers");
    /**
     * As with morning dew, crafting with river essence leaves a glass bottle behind in the grid,
     * and a stack holds at most 16.
     */
    public static final DeferredItem<Item> RIVER_ESSENCE = ITEMS
            .registerSimpleItem("river_essence", new Item.Properties()
                    .craftRemainder(Items.GLASS_BOTTLE).stacksTo(16));
    /**
     * Epic rarity changes only the colour of the item name; it adds no behaviour.
     */
    public static final DeferredItem<Item> DRUID_HEART = ITEMS.registerSimpleItem(
            "druid_heart", new Item.Properties().stacksTo(16).rarity(Rarity.EPIC));
    public static final DeferredItem<Item> SENTINEL_LEAF = ITEMS.registerSimpleItem(
            "sentinel_leaf", new Item.Properties().rarity(Rarity.UNCOMMON));
    /**
     * Unlike the druid heart, the seed and the leaf keep the default stack size.
     */
    public static final DeferredItem<Item> WARDEN_SEED =
            ITEMS.registerSimpleItem("warden_seed", new Item.Properties().rarity(Rarity.UNCOMMON));

    // More plants.
    public static final DeferredItem<BlockItem> WAYROSE =
            ITEMS.registerSimpleBlockItem(ModBlocks.WAYROSE);
    public static final DeferredItem<BlockItem> ECHO_BELL =
            ITEMS.registerSimpleBlockItem(ModBlocks.ECHO_BELL);
    /**
     * The factory calls get() on the block holder only when the item registry runs it, not while
     * this class initializes, so the block just has to be registered by then;
     * PlaceOnWaterBlockItem places the lily on a water surface.
     */
    public static final DeferredItem<PlaceOnWaterBlockItem> MIRROR_LILY = ITEMS.registerItem(
            "mirror_lily", properties -> new PlaceOnWaterBlockItem(ModBlocks.MIRROR_LILY.get(), properties));
    public static final DeferredItem<BlockItem> WHISPER_IVY =
            ITEMS.registerSimpleBlockItem(ModBlocks.WHISPER_IVY);

    // --- The labyrinth blocks. ---
    public static final DeferredItem<BlockItem> SPIRAL_LICHEN =
            ITEMS.registerSimpleBlockItem(ModBlocks.SPIRAL_LICHEN);
    /**
     * Every labyrinth block from here on is a plain block item named after its block.
     */
    public static final DeferredItem<BlockItem> LABYRINTH_HEDGE =
            ITEMS.registerSimpleBlockItem(ModBlocks.LABYRINTH_HEDGE);
    public static final DeferredItem<BlockItem> BREATHING_HEDGE =
            ITEMS.registerSimpleBlockItem(ModBlocks.BREATHING_HEDGE);
    public static final DeferredItem<BlockItem> LABYRINTH_PATH =
            ITEMS.registerSimpleBlockItem(ModBlocks.LABYRINTH_PATH);
    public static final DeferredItem<BlockItem> LABYRINTH_ROOTS =
            ITEMS.registerSimpleBlockItem(ModBlocks.LABYRINTH_ROOTS);
    public static final DeferredItem<BlockItem> KEEPER_STONE =
            ITEMS.registerSimpleBlockItem(ModBlocks.KEEPER_STONE);
    public static final DeferredItem<BlockItem> MOSSY_KEEPER_STONE =
            ITEMS.registerSimpleBlockItem(ModBlocks.MOSSY_KEEPER_STONE);
    public static final DeferredItem<BlockItem> KEEPER_COBBLE =
            ITEMS.registerSimpleBlockItem(ModBlocks.KEEPER_COBBLE);
    public static final DeferredItem<BlockItem> PALE_KEEPER_STONE =
            ITEMS.registerSimpleBlockItem(ModBlocks.PALE_KEEPER_STONE);
    public static final DeferredItem<BlockItem> SLATE_KEEPER_STONE =
            ITEMS.registerSimpleBlockItem(ModBlocks.SLATE_KEEPER_STONE);
    public static final DeferredItem<BlockItem> KEEPER_TABLET =
            ITEMS.registerSimpleBlockItem(ModBlocks.KEEPER_TABLET);
    public static final DeferredItem<BlockItem> LABYRINTH_EARTH =
            ITEMS.registerSimpleBlockItem(ModBlocks.LABYRINTH_EARTH);
    public static final DeferredItem<BlockItem> LABYRINTH_TURF =
            ITEMS.registerSimpleBlockItem(ModBlocks.LABYRINTH_TURF);
    public static final DeferredItem<BlockItem> LABYRINTH_MOSS =
            ITEMS.registerSimpleBlockItem(ModBlocks.LABYRINTH_MOSS);
    public static final DeferredItem<BlockItem> WAYSTONE =
            ITEMS.registerSimpleBlockItem(ModBlocks.WAYSTONE);
    public static final DeferredItem<BlockItem> KEEPER_STATUE =
            ITEMS.registerSimpleBlockItem(ModBlocks.KEEPER_STATUE);
    public static final DeferredItem<BlockItem> REMAINS =
            ITEMS.registerSimpleBlockItem(ModBlocks.REMAINS);
    public static final DeferredItem<BlockItem> SWORD_STONE =
            ITEMS.registerSimpleBlockItem(ModBlocks.SWORD_STONE);
    public static final DeferredItem<BlockItem> AXE_STUMP =
            ITEMS.registerSimpleBlockItem(ModBlocks.AXE_STUMP);
    public static final DeferredItem<BlockItem> ANCIENT_LOG =
            ITEMS.registerSimpleBlockItem(ModBlocks.ANCIENT_LOG);
    public static final DeferredItem<BlockItem> ANCIENT_LEAVES =
            ITEMS.registerSimpleBlockItem(ModBlocks.ANCIENT_LEAVES);
    public static final DeferredItem<BlockItem> ANCIENT_FRUIT =
            ITEMS.registerSimpleBlockItem(ModBlocks.ANCIENT_FRUIT);

    // --- The relic weapons. ---
    public static final DeferredItem<RelicWeapons.Blade> BREATH_BLADE = ITEMS.registerItem(
            "breath_blade", RelicWeapons.Blade::new, RelicWeapons.blade());
    /**
     * Each relic weapon takes its properties from a RelicWeapons factory, which runs once while
     * this class initializes.
     */
    public static final DeferredItem<RelicWeapons.Axe> FORSWORN_AXE = ITEMS.registerItem(
            "forsworn_axe", RelicWeapons.Axe::new, RelicWeapons.axe());
    public static final DeferredItem<RelicWeapons.Knife> HERBALIST_KNIFE = ITEMS.registerItem(
            "herbalist_knife", RelicWeapons.Knife::new, RelicWeapons.knife());
    /**
     * Single-stack, like the tools.
     */
    public static final DeferredItem<TornPageItem> TORN_PAGE = ITEMS.registerItem(
            "torn_page", TornPageItem::new, new Item.Properties().stacksTo(1));

    // The research table.
    public static final DeferredItem<BlockItem> RESEARCH_TABLE =
            ITEMS.registerSimpleBlockItem(ModBlocks.RESEARCH_TABLE);

    // --- The cauldron. ---
    public static final DeferredItem<BlockItem> HERBAL_CAULDRON =
            ITEMS.registerSimpleBlockItem(ModBlocks.HERBAL_CAULDRON);
    /**
     * One item covers every brew: the brew id is stored in the BREW component, and the tab shows
     * one stack per entry in BREWS, 17 in all.
     */
    public static final DeferredItem<HerbalPotionItem> HERBAL_POTION = ITEMS.registerItem(
            "herbal_potion", HerbalPotionItem::new, new Item.Properties().stacksTo(8));
    /** A tonic that gives nausea for 200 ticks. */
    public static final DeferredItem<TonicItem> MURKY_BREW = ITEMS.registerItem(
            "murky_brew", properties -> new TonicItem(properties,
                    () -> new MobEffectInstance(MobEffects.CONFUSION, 200)),
            new Item.Properties().stacksTo(8));

    // --- Powders and bombs. ---
    public static final DeferredItem<PowderItem> POWDER = ITEMS.registerItem(
            "powder", PowderItem::new, new Item.Properties().stacksTo(16));
    /**
     * Bomb variants are stored in the same POWDER component as powders (see samples), with their
     * names taken from BOMBS.
     */
    public static final DeferredItem<BombItem> PLANT_BOMB = ITEMS.registerItem(
            "plant_bomb", BombItem::new, new Item.Properties().stacksTo(8));

    // --- Pouches: one item per kind and grade. ---
    public static final DeferredItem<PouchItem> LINEN_POTION_POUCH =
            pouch("linen_potion_pouch", PouchItem.Kind.POTION, 0);
    /**
     * Pouches come from the pouch helper below, which fixes their stack size at 1; linen, leather
     * and herbalist pouches pass tiers 0, 1 and 2.
     */
    public static final DeferredItem<PouchItem> LEATHER_POTION_POUCH =
            pouch("leather_potion_pouch", PouchItem.Kind.POTION, 1);
    public static final DeferredItem<PouchItem> HERBALIST_POTION_POUCH =
            pouch("herbalist_potion_pouch", PouchItem.Kind.POTION, 2);
    /**
     * Powder pouches repeat the same three tiers with the POWDER kind.
     */
    public static final DeferredItem<PouchItem> LINEN_POWDER_POUCH =
            pouch("linen_powder_pouch", PouchItem.Kind.POWDER, 0);
    public static final DeferredItem<PouchItem> LEATHER_POWDER_POUCH =
            pouch("leather_powder_pouch", PouchItem.Kind.POWDER, 1);
    public static final DeferredItem<PouchItem> HERBALIST_POWDER_POUCH =
            pouch("herbalist_powder_pouch", PouchItem.Kind.POWDER, 2);

    /**
     * A static method can be called from the field initializers above it; it only needs ITEMS,
     * which is set first. Kind and tier are captured by the lambda and reach the PouchItem
     * constructor when the registry builds the item.
     */
    private static DeferredItem<PouchItem> pouch(String name, PouchItem.Kind kind, int tier) {
        // Each call registers a separate item, so calling it twice with the same name would
        // register a duplicate id.
        return ITEMS.registerItem(name,
                properties -> new PouchItem(properties, kind, tier),
                new Item.Properties().stacksTo(1));
    }

    // --- Amulet frames, the amulet and the charm. ---
    public static final DeferredItem<AmuletFrameItem> TWIG_FRAME =
            ITEMS.registerItem("twig_frame", properties -> new AmuletFrameItem(properties, AmuletFrame.TWIG), new Item.Properties());
    /**
     * Every frame item is the same AmuletFrameItem class, told apart only by the AmuletFrame value
     * it captures, with default properties.
     */
    public static final DeferredItem<AmuletFrameItem> VIAL_FRAME =
            ITEMS.registerItem("vial_frame", properties -> new AmuletFrameItem(properties, AmuletFrame.VIAL), new Item.Properties());
    public static final DeferredItem<AmuletFrameItem> LEAF_FRAME =
            ITEMS.registerItem("leaf_frame", properties -> new AmuletFrameItem(properties, AmuletFrame.LEAF), new Item.Properties());
    public static final DeferredItem<AmuletFrameItem> DROP_FRAME =
            ITEMS.registerItem("drop_frame", properties -> new AmuletFrameItem(properties, AmuletFrame.DROP), new Item.Properties());
    /**
     * The CORD frame is the one the Leefy charm sample uses.
     */
    public static final DeferredItem<AmuletFrameItem> CHARM_CORD =
            ITEMS.registerItem("charm_cord", properties -> new AmuletFrameItem(properties, AmuletFrame.CORD), new Item.Properties());
    /**
     * The frame and plants live in the AMULET component, not in the item, so one registered item
     * shows up as four sample stacks in the tab.
     */
    public static final DeferredItem<AmuletItem> AMULET = ITEMS.registerItem(
            "amulet", AmuletItem::new, new Item.Properties().stacksTo(1));
    /**
     * The tab shows one sample charm: the CORD frame holding balancebloom.
     */
    public static final DeferredItem<LeefyCharmItem> LEEFY_CHARM = ITEMS.registerItem(
            "leefy_charm", LeefyCharmItem::new, new Item.Properties().stacksTo(1));

    // Spawn eggs.
    public static final DeferredItem<DeferredSpawnEggItem> LEEFY_SPAWN_EGG =
            ITEMS.register("leefy_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.LEEFY, 0x50692C, 0xCFC8B8, new Item.Properties()));
    /**
     * DeferredSpawnEggItem takes the entity holder, so the entity type is looked up when the egg
     * is used rather than at registration; the two ints are the egg's background and highlight
     * colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> GNOME_SPAWN_EGG =
            ITEMS.register("gnome_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.GNOME, 0x5E7A3A, 0xE6E0D2, new Item.Properties()));

    /**
     * The remaining eggs follow the same pattern, each tied to its own ModEntities holder and
     * colour pair.
     */
    public static final DeferredItem<DeferredSpawnEggItem> DRUID_SPAWN_EGG =
            ITEMS.register("druid_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.DRUID, 0x3A281B, 0xF6B927, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> LEAF_SENTINEL_SPAWN_EGG =
            ITEMS.register("leaf_sentinel_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.LEAF_SENTINEL, 0x3F7A22, 0xA8F040, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> WISP_SPAWN_EGG =
            ITEMS.register("wisp_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.WISP, 0xFFF2B8, 0x9EF04A, new Item.Properties()));
    /**
     * The last item registered, so its egg is the last stack in the tab.
     */
    public static final DeferredItem<DeferredSpawnEggItem> ROOT_WARDEN_SPAWN_EGG =
            ITEMS.register("root_warden_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.ROOT_WARDEN, 0xDCD8CC, 0x6EA02E, new Item.Properties()));

    /** The single creative tab. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.melvabex"))
                    .icon(() -> new ItemStack(BOTANICAL_JOURNAL.get()))
                    .displayItems((parameters, output) -> {
                        // Parametric items are listed as their sample stacks.
                        ITEMS.getEntries().forEach(entry -> {
                            // Registry items are single instances, so == finds the five parametric
                            // items; the list keeps ITEMS' registration order, so each item's
                            // samples sit where the item would be.
                            if (entry.get() == AMULET.get() || entry.get() == LEEFY_CHARM.get()
                                    || entry.get() == HERBAL_POTION.get() || entry.get() == POWDER.get()
                                    || entry.get() == PLANT_BOMB.get()) {
                                // Replaces the bare item with its samples, so POWDER becomes 6
                                // stacks, PLANT_BOMB 3, HERBAL_POTION 17, AMULET 4 and LEEFY_CHARM
                                // 1.
                                samples(entry.get()).forEach(output::accept);
                            } else {
                                // Every other item is listed once, as a default stack without
                                // components.
                                output.accept(entry.get());
                            }
                        });
                    })
                    .build());

    /** Sample stacks for the parametric items. */
    public static List<ItemStack> samples(Item item) {
        // This method is called only while the tab's list is built, after class initialization,
        // which is what lets it read BREWS, POWDERS and BOMBS declared at the end of the class; a
        // call during initialization would find them null.
        var result = new ArrayList<ItemStack>();
        if (item == POWDER.get() || item == PLANT_BOMB.get()) {
            // The ternary chooses the name list, so POWDER gives six stacks, one per POWDERS
            // entry, and PLANT_BOMB gives three, one per BOMBS entry.
            for (var powder : item == POWDER.get() ? POWDERS : BOMBS) {
                var stack = new ItemStack(item);
                // Each stack is new, so setting the component on one sample never affects another.
                // The stored value is the short name passed through MelvaBex.id.
                stack.set(ModComponents.POWDER.get(), MelvaBex.id(powder));
                result.add(stack);
            }
            return result;
        }
        // Works like the powder branch but writes to the BREW component, giving one stack per
        // BREWS name.
        if (item == HERBAL_POTION.get()) {
            for (var brew : BREWS) {
                var stack = new ItemStack(item);
                stack.set(ModComponents.BREW.get(), MelvaBex.id(brew));
                result.add(stack);
            }
            return result;
        }
        // The charm gets a single stack through the same amulet() builder, so it carries an AMULET
        // component too.
        if (item == LEEFY_CHARM.get()) {
            result.add(amulet(item, AmuletFrame.CORD, "balancebloom"));
            return result;
        }
        // Any item that falls through to here, not just AMULET, gets these four stacks built on
        // that item; the tab calls this only for AMULET. The frames are TWIG, VIAL, LEAF and DROP,
        // holding two, two, one and two plants.
        result.add(amulet(item, AmuletFrame.TWIG, "dewleaf", "snapleaf"));
        result.add(amulet(item, AmuletFrame.VIAL, "moonthread", "echomoss"));
        result.add(amulet(item, AmuletFrame.LEAF, "heartwood"));
        result.add(amulet(item, AmuletFrame.DROP, "nikopops", "balancebloom"));
        return result;
    }

    /**
     * The plant names keep their given order in the contents list. With no plants, the amulet gets
     * an empty list. Each name goes through MelvaBex::id, so callers pass short names such
     * as "heartwood".
     */
    public static ItemStack amulet(Item item, AmuletFrame frame, String... plants) {
        // A new stack for each call, so components set on one sample never reach another.
        var stack = new ItemStack(item);
        // The plant ids pass through a stream whose toList() result cannot be modified, e.g.
        // ("dewleaf", "snapleaf") becomes a two-element list of MelvaBex.id values in that same
        // order.
        stack.set(ModComponents.AMULET.get(), new AmuletContents(frame,
                java.util.Arrays.stream(plants).map(MelvaBex::id).toList()));
        return stack;
    }

    /**
     * Private: only samples() reads it, so adding a brew here adds one potion stack to the tab.
     */
    private static final List<String> BREWS = List.of("dew_draught", "moonlit_elixir",
            "snapping_tonic", "echo_brew", "river_draught", "heartwood_elixir",
            "balance_tincture", "frost_tonic", "catnap_draught", "old_heart_elixir",
            "sentinel_draught", "warden_tonic", "wayfarer_tea", "whisper_tonic",
            "mirror_draught", "stoneskin_brew", "bell_draught");
    /**
     * Public, unlike BREWS, so other classes can read the powder names; each entry yields one
     * sample powder stack.
     */
    public static final List<String> POWDERS =
            List.of("moon_veil", "echo_powder", "root_snare", "frost_powder", "dew_mist", "cat_dust");
    /**
     * Its three entries give the three bomb stacks in the tab.
     */
    public static final List<String> BOMBS = List.of("thorn_vortex", "ice_shrapnel", "gong_bomb");

    /**
     * The private constructor prevents instances; the class is only a holder for static
     * registrations.
     */
    private ModItems() {
    }
}
