/*
 * Item that carries one amulet frame and shows a grey usage hint in its tooltip.
 */
package com.melvabex.alchemy.amulet;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class AmuletFrameItem extends Item {
    private final AmuletFrame frame;

    public AmuletFrameItem(Properties properties, AmuletFrame frame) {
        super(properties);
        this.frame = frame;
    }

    public AmuletFrame frame() {
        return frame;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Only the cord frame has its own hint key. Every other frame shares the general one.
        tooltip.add(Component.translatable(frame == AmuletFrame.CORD
						? "item.melvabex.amulet_frame.cord_hint"
						: "item.melvabex.amulet_frame.hint")
                .withStyle(ChatFormatting.GRAY));
    }
}
