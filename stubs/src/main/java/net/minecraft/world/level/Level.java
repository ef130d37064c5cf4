// Stand-in for Minecraft's Level (the real one is not served here): a sparse block map (air by default),
// block entities, entities, time, weather flags, random; sounds and particles are only recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.ticks.LevelTicks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    private static final int MAX_RECORDED = 2000;

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DimensionType dimensionType;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    @Nullable private Holder<Biome> defaultBiome;
    @Nullable private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected Difficulty difficulty = Difficulty.NORMAL;
    private int updateDepth;
    private List<BlockState> flatLayers = List.of();
    /** What was played or shown, newest last (a plain record for tests). */
    public final List<Recorded> recorded = new ArrayList<>();

    public record Recorded(String kind, Object what, double x, double y, double z, int count) {}

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.dimensionType = DimensionType.forDimension(dimension);
    }

    @Override @Nullable public net.minecraft.server.MinecraftServer getServer() { return null; }
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public DimensionType dimensionType() { return dimensionType; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public long getGameTime() { return gameTime; }
    @Override public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    @Override public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    public boolean isRaining() { return raining; }
    /** Plain sky darkening: 0 by day, 11 by night (day time 13000..23000). */
    @Override public int getSkyDarken() {
        // Rain and thunder, which also darken Minecraft's sky, do not count here, and there is no
        // gradual dusk or dawn.
        long t = Math.floorMod(dayTime, 24000L);
        return t >= 13000 && t < 23000 ? 11 : 0;
    }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return getServer() != null ? getServer().getRecipeManager() : recipeManager; }
    /**
     * With no server each call returns a fresh default GameRules, so changes to it are lost;
     * Minecraft keeps one set in the level data.
     */
    public GameRules getGameRules() { return getServer() != null ? getServer().getGameRules() : new GameRules(); }
    @Override public LevelTicks<Block> getBlockTicks() { return blockTicks; }
    @Override public LevelTicks<Fluid> getFluidTicks() { return fluidTicks; }

    // ---- biomes
    public void setDefaultBiome(Holder<Biome> biome) { this.defaultBiome = biome; }
    public void setBiome(BlockPos pos, Holder<Biome> biome) { biomes.put(pos.immutable(), biome); }
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        Holder<Biome> b = biomes.get(pos);
        // Stored biomes are read at the exact position, then at y 0 of its column; Minecraft
        // samples four-block cells through its biome manager.
        if (b == null) b = biomes.get(new BlockPos(pos.getX(), 0, pos.getZ()));
        if (b != null) return b;
        if (defaultBiome == null) {
            defaultBiome = registryAccess.registryOrThrow(Registries.BIOME).getHolderOrThrow(dimension() == NETHER
                    ? net.minecraft.world.level.biome.Biomes.NETHER_WASTES : net.minecraft.world.level.biome.Biomes.PLAINS);
        }
        return defaultBiome;
    }

    // ---- blocks
    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        // Outside the build height Minecraft returns void air; here the flat layers or air answer.
        return s != null ? s : generated(pos);
    }

    /** The plain flat world's layers from the bottom of the world up (none: only air). */
    public void setFlatLayers(List<BlockState> layers) { this.flatLayers = List.copyOf(layers); }

    /** What stands at a position no one has set: a flat layer or air. */
    protected BlockState generated(BlockPos pos) {
        int i = pos.getY() - getMinBuildHeight();
        return i >= 0 && i < flatLayers.size() ? flatLayers.get(i) : Blocks.AIR.defaultBlockState();
    }

    /** Every position whose block was set (a copy). */
    public List<BlockPos> storedBlockPositions() { return new ArrayList<>(blocks.keySet()); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /**
     * recursionLeft is ignored; the shared cap of 256 below replaces Minecraft's per-call
     * countdown.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) { return setBlock(pos, state, flags); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir() && generated(pos).isAir()) blocks.remove(pos); else blocks.put(pos, state);
        boolean sameBlock = old.is(state.getBlock());
        // Minecraft still calls onRemove and onPlace for piston moves, passing isMoving true; here
        // such moves skip both, and isMoving is always false.
        if (!isClientSide && (flags & Block.UPDATE_MOVE_BY_PISTON) == 0) old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (!sameBlock || !state.hasBlockEntity())) {
            blockEntities.remove(pos);
            be.setRemoved();
            be = null;
        }
        if (state.hasBlockEntity() && state.getBlock() instanceof EntityBlock eb) {
            if (be == null) {
                BlockEntity created = eb.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
            }
        }
        if (!isClientSide && (flags & Block.UPDATE_MOVE_BY_PISTON) == 0) state.onPlace(this, pos, old, false);
        if (getBlockState(pos) != state) return true;
        if (updateDepth < 256) {
            updateDepth++;
            try {
                if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
                // Only updateNeighbourShapes of the new state is mirrored; Minecraft also runs
                // updateIndirectNeighbourShapes on the old and new states.
                if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
                    int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                    for (Direction dir : Direction.values()) {
                        BlockPos np = pos.relative(dir);
                        BlockState ns = getBlockState(np);
                        if (ns.isAir()) continue;
                        BlockState updated = ns.updateShape(dir.getOpposite(), state, this, np, pos);
                        if (updated != ns) {
                            if (updated.isAir()) destroyBlock(np, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null);
                            else setBlock(np, updated, next);
                        }
                    }
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    public void updateNeighborsAt(BlockPos pos, Block from) {
        // Minecraft goes west, east, down, up, north, south and posts NeoForge's
        // NeighborNotifyEvent first; here Direction.values() order is used and no event is posted.
        for (Direction dir : Direction.values()) neighborChanged(pos.relative(dir), from, pos);
    }

    public void neighborChanged(BlockPos pos, Block from, BlockPos fromPos) {
        if (isClientSide) return;
        BlockState s = getBlockState(pos);
        if (!s.isAir()) s.handleNeighborChanged(this, pos, from, fromPos, false);
    }

    @Override public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    @Override
    public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (moving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !isClientSide) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        // Minecraft skips this level event for fire blocks and posts the BLOCK_DESTROY game event
        // after a successful set; neither happens here.
        levelEvent(2001, pos, Block.getId(state));
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    // ---- block entities
    @Override @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        // Minecraft creates a missing block entity on demand for a block that has one; this only
        // reads the map.
        return be == null || be.isRemoved() ? null : be;
    }

    /**
     * Minecraft rejects a block entity whose position holds no block with one; here any is stored.
     */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
    }

    public void blockEntityChanged(BlockPos pos) {}

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Every block entity of the level (a copy). */
    public List<BlockEntity> blockEntities() { return new ArrayList<>(blockEntities.values()); }

    /** Runs the ticker of each block entity (its block's getTicker). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : blockEntities()) {
            // Minecraft first checks the type is valid for the current state; here any returned
            // ticker runs.
            if (be.isRemoved() || be.getLevel() != this) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    // ---- chunks
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override
    public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }

    /** The block entities standing in the given chunk. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        blockEntities.forEach((p, be) -> { if (p.getX() >> 4 == chunk.x && p.getZ() >> 4 == chunk.z && !be.isRemoved()) out.put(p, be); });
        return out;
    }

    // ---- heights and collisions
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            if (!s.isAir() && type.isOpaque().test(s)) return y + 1;
        }
        return getMinBuildHeight();
    }

    public boolean noCollision(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        // Only block shapes count; Minecraft also tests the world border and collidable entities
        // such as boats.
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = getBlockState(p);
            if (s.isAir()) continue;
            VoxelShape shape = s.getCollisionShape(this, p);
            for (AABB part : shape.toAabbs()) if (part.move(p).intersects(box)) return false;
        }
        return true;
    }
    public boolean noCollision(AABB box) { return noCollision(null, box); }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }

    // ---- entities
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // A repeated UUID replaces the earlier entity in the map; Minecraft refuses an entity
        // whose UUID is already known.
        entities.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        entity.onAddedToLevel();
        return true;
    }

    @Override
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Iterable<Entity> getAllEntities() { return allEntities(); }

    @Nullable public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Nullable public Entity getEntity(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Drops removed entities from the level's lists. */
    protected void purgeRemoved() {
        entities.values().removeIf(e -> {
            if (!e.isRemoved()) return false;
            entitiesByUuid.remove(e.getUUID(), e);
            e.onRemovedFromLevel();
            return true;
        });
    }

    /** Ticks every entity that rides nothing, then its passengers, posting EntityTickEvent around each. */
    public void tickEntities() {
        for (Entity e : allEntities()) {
            if (e.isRemoved() || e.isPassenger()) continue;
            tickEntity(e);
        }
        purgeRemoved();
    }

    protected void tickEntity(Entity e) {
        e.setOldPosAndRot();
        e.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) e.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        // Minecraft gives passengers rideTick, which also places them on the vehicle, instead of a
        // plain tick.
        for (Entity passenger : e.getPassengers()) if (!passenger.isRemoved()) tickEntity(passenger);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {}

    // ---- sounds, particles, game events (recorded)
    protected void record(String kind, Object what, double x, double y, double z, int count) {
        if (recorded.size() >= MAX_RECORDED) recorded.subList(0, MAX_RECORDED / 2).clear();
        recorded.add(new Recorded(kind, what, x, y, z, count));
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) { playSound(player, pos, sound, source, 1.0F, 1.0F); }
    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record("sound", sound, x, y, z, 1);
    }
    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(player, x, y, z, sound.value(), source, volume, pitch);
    }
    public void playSound(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        record("sound", sound, x, y, z, 1);
    }
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch, distanceDelay);
    }
    public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playLocalSound(entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch, false);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        record("particle", particle, x, y, z, 1);
    }
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
        gameEvent(event, Vec3.atCenterOf(pos), context);
    }
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        if (isClientSide) return;
        // Only the event is posted; Minecraft then also dispatches an uncanceled event to game
        // event listeners such as sculk sensors.
        NeoForge.EVENT_BUS.post(new VanillaGameEvent(this, event, pos, context));
    }

    @Override public void close() {}
}
