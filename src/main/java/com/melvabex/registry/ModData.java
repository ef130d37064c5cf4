/*
 * Declares deferred registers for block entity types, menu types and data attachments, and fills
 * them with holders whose suppliers run once, when NeoForge fires the matching registration event
 * after the registers are attached to the mod event bus. The block entity suppliers read block
 * holders, so blocks must already be registered when they run. The attachment builders create a
 * default value for a holder the first time it is read. The balance codec accepts only 0 to 100,
 * so a stored value such as 101 fails to save or load instead of being clamped. The planted, soil
 * and harvested types skip saving while empty, so they load back as fresh defaults.
 */
package com.melvabex.registry;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.cauldron.HerbalCauldronBlockEntity;
import com.melvabex.alchemy.table.ResearchTableBlockEntity;
import com.melvabex.balance.HarmState;
import com.melvabex.balance.PlantedData;
import com.melvabex.creature.druid.DruidEncounter;
import com.melvabex.garden.SoilData;
import com.melvabex.plant.HarvestData;
import com.melvabex.plant.block.SnapleafBlockEntity;
import com.melvabex.pot.PotBlockEntity;
import com.melvabex.pot.PotMenu;
import com.melvabex.research.ResearchProgress;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Block entities, menus, data attachments and tags. */
public final class ModData {
    /**
     * A register only collects suppliers until it is attached to an event bus; calling get() on
     * any holder before its registry event has fired throws, which is why holders are read inside
     * suppliers and handlers rather than in static initialisers.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "melvabex");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "melvabex");
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "melvabex");

    /**
     * This type is valid on both pot blocks, so either block can host a PotBlockEntity, while a
     * block left out of this list cannot carry the type; passing null to build attaches no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PotBlockEntity>> POT_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("pot", () ->
                    BlockEntityType.Builder.of(PotBlockEntity::new,
                            ModBlocks.BOTANICAL_POT.get(), ModBlocks.LEVITATING_BOTANICAL_POT.get()).build(null));

    /**
     * This and the next two builders each tie their block entity type to exactly one block, so the
     * type can exist only in that block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ResearchTableBlockEntity>>
            RESEARCH_TABLE_BLOCK_ENTITY = BLOCK_ENTITIES.register("research_table", () ->
                    BlockEntityType.Builder.of(ResearchTableBlockEntity::new, ModBlocks.RESEARCH_TABLE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HerbalCauldronBlockEntity>>
            HERBAL_CAULDRON_BLOCK_ENTITY = BLOCK_ENTITIES.register("herbal_cauldron", () ->
                    BlockEntityType.Builder.of(HerbalCauldronBlockEntity::new, ModBlocks.HERBAL_CAULDRON.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SnapleafBlockEntity>>
            SNAPLEAF_BLOCK_ENTITY = BLOCK_ENTITIES.register("snapleaf", () ->
                    BlockEntityType.Builder.of(SnapleafBlockEntity::new, ModBlocks.SNAPLEAF.get()).build(null));

    /**
     * PotMenu's constructor is the factory a client uses to rebuild the menu from a container id
     * and the player's inventory when the server opens it; DEFAULT_FLAGS keeps the menu available
     * without experimental features enabled.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PotMenu>> POT_MENU =
            MENUS.register("pot", () -> new MenuType<>(PotMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /** Research progress; survives death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ResearchProgress>> RESEARCH =
            ATTACHMENTS.register("research", () -> AttachmentType
                    .builder(ResearchProgress::new)
                    .serialize(ResearchProgress.CODEC)
                    .copyOnDeath()
                    .build());

    /** Balance in the range 0-100, starting at 100; persists across death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> BALANCE =
            ATTACHMENTS.register("balance", () -> AttachmentType
                    .<Integer>builder(() -> 100)
                    .serialize(Codec.intRange(0, 100))
                    .copyOnDeath()
                    .build());

    /** Harm state; persists across death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<HarmState>> HARM =
            ATTACHMENTS.register("harm", () -> AttachmentType
                    .builder(HarmState::new)
                    .serialize(HarmState.CODEC)
                    .copyOnDeath()
                    .build());

    /** Planted data; only saved when not empty. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlantedData>> PLANTED =
            ATTACHMENTS.register("planted", () -> AttachmentType
                    .builder(PlantedData::new)
                    .serialize(PlantedData.CODEC, data -> !data.isEmpty())
                    .build());

    /** Soil data; only saved when not empty. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SoilData>> SOIL =
            ATTACHMENTS.register("soil", () -> AttachmentType
                    .builder(SoilData::new)
                    .serialize(SoilData.CODEC, data -> !data.isEmpty())
                    .build());

    /** Druid encounter state; persists across death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DruidEncounter>> DRUID_ENCOUNTER =
            ATTACHMENTS.register("druid_encounter", () -> AttachmentType
                    .builder(DruidEncounter::new)
                    .serialize(DruidEncounter.CODEC)
                    .copyOnDeath()
                    .build());

    /** Harvest data; only saved when not empty. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<HarvestData>> HARVESTED =
            ATTACHMENTS.register("harvested", () -> AttachmentType
                    .builder(HarvestData::new)
                    .serialize(HarvestData.CODEC, data -> !data.isEmpty())
                    .build());

    /**
     * A tag key only names a tag, and its members come from data-pack tag files at this id; if no
     * file adds entries, the tag matches nothing and every check against it returns false.
     */
    public static final TagKey<Item> SUBSTRATES =
            ItemTags.create(MelvaBex.id("substrates"));

    public static final TagKey<Block> WILD_VEGETATION =
            BlockTags.create(MelvaBex.id("wild_vegetation"));

    public static final TagKey<Block> DEFENDED_BY_FOREST =
            BlockTags.create(MelvaBex.id("defended_by_forest"));

    public static final TagKey<Block> RARE_VEGETATION =
            BlockTags.create(MelvaBex.id("rare_vegetation"));

    /**
     * This and SUBSTRATES are item tags, tested against items, while the three keys between them
     * are block tags, tested against block states; one block may sit in several of those tags at
     * once.
     */
    public static final TagKey<Item> LEEFY_TREATS =
            ItemTags.create(MelvaBex.id("leefy_treats"));

    /**
     * The private constructor keeps the class from being instantiated, so it exists only to hold
     * static registry fields.
     */
    private ModData() {}
}
