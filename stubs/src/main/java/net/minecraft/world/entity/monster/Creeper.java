// Stand-in for Minecraft's Creeper (the real one is not served here): swells near its target, no explosion is rebuilt.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell;
    private int swellDir = -1;
    private final int maxSwell = 30;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public void setSwellDir(int dir) { this.swellDir = dir; }

    @Override
    public void tick() {
        if (isAlive()) {
            LivingEntity target = getTarget();
            if (target != null && distanceToSqr(target) < 9.0 && swellDir < 0) swellDir = 1;
            swell = Math.clamp(swell + swellDir, 0, maxSwell);
        }
        super.tick();
    }
}
