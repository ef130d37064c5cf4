/*
 * Starts item use on both sides and opens the journal screen on the client. A long use duration
 * keeps the holder in the using state until they let go.
 */
package com.melvabex.journal;

import com.melvabex.client.ClientHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * The botanical journal. Using it opens the journal screen; while it is in use, other players see
 * it held open.
 */
public class JournalItem extends Item {

    public JournalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // This runs on both sides, so the server also records the hand as in use.
        player.startUsingItem(hand);
        if (level.isClientSide) {
            ClientHooks.openJournal();
        }
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks is one hour at 20 ticks per second, so in practice use ends only when the
        // player releases it.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // No vanilla use pose is applied.
        return UseAnim.NONE;
    }
}
