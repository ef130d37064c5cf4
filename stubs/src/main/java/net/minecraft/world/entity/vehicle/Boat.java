// Stand-in for Minecraft's Boat (the real one is not served here): floats where it is put.
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public void tick() { super.tick(); tickMotion(); }
    /**
     * Minecraft's boat keeps its gravity in water and adds buoyancy and paddling in tick.
     */
    @Override protected double getDefaultGravity() { return isInWater() ? 0.0 : 0.04; }
}
