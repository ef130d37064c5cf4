/*
 * A spyglass-style item that lets a player research whatever they keep looking at while holding
 * right-click. use starts the held use and clears the player's entry in the shared FOCUS map. On
 * the server, onUseTick waits out a raise delay, resolves a target through sight and studyTarget,
 * and counts consecutive ticks on that same target in FOCUS. When the count equals the configured
 * threshold it fires the matching action: a table ritual, a plant study or a creature entry.
 * releaseUsing clears the focus and starts the cooldown that use checks.
 */
package com.melvabex.research;

import com.melvabex.alchemy.table.ResearchTableRitual;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModSounds;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 作用：研究鏡 — 瞄準目標持續注視即可進行研究。
 * 內容概要：右鍵進入 SPYGLASS 持續使用；取鏡過渡後，對同一目標累計注視刻，達設定門檻時觸發 ——
 *        對研究桌配對執行儀式，對植物進行研究，對可研究的生物填入圖鑑。
 */
public class ResearchLensItem extends Item {

    /** 持續使用時長: 玩家以放開結束。 */
    private static final int USE_TICKS = 72_000;

    /** 取鏡過渡: 期間不計注視。 */
    private static final int RAISE_TICKS = 10;

    /** 注視進度: 鎖定的目標 + 已累計注視刻。 */
    private record Focus(Object target, int ticks) {}

    /** 弱鍵，玩家物件不再被引用時自動清除。 */
    private static final Map<Player, Focus> FOCUS = Collections.synchronizedMap(new WeakHashMap<>());

    public ResearchLensItem(Properties properties) {
        super(properties);
    }

    /** 不處理方塊互動，回傳 PASS。 */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** 開鏡: 冷卻中則失敗；否則播放音效、進入持續使用並重設注視進度。 */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Rejects reopening while the cooldown set by releaseUsing is still running, returning the
        // held stack unchanged.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(player.getItemInHand(hand));
        player.playSound(ModSounds.LENS_USE.get(), 0.4f, 1.3f);
        player.startUsingItem(hand);
        // Drops any leftover focus so the count for this session always starts from zero.
        FOCUS.remove(player);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPYGLASS;
    }

    /**
     * Long enough that the use effectively ends only on release; remainingUseDuration counts down
     * from this value, so elapsed ticks are USE_TICKS minus remaining.
     */
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_TICKS;
    }

    /** 玩家瞄準點: 可研究的生物優先於方塊，落空回 null。生物搜尋距離以方塊命中點為上限。 */
    @Nullable
    public static HitResult sight(Player player) {
        double range = BonConfig.COMMON.lensRange.getAsDouble();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        // The ray ends range blocks ahead along the look direction; both the block clip and the
        // entity search use this segment.
        Vec3 end = eye.add(look.scale(range));
        BlockHitResult block = player.level().clip(
                new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Squared distance caps the entity search at the block hit. For example, with range 8 and
        // a block hit 5 blocks away, only entities nearer than 25 squared are accepted; on a miss
        // the whole ray length (64) is allowed.
        double blockDist = block.getType() == HitResult.Type.MISS
                ? range * range : block.getLocation().distanceToSqr(eye);
        // Candidates come from the box spanning eye to end grown by one block, and only creatures
        // with a research key are considered, so other mobs never block the view of a plant.
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(player, eye, end,
                new AABB(eye, end).inflate(1.0), e -> !e.isSpectator() && e.isPickable()
                        && CreatureResearch.key(e).isPresent(), blockDist);
        // A researchable creature wins over the block behind it.
        if (entity != null) return entity;
        return block.getType() == HitResult.Type.MISS ? null : block;
    }

    /** 瞄準目標: 實體 / 研究桌或植物方塊座標，否則 null。 */
    @Nullable
    public static Object studyTarget(Level level, @Nullable HitResult hit) {
        if (hit instanceof EntityHitResult ehr) return ehr.getEntity();
        if (!(hit instanceof BlockHitResult bhr)) return null;
        BlockPos pos = bhr.getBlockPos();
        level.getBlockState(pos);
        // Immutable copies are stored in FOCUS and compared with equals on later ticks. A ritual
        // partner is checked before plants, so a table position never counts as a plant.
        if (ResearchTableRitual.partner(level, pos) != null) return pos.immutable();
        if (PlantTarget.find(level, pos).isPresent()) return pos.immutable();
        return null;
    }

    /** 注視累計：同目標時累加、換目標歸零；達門檻觸發（鬆右鍵 → releaseUsing 清進度）。 */
    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        // Only server players are tracked, so FOCUS never holds client-side entries.
        if (!(user instanceof ServerPlayer player)) return;
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Elapsed ticks 0 to 9 are skipped; counting starts at the tenth tick of use.
        if (USE_TICKS - remainingUseDuration < RAISE_TICKS) return; // 取鏡過渡, 不計注視
        Object target = studyTarget(level, sight(player));
        Focus prev = FOCUS.get(player);
        // A new target starts at 0 and the same target adds 1. With a threshold of 40, the trigger
        // fires on the 41st consecutive tick on one target.
        int ticks = prev != null && target != null && target.equals(prev.target()) ? prev.ticks() + 1 : 0;
        // Looking away removes the entry, so returning to the same target restarts from zero.
        if (target == null) {
            FOCUS.remove(player);
            return;
        }
        FOCUS.put(player, new Focus(target, ticks));
        // Equality rather than >= makes the trigger fire once per unbroken stare; later ticks pass
        // the threshold and never match it again until the count resets.
        if (ticks == BonConfig.COMMON.lensFocusTicks.getAsInt()) {
            // The partner is checked again at trigger time. If it is gone, the position falls
            // through to the plant lookup, which may find nothing.
            if (target instanceof BlockPos pos && ResearchTableRitual.partner(level, pos) != null) {
                ResearchTableRitual.perform(player, pos);
            } else if (target instanceof BlockPos pos) {
                Optional<PlantTarget> hit = PlantTarget.find(level, pos);
                hit.ifPresent(t -> ResearchManager.study(player, serverLevel, pos, t));
            } else if (target instanceof Entity entity) {
                CreatureResearch.learn(player, entity);
            }
            // This confirmation sound plays whenever the threshold is hit, even if no branch did
            // any work.
            serverLevel.playSound(null, player.blockPosition(), ModSounds.LENS_USE.get(),
                    SoundSource.PLAYERS, 0.5f, 1.6f);
        }
    }

    /**
     * Releasing always ends the session: progress is cleared and the configured cooldown begins.
     */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        if (!(user instanceof Player player)) return;
        FOCUS.remove(player);
        player.getCooldowns().addCooldown(this, BonConfig.COMMON.lensCooldownTicks.getAsInt());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Two translated tooltip lines, gray then dark green.
        tooltip.add(Component.translatable("item.melvabex.research_lens.tooltip").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.melvabex.research_lens.tooltip2").withStyle(ChatFormatting.DARK_GREEN));
    }
}
