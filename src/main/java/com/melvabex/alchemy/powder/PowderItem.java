package com.melvabex.alchemy.powder;

import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModComponents;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A pinch of powder. Which powder it is comes from its POWDER component; thrown, it bursts into
 * that powder's cloud ({@link PowderProjectile}).
 */
public class PowderItem extends Item {

    private static final float THROW_SPEED = 1.0F;

    public PowderItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        ResourceLocation id = stack.get(ModComponents.POWDER.get());
        return id == null ? super.getName(stack) : Component.translatable(PowderKind.textKey(id));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The pouch's cooldown is keyed on this item, so a pinch from the hand waits for it too.
        throwPinch(level, player, stack.copyWithCount(1));
        player.getCooldowns().addCooldown(this, BonConfig.COMMON.pouchThrowCooldown.getAsInt());
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Throws one pinch, as the hand or a pouch does; the projectile carries the pinch as its item. */
    public static void throwPinch(Level level, Player player, ItemStack pinch) {
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SNOWBALL_THROW,
                SoundSource.PLAYERS, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        if (level.isClientSide) {
            return;
        }
        PowderProjectile projectile = new PowderProjectile(level, player);
        projectile.setItem(pinch);
        projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_SPEED, 1.0F);
        level.addFreshEntity(projectile);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ResourceLocation id = stack.get(ModComponents.POWDER.get());
        if (id != null) {
            tooltip.add(Component.translatable(PowderKind.textKey(id) + ".desc").withStyle(net.minecraft.ChatFormatting.GRAY));
        }
    }
}
