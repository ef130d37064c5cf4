package com.melvabex.research;

import com.melvabex.MelvaBex;
import com.melvabex.advancement.BonAdvancements;
import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.creature.druid.DruidEntity;
import com.melvabex.creature.gnome.GnomeEntity;
import com.melvabex.creature.leefy.LeefyEntity;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * Creature research. Studying a creature marks its {@code creature/} entry as
 * Fully Researched in one step; {@link #KEYS} is the roster.
 */
public final class CreatureResearch {
    /**
     * These strings must match exactly what key() produces, including "gnome_" plus the variant
     * key. Adding a creature means updating both places.
     */
    public static final List<String> KEYS = List.of(
            "leefy", "gnome_moss", "gnome_antler", "gnome_grass",
            "gnome_mushroom", "gnome_crystal", "gnome_hollow",
            "leaf_sentinel", "root_warden",
            "druid");

    private CreatureResearch() {
    }

    /** Research entry for studying {@code creatureKey}, one of {@link #KEYS}. */
    public static ResourceLocation id(String creatureKey) {
        return MelvaBex.id("creature/" + creatureKey);
    }

    /** The roster key for {@code entity}, or empty if it isn't a bon creature. */
    public static Optional<String> key(Entity entity) {
        if (entity instanceof LeefyEntity) {
            return Optional.of("leefy");
        }
        if (entity instanceof GnomeEntity gnome) {
            // The result is in the roster only if the variant's key is one of the gnome_ suffixes
            // listed in KEYS.
            return Optional.of("gnome_" + gnome.getVariant().key());
        }
        if (entity instanceof DruidEntity) {
            return Optional.of("druid");
        }
        if (entity instanceof ForestDefenderEntity defender) {
            // Every defender kind other than LEAF_SENTINEL maps to root_warden.
            return Optional.of(defender.kind() == ForestDefenderEntity.Kind.LEAF_SENTINEL
                    ? "leaf_sentinel" : "root_warden");
        }
        return Optional.empty();
    }

    /** Learn {@code entity} as {@code player}. Returns {@code true} if this was new
     *  knowledge, {@code false} if already known or not a roster creature. */
    public static boolean learn(ServerPlayer player, Entity entity) {
        Optional<String> key = key(entity);
        if (key.isEmpty()) {
            return false;
        }
        ResourceLocation id = id(key.get());
        Component name = entity.getName();
        // A false result means the entry already had this status. Nothing is synced or granted in
        // that case, and the player only sees the "known" message.
        if (!ResearchManager.progress(player).advance(id,
                ResearchStatus.FULLY_RESEARCHED, Optional.empty())) {
            player.displayClientMessage(Component.translatable(
                    "research.melvabex.creature_known", name), true);
            return false;
        }
        ResearchManager.sync(player);
        // This runs for every newly learned creature, so the first creature studied triggers the
        // advancement.
        BonAdvancements.grant(player, "first_discovery");
        player.giveExperiencePoints(3);
        player.displayClientMessage(Component.translatable(
                "research.melvabex.creature_learned", name), true);
        // Sparks are centred at 60% of the body height and spread over the bounding box. For
        // example, a mob 2 tall and 1 wide gives y + 1.2 with spreads of 0.5, 0.6 and 0.5.
        player.serverLevel().sendParticles(ModParticles.RESEARCH_SPARK.get(),
                entity.getX(), entity.getY() + entity.getBbHeight() * 0.6D, entity.getZ(),
                10, entity.getBbWidth() * 0.5D, entity.getBbHeight() * 0.3D,
                entity.getBbWidth() * 0.5D, 0.02D);
        // Passing a null player means every nearby player hears the sound, including the one
        // studying.
        player.serverLevel().playSound(null, player.blockPosition(), ModSounds.RESEARCH_COMPLETE.get(),
                SoundSource.PLAYERS, 0.6F, 1.1F);
        return true;
    }
}
