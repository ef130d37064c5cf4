// Stand-in host: a plain natural spawner (the real chunk-by-chunk one is not rebuilt). Every INTERVAL ticks, while
// doMobSpawning is on, it tries a few surface spots within 128 blocks of each player; for each category under its cap
// it picks one of the spot's biome spawners (neoforge:add_spawns) by weight, asks the type's registered placement and
// spawn rule (RegisterSpawnPlacementsEvent) and spawns the group members they allow, none within 24 blocks of a player.
package standin;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * tick checks the time and the rule, then samples one column per try. For each category it uses
 * count for the cap, pick for a weighted spawner, and spawnGroup with allowed for each member's
 * position and rules.
 */
public final class StandinSpawner {
    private static final int INTERVAL = 20;
    private static final int TRIES = 4;
    private static final RegisterSpawnPlacementsEvent.Placement<Entity> NONE =
            new RegisterSpawnPlacementsEvent.Placement<>(SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (type, level, reason, pos, random) -> true);

    private StandinSpawner() {}

    public static void tick(ServerLevel level) {
        if (level.getGameTime() % INTERVAL != 0 || !level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) return;
        for (ServerPlayer player : level.players()) {
            for (int i = 0; i < TRIES; i++) {
                BlockPos column = BlockPos.containing(player.getX() + level.random.nextInt(257) - 128, 0, player.getZ() + level.random.nextInt(257) - 128);
                for (MobCategory category : MobCategory.values()) {
                    List<MobSpawnSettings.SpawnerData> spawners = level.getBiome(column).value().getMobSettings().getMobs(category);
                    // The cap compares a level-wide count with the raw per-chunk figure, whereas
                    // vanilla scales it by the number of spawnable chunks around players.
                    if (spawners.isEmpty() || count(level, category) >= category.getMaxInstancesPerChunk()) continue;
                    spawnGroup(level, column, pick(level, spawners));
                }
            }
        }
    }

    private static long count(ServerLevel level, MobCategory category) {
        return level.allEntities().stream().filter(e -> e.getType().getCategory() == category).count();
    }

    private static MobSpawnSettings.SpawnerData pick(ServerLevel level, List<MobSpawnSettings.SpawnerData> spawners) {
        int roll = level.random.nextInt(spawners.stream().mapToInt(MobSpawnSettings.SpawnerData::getWeight).sum());
        for (MobSpawnSettings.SpawnerData data : spawners) {
            roll -= data.getWeight();
            if (roll < 0) return data;
        }
        return spawners.get(0);
    }

    private static void spawnGroup(ServerLevel level, BlockPos column, MobSpawnSettings.SpawnerData data) {
        RegisterSpawnPlacementsEvent.Placement<?> placement = StandinLoader.handle().spawnPlacements().getOrDefault(data.type, NONE);
        int size = data.minCount + level.random.nextInt(data.maxCount - data.minCount + 1);
        for (int i = 0; i < size; i++) {
            int x = column.getX() + level.random.nextInt(5) - 2, z = column.getZ() + level.random.nextInt(5) - 2;
            BlockPos pos = new BlockPos(x, level.getHeight(placement.heightmap(), x, z), z);
            if (level.getNearestPlayer(x + 0.5, pos.getY(), z + 0.5, 24, false) == null && allowed(placement, data.type, level, pos)) {
                data.type.spawn(level, pos, MobSpawnType.NATURAL);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> boolean allowed(RegisterSpawnPlacementsEvent.Placement<T> placement, EntityType<?> type,
                                                      ServerLevel level, BlockPos pos) {
        return placement.type().isSpawnPositionOk(level, pos, type)
                && placement.predicate().test((EntityType<T>) type, level, MobSpawnType.NATURAL, pos, level.random);
    }
}
