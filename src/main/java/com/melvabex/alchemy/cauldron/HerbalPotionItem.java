/*
 * A drinkable potion whose effects come entirely from a brew id stored in a data component on the
 * stack. That id drives the displayed name, the tooltip lines and the effects applied when
 * drinking finishes. The id is resolved through Brew.get when a Level is at hand, or through the
 * tooltip context's registry lookup when it is not. use starts the drink animation, and
 * finishUsingItem applies the brew on the server, records stats and hands back a glass bottle.
 * apply is static so that pouch drinking can reuse the same effect and balance logic without a
 * potion stack.
 */
package com.melvabex.alchemy.cauldron;

import com.melvabex.balance.BalanceManager;
import com.melvabex.registry.ModComponents;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.StringUtil;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * 草药药水。效果完全由物品上的药方数据组件决定。
 */
public class HerbalPotionItem extends Item {

    /**
     * Returned by getUseDuration, so finishUsingItem runs after use has been held for this many
     * ticks.
     */
    private static final int DRINK_TICKS = 32; // 与原版药水相同

    public HerbalPotionItem(Properties properties) {
        super(properties);
    }

    /** 从物品堆上读取它所承载的药方。 */
    public static Optional<Brew> brew(ItemStack stack, Level level) {
        ResourceLocation id = stack.get(ModComponents.BREW.get());
        // Empty when the stack has no brew id or no level is given; otherwise the result is
        // whatever Brew.get finds for the id in the level's registries.
        return id == null || level == null ? Optional.empty() : Brew.get(level.registryAccess(), id);
    }

    /** 瓶子的名字显示它装的是哪副药：像原版药水一样。 */
    @Override
    public Component getName(ItemStack stack) {
        ResourceLocation id = stack.get(ModComponents.BREW.get());
        // One item shows a different name per brew; a stack with no brew id falls back to the
        // item's default name.
        return id == null ? super.getName(stack) : Component.translatable(Brew.textKey(id));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Drinking starts without looking at the brew; the brew is only resolved in
        // finishUsingItem.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return DRINK_TICKS;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Effects and balance are applied only on the server side, while the bottle swap below
        // runs on both sides so they agree on the held item.
        if (!level.isClientSide) {
            brew(stack, level).ifPresent(brew -> apply(brew, entity));
        }

        // The advancement trigger and the use stat need a ServerPlayer, so they only fire on the
        // server.
        if (entity instanceof ServerPlayer player) {
            CriteriaTriggers.CONSUME_ITEM.trigger(player, stack);
            player.awardStat(Stats.ITEM_USED.get(this));
        }

        if (entity instanceof Player player) {
            // For players the library helper uses up one potion and supplies a glass bottle,
            // either as the returned stack or added to the inventory.
            return ItemUtils.createFilledResult(stack, player, new ItemStack(Items.GLASS_BOTTLE), false);
        }

        // Entities that are not players just lose one potion and get no bottle back.
        stack.shrink(1);
        return stack;
    }

    /**
     * 把一副药施加给一个生物——喝药和从药囊取药共用这段逻辑。
     */
    public static void apply(Brew brew, LivingEntity entity) {
        for (Brew.Effect effect : brew.effects()) {
            // Each effect becomes a fresh instance with the brew's duration and amplifier;
            // addEffect decides how it merges with an effect the entity already has.
            entity.addEffect(new MobEffectInstance(
                    effect.effect(), effect.duration(), effect.amplifier()));
        }
        // Balance is restored only for a server player and only when the brew's value is above
        // zero; other entities receive the effects alone.
        if (brew.balance() > 0 && entity instanceof ServerPlayer drinker) {
            BalanceManager.restore(drinker, brew.balance());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        ResourceLocation id = stack.get(ModComponents.BREW.get());
        HolderLookup.Provider registries = context.registries();
        // With no brew id, or no registries in the tooltip context, nothing is added; an id
        // missing from the registry also adds nothing.
        if (id == null || registries == null) {
            return;
        }

        // No Level is available here, so the brew is resolved straight from the registry lookup
        // instead of through brew().
        registries.lookup(Brew.REGISTRY_KEY).flatMap(lookup -> lookup.get(ResourceKey.create(Brew.REGISTRY_KEY, id)))
                .ifPresent(brew -> {
                    for (Brew.Effect effect : brew.value().effects()) {
                        Component name = Component.translatable(effect.effect().value().getDescriptionId());
                        if (effect.amplifier() > 0) {
                            name = Component.translatable("potion.withAmplifier",
                                    name, Component.translatable("potion.potency." + effect.amplifier()));
                        }
                        // The duration text uses the context's tick rate, so 3600 ticks at 20
                        // ticks per second shows as 03:00.
                        MutableComponent line = Component.translatable("potion.withDuration",
                                name, StringUtil.formatTickDuration(effect.duration(), context.tickRate()));
                        tooltip.add(line.withStyle(effect.effect().value().getCategory().getTooltipFormatting()));
                    }
                    // Shown under the same positive-only rule that apply uses to decide whether to
                    // restore balance.
                    if (brew.value().balance() > 0) {
                        tooltip.add(Component.translatable("item.melvabex.herbal_potion.balance",
                                brew.value().balance()).withStyle(ChatFormatting.GREEN));
                    }
                });
    }
}
