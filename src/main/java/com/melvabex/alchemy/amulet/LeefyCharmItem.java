/*
 * Charm item used on a Leefy creature to attach a single copy of the charm to it. The Leefy must
 * count the player as a friend. If it does not, the server sends the player a status message and
 * the use still counts as handled. If the Leefy already wears a charm, the interaction passes on
 * to other handlers.
 */
package com.melvabex.alchemy.amulet;

import com.melvabex.creature.leefy.LeefyEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class LeefyCharmItem extends Item {
    public LeefyCharmItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, net.minecraft.world.entity.player.Player player,
                                                  LivingEntity target, InteractionHand hand) {
        if (!(target instanceof LeefyEntity leefy)) {
            return InteractionResult.PASS;
        }

        // Reports success even though nothing is attached, so the click is treated as used. The
        // message is sent from the server side only.
        if (!leefy.isFriend(player)) {
            if (!player.level().isClientSide) {
                player.displayClientMessage(Component.translatable("entity.melvabex.leefy.charm_untamed"), true);
            }
            return InteractionResult.sidedSuccess(player.level().isClientSide);
        }

        if (leefy.hasCharm()) {
            // Returns PASS so other handlers can use the click when a charm is already attached.
            return InteractionResult.PASS;
        }

        if (!player.level().isClientSide) {
            // Attaches a one-item copy, then removes one from the held stack unless the player has
            // creative instabuild.
            leefy.putOnCharm(stack.copyWithCount(1), player);
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(player.level().isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.melvabex.leefy_charm.hint").withStyle(ChatFormatting.GRAY));
    }
}
