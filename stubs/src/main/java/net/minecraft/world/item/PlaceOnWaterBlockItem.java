// Stand-in for Minecraft's PlaceOnWaterBlockItem (the real one is not served here).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Places its block on top of the fluid source the player looks at; clicking a block does nothing.
 */
public class PlaceOnWaterBlockItem extends BlockItem {
    public PlaceOnWaterBlockItem(Block block, Properties properties) { super(block, properties); }

    @Override public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        Vec3 eye = player.getEyePosition();
        // Reach is fixed at 5 blocks, where Minecraft uses the player's block interaction range.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(5.0)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.SOURCE_ONLY, player));
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(player.getItemInHand(hand));
        BlockHitResult above = hit.withPosition(hit.getBlockPos().above());
        InteractionResult result = super.useOn(new UseOnContext(player, hand, above));
        return new InteractionResultHolder<>(result, player.getItemInHand(hand));
    }
}
