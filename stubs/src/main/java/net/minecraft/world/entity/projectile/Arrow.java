// Stand-in for Minecraft's Arrow (the real one is not served here): flies, hurts what it hits, then is gone.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    private double baseDamage = 2.0;

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /**
     * This stub ignores pickup and firedFrom; Minecraft's arrow keeps a copy of the pickup stack.
     */
    public Arrow(Level level, double x, double y, double z, ItemStack pickup, @Nullable ItemStack firedFrom) {
        this(EntityType.ARROW, level);
        setPos(x, y, z);
    }

    @Override protected double getDefaultGravity() { return 0.05; }
    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            // Any hit ends the arrow in this stub, blocks included; in Minecraft an arrow that
            // hits a block sticks in it.
            discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        Vec3 next = position().add(v);
        setDeltaMovement(v.scale(0.99));
        applyGravity();
        setPos(next);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        result.getEntity().hurt(damageSources().arrow(this, getOwner()), damage);
    }
}
