// Stand-in for Minecraft's ClientLevel (the real one is not served here): a client-side level that
// mirrors the integrated server's level (blocks, block entities, entities, time), showing the local
// player in place of its server player. Particles go to the client's particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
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

    private Entity shown(Entity e) { return e == replaced && localPlayer != null ? localPlayer : e; }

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
