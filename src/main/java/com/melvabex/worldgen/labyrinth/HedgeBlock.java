/*
 * A maze wall block that pricks any living entity standing on it. stepOn calls the static thorns,
 * which BreathingHedgeBlock also calls while closed, so damage, slowing, shove and the hint
 * message are shared by both blocks. BLOOM has three values, defaults to NONE, and changes no
 * behaviour here.
 */
package com.melvabex.worldgen.labyrinth;

import com.melvabex.plant.block.BiomeTinted;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;

// 樂園樹籬 —— 迷宮的牆。是活的，所以會扎。
// bloom 只是裝飾用的花色狀態。
public class HedgeBlock extends Block implements BiomeTinted {

    public static final MapCodec<HedgeBlock> CODEC = simpleCodec(HedgeBlock::new);
    public static final EnumProperty<Bloom> BLOOM = EnumProperty.create("bloom", Bloom.class);

    /**
     * The serialized names are what the bloom value is stored and written as in block states, so
     * renaming one changes how existing states read.
     */
    public enum Bloom implements StringRepresentable {
        NONE("none"), ROSE("rose"), WHITE("white");
        private final String name;
        Bloom(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
    }

    public HedgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BLOOM, Bloom.NONE));
    }

    @Override
    protected MapCodec<? extends HedgeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BLOOM);
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        thorns(level, entity);
        super.stepOn(level, pos, state, entity);
    }

    // 樹籬扎腳 —— 只在伺服端作用，旁觀者與創造模式玩家不受影響。呼吸樹籬閉合時也借用。
    public static void thorns(Level level, Entity entity) {
        // Client-side calls return early so damage and knockback are applied only once, on the
        // server, and non-living entities such as items are ignored.
        if (level.isClientSide || !(entity instanceof LivingEntity living) || living.isSpectator()) return;
        // Creative players (instabuild) are exempt as well as spectators.
        if (entity instanceof Player player && player.getAbilities().instabuild) return;
        // 1 點傷害加短暫緩速。
        living.hurt(level.damageSources().sweetBerryBush(), 1f);
        // Slowness lasts 30 ticks at amplifier 1 (level II), not ambient and with particles
        // hidden.
        living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 1, false, false));
        // 往隨機的水平方向推開，稍微往上彈。
        Vec3 push = new Vec3(living.getRandom().nextGaussian(), 0.0, living.getRandom().nextGaussian())
                .normalize().scale(0.45);
        // Two Gaussian draws normalised to length 0.45 give a random horizontal direction, and
        // 0.15 is added upward. If both draws were zero the normalised vector would be zero and
        // only the lift would apply.
        living.push(push.x, 0.15, push.z);
        // Marks the velocity as changed so the server sends the shove to the client; a player's
        // own movement would otherwise not show it.
        living.hurtMarked = true;
        // 不轟炸動作列 —— 只在 tickCount 為 40 的倍數時提示。
        if (living instanceof Player player && living.tickCount % 40 == 0) {
            // stepOn runs every tick while standing on the hedge, so this shows at most once per
            // 40 ticks. A brief step that misses a multiple of 40 shows nothing. The true argument
            // puts the text on the action bar.
            player.displayClientMessage(
                    Component.translatable("labyrinth.melvabex.thorns"), true);
        }
    }
}
