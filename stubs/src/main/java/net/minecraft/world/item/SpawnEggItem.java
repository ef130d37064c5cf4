// Stand-in for Minecraft's SpawnEggItem (the real one is not served here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Spawn egg items kept in one shared list, so byId returns the first egg made for an entity type.
 */
public class SpawnEggItem extends Item {
    private static final List<SpawnEggItem> EGGS = new ArrayList<>();
    @Nullable private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        EGGS.add(this);
    }

    public int getColor(int layer) { return layer == 0 ? backgroundColor : highlightColor; }

    /**
     * Always the constructor's type, ignoring the stack, whereas Minecraft first reads entity data
     * stored on the stack.
     */
    public EntityType<?> getType(ItemStack stack) { return defaultType; }

    /** Spawns the egg's entity next to the clicked face and uses up one egg. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (getType(stack).spawn(level, pos, MobSpawnType.SPAWN_EGG) != null) stack.consume(1, context.getPlayer());
        return InteractionResult.CONSUME;
    }

    @Nullable public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        for (SpawnEggItem egg : EGGS) if (type != null && egg.getType(ItemStack.EMPTY) == type) return egg;
        return null;
    }
}
