package com.melvabex.worldgen.labyrinth;

import com.melvabex.client.ClientHooks;
import com.melvabex.registry.ModComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A torn journal page. The page number rides on {@link ModComponents#PAGE}; it names the
 * item and selects which page is opened on use.
 */
public class TornPageItem extends Item {
    public static final int PAGES = 10;

    public TornPageItem(Properties props) {
        super(props);
    }

    @Override
    public Component getName(ItemStack stack) {
        // A page without a PAGE component keeps the plain item name. Page 3 is named from the key
        // "labyrinth.melvabex.page.3.title".
        Integer page = stack.get(ModComponents.PAGE.get());
        return page == null
                ? super.getName(stack)
                : Component.translatable("item.melvabex.torn_page.named",
                        Component.translatable("labyrinth.melvabex.page." + page + ".title"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The page screen opens only on the client. A stack without a PAGE component opens page 0.
        if (level.isClientSide) {
            ClientHooks.openPage(stack.getOrDefault(ModComponents.PAGE.get(), 0));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
