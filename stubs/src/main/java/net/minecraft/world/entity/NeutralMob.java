// Stand-in for Minecraft's NeutralMob (the real one is not served here).
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();
    void setRemainingPersistentAngerTime(int time);
    @Nullable UUID getPersistentAngerTarget();
    void setPersistentAngerTarget(@Nullable UUID target);
    void startPersistentAngerTimer();
    @Nullable LivingEntity getLastHurtByMob();
    void setLastHurtByMob(@Nullable LivingEntity entity);
    void setLastHurtByPlayer(@Nullable Player player);
    void setTarget(@Nullable LivingEntity target);
    boolean canAttack(LivingEntity target);
    @Nullable LivingEntity getTarget();

    default void addPersistentAngerSaveData(CompoundTag tag) {
        tag.putInt("AngerTime", getRemainingPersistentAngerTime());
        if (getPersistentAngerTarget() != null) tag.putUUID("AngryAt", getPersistentAngerTarget());
    }

    default void readPersistentAngerSaveData(Level level, CompoundTag tag) {
        setRemainingPersistentAngerTime(tag.getInt("AngerTime"));
        // With no AngryAt UUID, the old anger target stays here, where the game clears it. A mob
        // found by the UUID becomes only the last attacker, while the game also makes it the
        // target.
        if (level instanceof ServerLevel server && tag.hasUUID("AngryAt")) {
            UUID id = tag.getUUID("AngryAt");
            setPersistentAngerTarget(id);
            if (server.getEntity(id) instanceof LivingEntity living) {
                setLastHurtByMob(living);
                if (living instanceof Player player) setLastHurtByPlayer(player);
            }
        }
    }

    default void updatePersistentAnger(ServerLevel level, boolean updateAnger) {
        LivingEntity target = getTarget();
        UUID id = getPersistentAngerTarget();
        if ((target == null || target.isDeadOrDying()) && id != null && level.getEntity(id) instanceof Mob) {
            stopBeingAngry();
        } else {
            if (target != null && !java.util.Objects.equals(id, target.getUUID())) {
                setPersistentAngerTarget(target.getUUID());
                startPersistentAngerTimer();
            }
            if (getRemainingPersistentAngerTime() > 0 && (target == null || target.getType() != EntityType.PLAYER || !updateAnger)) {
                setRemainingPersistentAngerTime(getRemainingPersistentAngerTime() - 1);
                if (getRemainingPersistentAngerTime() == 0) stopBeingAngry();
            }
        }
    }

    default boolean isAngryAt(LivingEntity entity) {
        // This has no universal anger case: when universal anger is on, the game also counts any
        // player as a target.
        return canAttack(entity) && entity.getUUID().equals(getPersistentAngerTarget());
    }

    default boolean isAngry() { return getRemainingPersistentAngerTime() > 0; }

    default void playerDied(Player player) {
        // The forgiveDeadPlayers game rule is ignored here, but the game checks it first.
        if (player.getUUID().equals(getPersistentAngerTarget())) stopBeingAngry();
    }

    default void forgetCurrentTargetAndRefreshUniversalAnger() {
        stopBeingAngry();
        startPersistentAngerTimer();
    }

    default void stopBeingAngry() {
        setLastHurtByMob(null);
        setPersistentAngerTarget(null);
        setTarget(null);
        setRemainingPersistentAngerTime(0);
    }
}
