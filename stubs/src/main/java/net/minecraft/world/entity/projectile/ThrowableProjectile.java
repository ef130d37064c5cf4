// Stand-in for Minecraft's ThrowableProjectile (the real one is not served here): flies by its velocity with drag and gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            if (hit.getType() == HitResult.Type.BLOCK) setPos(hit.getLocation());
            // Hits go straight to onHit here, with no deflection step as in Minecraft.
            onHit(hit);
            if (isRemoved()) return;
        }
        checkInsideBlocks();
        Vec3 v = getDeltaMovement();
        Vec3 next = position().add(v);
        setDeltaMovement(v.scale(isInWater() ? 0.8 : 0.99));
        applyGravity();
        // No rotation is updated to follow the flight, unlike Minecraft.
        setPos(next);
    }
}
