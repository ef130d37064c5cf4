/*
 * Grants and checks this mod's advancements for server-side players. It completes an advancement
 * by awarding every criterion still open on the advancement found under the mod namespace.
 * Research results arrive through onResearched. Any research grants first study. Full research
 * also grants the full-research advancement and a per-plant one, and then the herbarium once every
 * registered plant is fully researched. Non-server players and unknown paths are ignored without
 * error.
 */
package com.melvabex.advancement;

import com.melvabex.MelvaBex;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchProgress;
import com.melvabex.research.ResearchStatus;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Advancement paths under the mod namespace. Each must match an advancement id that
 * MelvaBex.id(path) resolves to, or granting it does nothing.
 */
public final class BonAdvancements {
    public static final String FIRST_DISCOVERY = "first_discovery";
    public static final String FIRST_STUDY = "first_study";
    public static final String FULL_RESEARCH = "full_research";
    public static final String HERBARIUM = "herbarium";
    public static final String MATURE = "mature";
    public static final String ENRICH = "enrich";
    public static final String LEEFY_FRIEND = "leefy_friend";
    public static final String LEEFY_GARDEN = "leefy_garden";
    public static final String UNEASE = "unease";
    public static final String WATCHER = "watcher";
    public static final String SNARED = "snared";
    public static final String RESTORE = "restore";
    public static final String HUNT = "hunt";
    public static final String WRATH = "wrath";
    public static final String NODES = "nodes";
    public static final String SEED_RAIN = "seed_rain";
    public static final String DEFENDER_ROUSED = "defender_roused";
    public static final String RESEARCH_TABLE = "research_table";
    public static final String HERBAL_CAULDRON = "herbal_cauldron";
    public static final String LABYRINTH_HEART = "labyrinth_heart";
    public static final String SWORD_IN_STONE = "sword_in_stone";
    public static final String AXE_IN_STUMP = "axe_in_stump";
    private BonAdvancements() {
    }

    /**
     * Awards each remaining criterion, so an advancement with several criteria completes in one
     * call. A non-server player, an id with no advancement, or an already finished advancement
     * returns with no change.
     */
    public static void grant(Player player, String path) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        AdvancementHolder holder = serverPlayer.server.getAdvancements().get(MelvaBex.id(path));
        if (holder == null) {
            return;
        }
        AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(holder);
        if (progress.isDone()) {
            return;
        }
        for (String criterion : progress.getRemainingCriteria()) {
            serverPlayer.getAdvancements().award(holder, criterion);
        }
    }

    /**
     * Returns false both when the id resolves to no advancement and when the player has not
     * finished it.
     */
    public static boolean has(ServerPlayer player, String path) {
        AdvancementHolder holder = player.server.getAdvancements().get(MelvaBex.id(path));
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    public static void onResearched(ServerPlayer player, ResourceLocation plantId, ResearchStatus status) {
        grant(player, FIRST_STUDY);
        if (status != ResearchStatus.FULLY_RESEARCHED) {
            return;
        }
        grant(player, FULL_RESEARCH);
        // The path comes from the plant id's path alone, so a plant "x:fern" grants
        // "researched_fern". No constant exists for these, and grant skips any that have no
        // advancement.
        grant(player, "researched_" + plantId.getPath());

        Registry<PlantDefinition> plants = Plants.registry(player.registryAccess()).orElse(null);
        // An absent or empty registry stops here. Without this check, allMatch over an empty key
        // set is true and would grant the herbarium with no plants at all.
        if (plants == null || plants.size() <= 0) {
            return;
        }
        ResearchProgress progress = ResearchManager.progress(player);
        // The plant just studied counts only if its fully researched status is already stored in
        // this progress.
        boolean all = plants.keySet().stream()
                .allMatch(id -> progress.status(id) == ResearchStatus.FULLY_RESEARCHED);
        if (all) {
            grant(player, HERBARIUM);
        }
    }

}
