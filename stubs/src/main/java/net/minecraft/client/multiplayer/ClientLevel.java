// Stand-in for Minecraft's ClientLevel (the real one is not served here): a client-side level that
// mirrors the integrated server's level (blocks, block entities, entities, time), showing the local
// player in place of its server player. Particles go to the client's particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel mirrored;
    @Nullable private Player localPlayer;
    @Nullable private Entity replaced;
    private final Map<Entity, Entity> copies = new IdentityHashMap<>();
    private boolean tickingEntities;

    public ClientLevel(ServerLevel mirrored) {
        super(mirrored.dimension(), mirrored.registryAccess(), true);
        this.mirrored = mirrored;
    }

    /** The server's level this one shows. */
    public ServerLevel mirrored() { return mirrored; }

    /** Shows the local player in place of its player on the server. */
    public void setLocalPlayer(Player local, @Nullable Entity serverPlayer) {
        this.localPlayer = local;
        this.replaced = serverPlayer;
    }

    private Entity shown(Entity e) {
        if (e == replaced && localPlayer != null) return localPlayer;
        return tickingEntities ? copies.getOrDefault(e, e) : e;
    }

    /** The client tick of the entities: a client copy of each server entity (made when first seen, then kept at the
     *  server's position, rotation, motion and synced data, as the server's updates do) and the entities added here
     *  tick on this level, so their client-side code runs; while they tick, this level shows the copies. */
    @Override
    public void tickEntities() {
        copies.entrySet().removeIf(e -> {
            if (!e.getKey().isRemoved()) return false;
            e.getValue().setRemoved(e.getKey().getRemovalReason());
            return true;
        });
        tickingEntities = true;
        try {
            for (Entity e : mirrored.allEntities()) {
                if (e == replaced || e.isPassenger()) continue;
                Entity copy = copies.get(e);
                var values = copy == null ? e.getEntityData().getNonDefaultValues() : e.getEntityData().packDirty();
                if (copy == null && (copy = e.getType().create(this)) == null) continue;
                copy.setId(e.getId());
                copies.put(e, copy);
                if (values != null) copy.getEntityData().assignValues(values);
                copy.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                copy.setDeltaMovement(e.getDeltaMovement());
                tickEntity(copy);
            }
            for (Entity e : super.allEntities()) if (!e.isPassenger()) tickEntity(e);
            purgeRemoved();
        } finally {
            tickingEntities = false;
        }
    }

    /** The display tick: Block.animateTick of random blocks within 16 blocks of the given position. */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < 667; i++) {
            BlockPos pos = new BlockPos(x + random.nextInt(16) - random.nextInt(16), y + random.nextInt(16) - random.nextInt(16),
                    z + random.nextInt(16) - random.nextInt(16));
            BlockState state = getBlockState(pos);
            state.getBlock().animateTick(state, this, pos, random);
        }
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return mirrored.getBlockState(pos); }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return mirrored.getBlockEntity(pos); }

    @Override
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : mirrored.allEntities()) out.add(shown(e));
        if (localPlayer != null && !out.contains(localPlayer)) out.add(localPlayer);
        out.addAll(super.allEntities());
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    @Override
    @Nullable
    public Entity getEntity(int id) {
        if (localPlayer != null && localPlayer.getId() == id) return localPlayer;
        Entity e = mirrored.getEntity(id);
        return e != null ? shown(e) : super.getEntity(id);
    }

    @Override
    public long getGameTime() { return mirrored.getGameTime(); }

    @Override
    public long getDayTime() { return mirrored.getDayTime(); }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(particle, x, y, z, dx, dy, dz);
        Minecraft.getInstance().particleEngine.createParticle(particle, this, x, y, z, dx, dy, dz);
    }
}
