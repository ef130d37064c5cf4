/*
 * Server-side research rules built on each player's ResearchProgress attachment. discover and
 * study both go through ResearchProgress.advance, which refuses to repeat or lower a status. Only
 * when an advance succeeds do they sync a snapshot to the client, grant advancements, message the
 * player and play effects. study runs when the lens focus trigger fires: it re-evaluates the
 * plant's full-study test, picks the status to reach and pays experience once for each level newly
 * crossed.
 */
package com.melvabex.research;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.config.BonConfig;
import com.melvabex.network.SyncResearchPayload;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.plant.block.ObservablePlant;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 作用：研究進度的伺服端規則核心:
 *   · 發現給予
 *   · 研究鏡注視完成（測試 → 僅推進 + 單次經驗 + 同步 + 進度）
 *   · 進度同步至客戶端
 * 內容概要：完成時給予單次經驗（config 可調）。
 */
public final class ResearchManager {

    private static final String MESSAGE_PREFIX = "research.melvabex.";

    /**
     * Static helpers only.
     */
    private ResearchManager() {}

    public static ResearchProgress progress(Player player) {
        return player.getData(ModData.RESEARCH);
    }

    /** 將進度快照推給該玩家（無 channel 靜默略過）。 */
    public static void sync(ServerPlayer player) {
        // Players without a connection or without the sync channel get no packet; their
        // server-side progress is still kept.
        if (player.connection != null && player.connection.hasChannel(SyncResearchPayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, new SyncResearchPayload(progress(player).view()));
        }
    }

    // ---------- 發現給予 ----------

    public static boolean discover(ServerPlayer player, Holder.Reference<PlantDefinition> plant, BlockPos pos) {
        // Fails with no side effects when the plant is already DISCOVERED or beyond. The biome is
        // recorded only if the entry has none yet.
        if (!progress(player).advance(Plants.id(plant), ResearchStatus.DISCOVERED, biomeAt(player.serverLevel(), pos))) {
            return false;
        }
        sync(player);
        BonAdvancements.grant(player, "first_discovery");
        // The true flag shows the message on the action bar rather than in chat.
        player.displayClientMessage(Component.translatable("research.melvabex.discovered",
                plant.value().block().getName()), true);
        player.serverLevel().playSound(null, player.blockPosition(), ModSounds.JOURNAL_PAGE.get(),
                SoundSource.PLAYERS, 0.5f, 1.0f);
        return true;
    }

    // ---------- 研究鏡注視研究 ----------

    /**
     * 完成一次注視: 重評測試 → 僅推進進度（不退化）→ 單次經驗；
     * 無新進度時僅提示並早退，不同步。
     */
    public static void study(ServerPlayer player, ServerLevel level, BlockPos pos, PlantTarget t) {
        BlockState state = t.wildState();
        // Observable plants refresh their state before the test; a null wild state is passed to
        // the test as is.
        if (state != null && state.getBlock() instanceof ObservablePlant observable) {
            state = observable.refreshForObservation(state, level, pos);
        }
        PlantDefinition def = t.plant().value();
        ResourceLocation id = Plants.id(t.plant());
        ResearchProgress prog = progress(player);
        ResearchStatus prev = prog.status(id);
        boolean researched = def.fullStudy().test(level, state, t.pottedMature());
        // A passing test reaches FULLY_RESEARCHED; otherwise the status stays at STUDIED or above.
        // For example, DISCOVERED with a failing test goes to STUDIED, while STUDIED with a
        // failing test stays STUDIED and advance then refuses it.
        ResearchStatus reached = researched ? ResearchStatus.FULLY_RESEARCHED
                : prev.isAtLeast(ResearchStatus.STUDIED) ? prev : ResearchStatus.STUDIED;
        Component name = def.block().getName();
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
        // A refused advance only gives a hint, a small spark burst and a quiet sound, with no
        // experience, sync or advancements.
        if (!prog.advance(id, reached, biomeAt(level, pos))) {
            String key = prev == ResearchStatus.FULLY_RESEARCHED ? "already_complete" : "nothing_new";
            player.displayClientMessage(Component.translatable("research.melvabex." + key, name), true);
            level.sendParticles(ModParticles.RESEARCH_SPARK.get(), cx, cy, cz, 3, 0.25, 0.25, 0.25, 0.0);
            level.playSound(null, pos, ModSounds.LENS_USE.get(), SoundSource.PLAYERS, 0.3f, 1.0f);
            return;
        }
        int xp = 0;
        // The studied bonus is paid only on first reaching STUDIED. An UNKNOWN or DISCOVERED plant
        // that passes the test earns both bonuses, while a STUDIED one earns only the full bonus.
        // Because advance refuses a repeat, the full bonus is never paid twice.
        if (!prev.isAtLeast(ResearchStatus.STUDIED)) xp += BonConfig.COMMON.studiedExperience.getAsInt();
        if (reached == ResearchStatus.FULLY_RESEARCHED) xp += BonConfig.COMMON.fullyResearchedExperience.getAsInt();
        // Skips zero or negative configured totals.
        if (xp > 0) player.giveExperiencePoints(xp);
        sync(player);
        BonAdvancements.grant(player, "first_discovery");
        BonAdvancements.onResearched(player, id, reached);
        String key = reached == ResearchStatus.FULLY_RESEARCHED ? "fully_researched" : "studied";
        player.displayClientMessage(Component.translatable("research.melvabex." + key, name), true);
        level.sendParticles(ModParticles.RESEARCH_SPARK.get(), cx, cy, cz, 12, 0.3, 0.3, 0.3, 0.02);
        level.playSound(null, pos, ModSounds.LENS_USE.get(), SoundSource.PLAYERS, 0.5f, 1.0f);
        // Full research completion plays at a higher pitch.
        level.playSound(null, pos, ModSounds.RESEARCH_COMPLETE.get(), SoundSource.PLAYERS, 0.7f,
                reached == ResearchStatus.FULLY_RESEARCHED ? 1.2f : 1.0f);
    }

    /** 發現/學習來源群系；無對應註冊鍵時為 {@code Optional.empty()}。 */
    private static Optional<ResourceLocation> biomeAt(ServerLevel level, BlockPos pos) {
        // Empty when the biome holder has no registry key.
        return level.getBiome(pos).unwrapKey().map(ResourceKey::location);
    }

}
