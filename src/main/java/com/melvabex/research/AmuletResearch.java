package com.melvabex.research;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.alchemy.amulet.AmuletItem;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * Studying an amulet's contents marks an {@code amulet/<ns>/<path>} research entry
 * as Fully Researched for each plant it holds.
 */
public final class AmuletResearch {
    private AmuletResearch() {
    }

    /** Research entry for studying {@code plant} as amulet contents. */
    public static ResourceLocation id(ResourceLocation plant) {
        // The plant's namespace is kept in the path, so equal paths from two namespaces get
        // separate entries. For example, plant minecraft:poppy gives the path
        // "amulet/minecraft/poppy".
        return MelvaBex.id("amulet/" + plant.getNamespace() + "/" + plant.getPath());
    }

    /** Study a filled amulet's contents as {@code player}. Confirms with a message,
     *  a chime and particles; a re-study is reported as already known. Returns
     *  whether anything was learned. */
    public static boolean study(ServerPlayer player, ItemStack stack) {
        AmuletContents contents = AmuletItem.contents(stack);
        // Null contents mean there is nothing to study, so no message is sent either.
        if (contents == null) {
            return false;
        }
        boolean learned = false;
        for (ResourceLocation plant : contents.plants()) {
            // This uses |= rather than ||, so every plant is advanced even after an earlier one
            // returned true. Short-circuiting would skip the remaining plants.
            learned |= ResearchManager.progress(player).advance(id(plant),
                    ResearchStatus.FULLY_RESEARCHED, Optional.empty());
        }
        // This branch is also reached for an amulet with no plants, which is reported as already
        // known.
        if (!learned) {
            player.displayClientMessage(Component.translatable("research.melvabex.amulet_known"), true);
            return false;
        }
        // Syncing happens only when some entry actually changed.
        ResearchManager.sync(player);
        player.giveExperiencePoints(2);
        player.displayClientMessage(Component.translatable(
                "research.melvabex.amulet_learned", stack.getHoverName()), true);
        player.serverLevel().playSound(null, player.blockPosition(), ModSounds.RESEARCH_COMPLETE.get(),
                SoundSource.PLAYERS, 0.6F, 1.25F);
        player.serverLevel().sendParticles(ModParticles.RESEARCH_SPARK.get(),
                player.getX(), player.getEyeY() - 0.3D, player.getZ(),
                6, 0.3D, 0.2D, 0.3D, 0.02D);
        return true;
    }
}
