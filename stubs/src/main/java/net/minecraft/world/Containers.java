// Stand-in for Minecraft's Containers (the real one is not served here): drops a container's items.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            // Each split spawns at the block centre with no random offset, unlike Minecraft, which
            // scatters it within the block.
            ItemEntity entity = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5,
                    stack.split(level.getRandom().nextInt(21) + 10));
            entity.setDeltaMovement(level.getRandom().nextGaussian() * 0.05, level.getRandom().nextGaussian() * 0.05 + 0.2,
                    level.getRandom().nextGaussian() * 0.05);
            level.addFreshEntity(entity);
        }
    }
}
