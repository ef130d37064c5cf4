package com.melvabex.alchemy;

import com.melvabex.alchemy.cauldron.HerbalPotionItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A bottled tonic with one fixed effect, drunk like a herbal potion. It carries no brew, so the
 * potion's drinking gives the bottle back and this adds the effect, built fresh for every drink.
 */
public class TonicItem extends HerbalPotionItem {

    private final Supplier<MobEffectInstance> effect;

    public TonicItem(Properties properties, Supplier<MobEffectInstance> effect) {
        super(properties);
        this.effect = effect;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide) {
            entity.addEffect(effect.get());
        }
        return super.finishUsingItem(stack, level, entity);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        MobEffectInstance instance = effect.get();
        tooltip.add(Component.translatable(instance.getDescriptionId())
                .withStyle(instance.getEffect().value().getCategory().getTooltipFormatting()));
    }
}
