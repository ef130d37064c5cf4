// Stand-in for Minecraft's PathNavigation (the real one is not served here): no pathfinding, it heads straight for the target.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable protected Vec3 target;
    @Nullable protected Entity targetEntity;
    protected double speedModifier;
    private int stuckTicks;
    private double lastDist = Double.MAX_VALUE;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z); targetEntity = null; speedModifier = speed; stuckTicks = 0; lastDist = Double.MAX_VALUE;
        return true;
    }
    /**
     * Returns true even when the spot cannot be reached, whereas Minecraft's moveTo returns false
     * when it finds no path.
     */
    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }
    public boolean moveTo(BlockPos pos, double speed) { return moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, speed); }
    public boolean isDone() { return target == null; }
    @Nullable public BlockPos getTargetPos() { return target == null ? null : BlockPos.containing(target); }
    public void stop() { target = null; targetEntity = null; mob.getMoveControl().stop(); }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) { stop(); return; }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double reach = Math.max(0.5, mob.getBbWidth() * 0.75);
        if (dist <= reach && Math.abs(target.y - mob.getY()) < 1.5) { stop(); return; }
        // give up once no progress is made for two seconds
        if (dist < lastDist - 0.01) { stuckTicks = 0; lastDist = dist; } else if (++stuckTicks > 40) { stop(); return; }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
