package com.melvabex.worldgen.labyrinth;

import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.SimpleTier;

/**
 * The labyrinth's relic weapons — the Breath Blade, the Forsworn Axe and the herbalist's
 * knife — together with their tool tiers and item properties.
 */
public final class RelicWeapons {
    private RelicWeapons() {
    }

    /** Tier of the Breath Blade, repaired with sentinel leaves. */
    public static final Tier BREATH = new SimpleTier(BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1400, 8.5F, 3.0F, 18, () -> Ingredient.of(ModItems.SENTINEL_LEAF.get()));

    /** Tier of the Forsworn Axe, repaired with warden seeds. */
    public static final Tier FORSWORN = new SimpleTier(BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1100, 8.0F, 4.0F, 10, () -> Ingredient.of(ModItems.WARDEN_SEED.get()));

    /** Tier of the herbalist's knife, repaired with iron ingots. */
    public static final Tier KNIFE = new SimpleTier(BlockTags.INCORRECT_FOR_IRON_TOOL,
            500, 6.0F, 1.0F, 14, () -> Ingredient.of(Items.IRON_INGOT));

    /** Breath Blade: epic rarity, sword attributes of {@link #BREATH} with +3 damage and -2.2 speed. */
    public static Item.Properties blade() {
        // createAttributes adds the tier bonus to the given damage: 3 + 3.0 gives a +6 modifier,
        // or 7 with a player's base of 1. Speed 4 − 2.2 gives 1.8 swings per second.
        return new Item.Properties().rarity(Rarity.EPIC)
                .attributes(SwordItem.createAttributes(BREATH, 3, -2.2F));
    }

    /** Forsworn Axe: epic rarity, axe attributes of {@link #FORSWORN} with +6 damage and -3.0 speed. */
    public static Item.Properties axe() {
        // Damage 6 + 4.0 gives a +10 modifier, or 11 in total. Speed 4 − 3.0 gives 1.0.
        return new Item.Properties().rarity(Rarity.EPIC)
                .attributes(AxeItem.createAttributes(FORSWORN, 6.0F, -3.0F));
    }

    /**
     * The herbalist's knife is of uncommon rarity. Damage 1 + 1.0 gives a +2 modifier, or 3 in
     * total. Speed 4 − 1.6 gives 2.4.
     */
    public static Item.Properties knife() {
        return new Item.Properties().rarity(Rarity.UNCOMMON)
                .attributes(SwordItem.createAttributes(KNIFE, 1, -1.6F));
    }

    /** The Breath Blade — slows what it strikes. */
    public static class Blade extends SwordItem {
        public Blade(Item.Properties props) {
            super(BREATH, props);
        }

        /**
         * Amplifier 1 means Slowness II, for 40 ticks (2 seconds). The attacker is passed as the
         * source of the effect.
         */
        @Override
        public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
            // A steeped blade: the cut slows, and leaves cling to it.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1), attacker);
            // Particles are sent only from the server, which broadcasts them to nearby clients.
            // They spawn at half the target's height.
            if (target.level() instanceof ServerLevel level) {
                level.sendParticles(ModParticles.LEAF_BIT.get(),
                        target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                        6, 0.25, 0.3, 0.25, 0.03);
            }
            return super.hurtEnemy(stack, target, attacker);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                    TooltipFlag flag) {
            tooltip.add(Component.translatable("item.melvabex.breath_blade.desc")
                    .withStyle(ChatFormatting.DARK_GREEN));
        }
    }

    /** The Forsworn Axe — strongly slows what it strikes. */
    public static class Axe extends AxeItem {
        public Axe(Item.Properties props) {
            super(FORSWORN, props);
        }

        @Override
        public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
            // Amplifier 3 means Slowness IV, for 30 ticks (1.5 seconds). It is shorter than the
            // blade's effect but stronger.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 3), attacker);
            if (target.level() instanceof ServerLevel level) {
                // The spread is flat and just above the target's feet, unlike the blade's mid-body
                // burst.
                level.sendParticles(ModParticles.LEAF_BIT.get(),
                        target.getX(), target.getY() + 0.1, target.getZ(),
                        8, 0.4, 0.05, 0.4, 0.02);
            }
            return super.hurtEnemy(stack, target, attacker);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                    TooltipFlag flag) {
            tooltip.add(Component.translatable("item.melvabex.forsworn_axe.desc")
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    /** The herbalist's knife — a plain sword of the {@link #KNIFE} tier. */
    public static class Knife extends SwordItem {
        public Knife(Item.Properties props) {
            super(KNIFE, props);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                    TooltipFlag flag) {
            tooltip.add(Component.translatable("item.melvabex.herbalist_knife.desc")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
