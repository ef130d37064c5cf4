/*
 * Registers entity types, then supplies two things NeoForge asks for through separate events:
 * default attribute sets for living types and natural-spawn rules. Each builder fixes the type's
 * mob category, hitbox, client tracking range and position-sync interval, and the string passed to
 * build is used as its data-fixer key. The two static handlers act only once they are subscribed
 * to their events on the mod bus, and both call get() on holders, so they depend on the
 * entity-type register having fired first.
 */
package com.melvabex.registry;

import com.melvabex.alchemy.powder.BombProjectile;
import com.melvabex.alchemy.powder.IceShard;
import com.melvabex.alchemy.powder.PowderCloud;
import com.melvabex.alchemy.powder.PowderProjectile;
import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.creature.druid.DruidEntity;
import com.melvabex.creature.druid.GroundMarkEntity;
import com.melvabex.creature.druid.RootEntity;
import com.melvabex.creature.druid.RootNodeEntity;
import com.melvabex.creature.gnome.GnomeEntity;
import com.melvabex.creature.leefy.LeefyEntity;
import com.melvabex.creature.wisp.WispEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types, their attributes and spawn placements. */
public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "melvabex");

    /**
     * sized takes width then height in blocks, so this type is 0.6 wide and 1.0 tall with eyes at
     * 0.7; clientTrackingRange is counted in chunks, so 8 means clients within 128 blocks are sent
     * it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LeefyEntity>> LEEFY =
            ENTITIES.register("leefy", () -> EntityType.Builder
                    .of(LeefyEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.0F)
                    .eyeHeight(0.7F)
                    .clientTrackingRange(8)
                    .build("leefy"));

    /**
     * The AMBIENT category counts gnomes against the ambient mob cap rather than the creature cap
     * that Leefy uses.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GnomeEntity>> GNOME =
            ENTITIES.register("gnome", () -> EntityType.Builder
                    .of(GnomeEntity::new, MobCategory.AMBIENT)
                    .sized(0.6F, 0.9F)
                    .eyeHeight(0.6F)
                    .clientTrackingRange(8)
                    .build("gnome"));

    /**
     * The MISC category keeps this type out of the natural spawn caps, and a tracking range of 10
     * chunks lets clients see it from up to 160 blocks away.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DruidEntity>> DRUID =
            ENTITIES.register("druid", () -> EntityType.Builder
                    .of(DruidEntity::new, MobCategory.MISC)
                    .sized(0.9F, 3.2F)
                    .eyeHeight(2.3F)
                    .clientTrackingRange(10)
                    .build("druid"));

    /**
     * LEAF_SENTINEL and ROOT_WARDEN are distinct types built from the same ForestDefenderEntity
     * constructor; they differ here in hitbox and eye height, and later in the Kind passed when
     * their attributes are built.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ForestDefenderEntity>> LEAF_SENTINEL =
            ENTITIES.register("leaf_sentinel", () -> EntityType.Builder
                    .of(ForestDefenderEntity::new, MobCategory.CREATURE)
                    .sized(0.9F, 2.5F)
                    .eyeHeight(1.6F)
                    .clientTrackingRange(8)
                    .build("leaf_sentinel"));

    public static final DeferredHolder<EntityType<?>, EntityType<ForestDefenderEntity>> ROOT_WARDEN =
            ENTITIES.register("root_warden", () -> EntityType.Builder
                    .of(ForestDefenderEntity::new, MobCategory.CREATURE)
                    .sized(0.9F, 2.4F)
                    .eyeHeight(2.0F)
                    .clientTrackingRange(8)
                    .build("root_warden"));

    /**
     * updateInterval is the number of ticks between position updates sent to clients, so 20 means
     * about one update per second for this type.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RootEntity>> ROOTS =
            ENTITIES.register("roots", () -> EntityType.Builder
                    .of(RootEntity::new, MobCategory.MISC)
                    .sized(0.8F, 1.1F)
                    .clientTrackingRange(8)
                    .updateInterval(20)
                    // Not saved with the world and not summonable by command.
                    .noSave()
                    .noSummon()
                    .build("roots"));

    /**
     * Only noSave is set here, so root nodes are not persisted with the world but can still be
     * summoned by command.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RootNodeEntity>> ROOT_NODE =
            ENTITIES.register("root_node", () -> EntityType.Builder
                    .of(RootNodeEntity::new, MobCategory.MISC)
                    .sized(0.9F, 1.3F)
                    .clientTrackingRange(10)
                    .noSave()
                    .build("root_node"));

    /**
     * The powder and bomb projectiles share a tracking range of 4 chunks and a 10-tick sync
     * interval; the explicit type argument on of fixes the builder's generic type to the
     * projectile class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PowderProjectile>> POWDER =
            ENTITIES.register("powder", () -> EntityType.Builder
                    .<PowderProjectile>of(PowderProjectile::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build("powder"));

    public static final DeferredHolder<EntityType<?>, EntityType<BombProjectile>> PLANT_BOMB =
            ENTITIES.register("plant_bomb", () -> EntityType.Builder
                    .<BombProjectile>of(BombProjectile::new, MobCategory.MISC)
                    .sized(0.35F, 0.35F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build("plant_bomb"));

    /**
     * A 2-tick sync interval sends this type's position five times as often as the powder and bomb
     * projectiles.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceShard>> ICE_SHARD =
            ENTITIES.register("ice_shard", () -> EntityType.Builder
                    .<IceShard>of(IceShard::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(2)
                    .noSave()
                    .noSummon()
                    .build("ice_shard"));

    /**
     * fireImmune stops this entity from catching fire or taking fire damage; its hitbox is 1.0
     * wide but only 0.5 tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PowderCloud>> POWDER_CLOUD =
            ENTITIES.register("powder_cloud", () -> EntityType.Builder
                    .<PowderCloud>of(PowderCloud::new, MobCategory.MISC)
                    .sized(1.0F, 0.5F)
                    .clientTrackingRange(6)
                    .updateInterval(20)
                    .fireImmune()
                    .build("powder_cloud"));

    public static final DeferredHolder<EntityType<?>, EntityType<GroundMarkEntity>> GROUND_MARK =
            ENTITIES.register("ground_mark", () -> EntityType.Builder
                    .<GroundMarkEntity>of(GroundMarkEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.1F)
                    .clientTrackingRange(10)
                    .updateInterval(20)
                    .noSave()
                    .noSummon()
                    .build("ground_mark"));

    /**
     * Wisps get attributes in registerAttributes but no spawn rule in registerSpawnPlacements.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WispEntity>> WISP =
            ENTITIES.register("wisp", () -> EntityType.Builder
                    .of(WispEntity::new, MobCategory.AMBIENT)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(8)
                    .build("wisp"));

    private ModEntities() {}

    /**
     * A LivingEntity builds its attribute map from the supplier registered for its type, so each
     * living type spawned must be put here. Both forest-defender types call the same factory and
     * differ only in Kind, so their stats can differ even though they share a class.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(WISP.get(), WispEntity.createAttributes().build());
        event.put(LEEFY.get(), LeefyEntity.createAttributes().build());
        event.put(DRUID.get(), DruidEntity.createAttributes().build());
        event.put(GNOME.get(), GnomeEntity.createAttributes().build());
        event.put(ROOT_NODE.get(), RootNodeEntity.createAttributes().build());
        event.put(LEAF_SENTINEL.get(),
                ForestDefenderEntity.createAttributes(ForestDefenderEntity.Kind.LEAF_SENTINEL).build());
        event.put(ROOT_WARDEN.get(),
                ForestDefenderEntity.createAttributes(ForestDefenderEntity.Kind.ROOT_WARDEN).build());
    }

    /**
     * Each rule uses ON_GROUND placement, the leaf-ignoring heightmap that sets the spawn height
     * when a chunk first generates mobs, and REPLACE, which discards any predicate already set for
     * the type. The Leefy lambda checks the block below against the dirt and snow tags, then reads
     * brightness with sky darkening 0, so sky light counts at full strength at any hour: an open
     * meadow at midnight reads 15 and passes, while a cave lit only to level 8 fails because the
     * test is strictly greater than 8.
     */
    public static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Leefy spawns on dirt or snow in light brighter than 8.
        event.register(LEEFY.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) ->
                        (level.getBlockState(pos.below()).is(BlockTags.DIRT)
                                || level.getBlockState(pos.below()).is(BlockTags.SNOW))
                                && level.getRawBrightness(pos, 0) > 8,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        // Gnome and both forest-defender types delegate to static checkSpawnRules methods, which
        // take the same type, level, reason, position and random arguments as the Leefy lambda.
        event.register(GNOME.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GnomeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        // Both forest-defender types share one predicate, so a spawn check meant to differ between
        // them has to branch on the type argument inside that method.
        event.register(LEAF_SENTINEL.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ForestDefenderEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        event.register(ROOT_WARDEN.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ForestDefenderEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
