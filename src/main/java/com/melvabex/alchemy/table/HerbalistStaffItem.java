/*
 * Item that starts an assembly when used on either half of a research table. It passes on any
 * other block. On the client it answers SUCCESS straight away, and the server does the real work.
 * There it either tells the player why the table cannot start, or calls tryAssemble and adds a
 * chime and sparks only when an assembly actually began.
 */
package com.melvabex.alchemy.table;

import com.melvabex.registry.ModParticles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** 草本师杖：对研究台使用以开始炼制。 */
public class HerbalistStaffItem extends Item {

    public HerbalistStaffItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos p = context.getClickedPos();
        BlockState state = level.getBlockState(p);
        if (!(state.getBlock() instanceof ResearchTableBlock)) {
            return InteractionResult.PASS;
        }
        // Both halves resolve through mainPos to one block entity, so a click on either half
        // reaches the same laid items and assembly state.
        if (!(level.getBlockEntity(ResearchTableBlock.mainPos(state, p)) instanceof ResearchTableBlockEntity table)) {
            return InteractionResult.PASS;
        }
        // The client stops here with SUCCESS before the player and readiness checks, so it never
        // shows messages and never changes the table.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        // Not ready means either a running assembly (busy message) or an empty top or an unclaimed
        // result (hint message).
        if (!table.readyToAssemble()) {
            player.displayClientMessage(Component.translatable(
                    table.assembling() ? "table.melvabex.busy" : "table.melvabex.hint"), true);
            return InteractionResult.CONSUME;
        }
        table.tryAssemble(player);
        // tryAssemble can refuse with its own message and leave assembling() false, so the effects
        // are gated on the state after the call.
        if (table.assembling() && level instanceof ServerLevel server) {
            Vec3 c = table.centre();
            server.playSound(null, p, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8F, 1.3F);
            server.sendParticles(ModParticles.RESEARCH_SPARK.get(), c.x, c.y + 0.1, c.z,
                    14, 0.5, 0.05, 0.3, 0.02);
        }
        // CONSUME is returned even when nothing started, so the click is not handed on to other
        // use handling.
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.melvabex.herbalist_staff.use").withStyle(ChatFormatting.GRAY));
    }
}
