// Stand-in for Minecraft's MoveControl (the real one is not served here): walks straight toward the wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed; hasWanted = true;
    }
    public void stop() { hasWanted = false; mob.setZza(0.0F); }

    public void tick() {
        if (!hasWanted) { mob.setZza(0.0F); return; }
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ(), dy = wantedY - mob.getY();
        double d2 = dx * dx + dz * dz;
        if (d2 < 2.5E-7) { hasWanted = false; mob.setZza(0.0F); return; }
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        // The body snaps straight to the target yaw here; Minecraft's MoveControl turns it at most
        // 90 degrees per tick.
        mob.setYRot(yaw);
        mob.yBodyRot = yaw;
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // never overshoot the wanted point in one step
        speed = (float) Math.min(speed, Math.sqrt(d2));
        mob.setSpeed(speed);
        if (dy > 0.5 && mob.horizontalCollision && mob.onGround()) mob.getJumpControl().jump();
    }
}
