/*
 * Handles right-click harvesting of plant blocks. onUse asks ruleFor whether the clicked block is
 * a plant whose harvest rule names the held item; if so it cancels the normal block use on both
 * sides. It then runs harvest only on the server. harvest records research discovery first, then
 * refuses when HarvestData reports the spot resting or the rule's condition fails. Otherwise it
 * rolls the yield, spends the tool, gives the items, starts the cooldown through HarvestData.rest
 * and plays feedback.
 */
package com.melvabex.plant;

import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;
import com.melvabex.research.ResearchManager;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Harvesting a plant by hand. A right-click with the plant's declared harvest tool on its block
 * gathers the yield and starts a cooldown; any other interaction passes through untouched.
 * Eligibility is the rule's declared condition plus the resting cooldown.
 */
@EventBusSubscriber(modid = "melvabex")
public final class PlantHarvest {

    /**
     * Static-only holder for the event handler and helpers.
     */
    private PlantHarvest() {
    }

    /** The rule this right-click would trigger, or empty when the tool/block pair is not it. */
    public static Optional<HarvestRule> ruleFor(Level level, BlockState state, ItemStack tool) {
        // Empty when the block has no plant definition, when the plant declares no harvest rule,
        // or when the held stack is not the rule's tool.
        return Plants.byBlock(level.registryAccess(), state.getBlock())
                .flatMap(plant -> plant.value().harvest())
                .filter(rule -> tool.is(rule.tool()));
    }

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        ItemStack tool = event.getItemStack();
        Optional<HarvestRule> rule = ruleFor(level, state, tool);
        if (rule.isEmpty()) {
            return;
        }
        // Claim the interaction even when refused (resting): feedback, not block use.
        event.setCanceled(true);
        // sidedSuccess yields SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
        // The actual harvest needs a ServerPlayer and ServerLevel, so the client side only claims
        // the click.
        if (event.getEntity() instanceof ServerPlayer player && level instanceof ServerLevel serverLevel) {
            harvest(player, serverLevel, pos, state, event.getHand(), rule.get());
        }
    }

    /** @return whether the yield was gathered */
    public static boolean harvest(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state,
            InteractionHand hand, HarvestRule rule) {
        Optional<Holder.Reference<PlantDefinition>> plant = Plants.byBlock(level.registryAccess(), state.getBlock());
        // Discovery runs before the resting and condition checks, so even a refused attempt counts
        // as studying the plant.
        plant.ifPresent(entry -> ResearchManager.discover(player, entry, pos));
        Component name = state.getBlock().getName();
        if (HarvestData.resting(level, pos)) {
            player.displayClientMessage(Component.translatable("harvest.melvabex.resting", name), true);
            return false;
        }
        if (!rule.when().test(level, state, false)) {
            player.displayClientMessage(Component.translatable("harvest.melvabex.not_now", name), true);
            return false;
        }
        ItemStack tool = player.getItemInHand(hand);
        // The roll is inclusive of both ends: with min 1 and max 3, nextInt(3) gives 0 to 2, so 1
        // to 3 items. When max is not above min, the amount is exactly min.
        int amount = rule.min() + (rule.max() > rule.min()
                ? level.random.nextInt(rule.max() - rule.min() + 1) : 0);
        // A herbalist knife carried in the other hand adds one to the yield.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // The bonus knife loses one durability point per successful harvest.
        if (player.getItemInHand(otherHand).is((Item) ModItems.HERBALIST_KNIFE.get())) {
            amount++;
            player.getItemInHand(otherHand)
                    .hurtAndBreak(1, player, LivingEntity.getSlotForHand(otherHand));
        }
        ItemStack yield = new ItemStack(rule.item(), amount);
        // CONSUME rules use up one item of the tool stack; any other use costs one durability
        // point instead.
        if (rule.use() == HarvestRule.ToolUse.CONSUME) {
            tool.consume(1, player);
        } else {
            tool.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        // Inventory.add shrinks the stack by what it manages to insert, so only the leftover is
        // dropped at the player.
        if (!player.getInventory().add(yield)) {
            player.drop(yield, false);
        }
        // The cooldown is set only after a successful gather; refusals never restart it.
        HarvestData.rest(level, pos, rule.cooldown());
        // A rule's own sound wins; otherwise a glass bottle tool gives a bottle-fill sound and any
        // other tool a crop sound.
        SoundEvent sound = rule.sound()
                .orElse(rule.tool() == Items.GLASS_BOTTLE
                        ? SoundEvents.BOTTLE_FILL : SoundEvents.GROWING_PLANT_CROP);
        // A null player sends the sound to everyone nearby, the harvester included, with pitch
        // varied between 0.9 and 1.1.
        level.playSound(null, pos, sound, SoundSource.PLAYERS, 0.8F, 0.9F + level.random.nextFloat() * 0.2F);
        level.sendParticles(ModParticles.LEAF_BIT.get(), pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, 4, 0.2, 0.15, 0.2, 0.02);
        player.swing(hand, true);
        return true;
    }
}
