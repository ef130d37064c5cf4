/*
 * Draws the registered entity and block entity renderers through ClientBootstrap and uses the
 * count each draw returns to find those that drew nothing. At least ten melvabex entity types must
 * have renderers. Apart from entities drawn by a ThrownItemRenderer, only the plain powder cloud
 * may draw nothing, and among block entities only the empty herbal cauldron and the empty pot may.
 * It then builds filled cases in a mirrored client level (an ice shrapnel cloud, a pot with forest
 * substrate and dewleaf, and a fully awakened cauldron) and requires each one to draw something.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.cauldron.HerbalCauldronBlockEntity;
import com.melvabex.alchemy.powder.PowderCloud;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.pot.PotBlockEntity;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** Every entity and block entity renderer the mod registered draws its subject once, and draws something. */
class RenderersTest {

    /**
     * Each call gets fresh Counting buffers so that counts do not carry over between subjects;
     * anything that is not an Entity is cast to BlockEntity, so any other type throws
     * ClassCastException.
     */
    private static int draw(Object subject) {
        var buffers = new MultiBufferSource.Counting();
        return subject instanceof net.minecraft.world.entity.Entity e ? ClientBootstrap.drawEntity(e, buffers)
                : ClientBootstrap.drawBlockEntity((net.minecraft.world.level.block.entity.BlockEntity) subject, buffers);
    }

    /**
     * Returns the sorted, comma-joined names of subjects whose count is 0 or less. Entity types
     * are printed through their toString and block entity types through their registry key. For
     * example, {pot: 0, herbal_cauldron: 0, other: 12} gives "melvabex:herbal_cauldron,
     * melvabex:pot".
     */
    private static String blank(Map<?, Integer> drawn) {
        // This map is keyed by entity type, so block entity types find no renderer in it and are
        // never dropped by the ThrownItemRenderer filter.
        var renderers = Minecraft.getInstance().getEntityRenderDispatcher().renderers;
        return drawn.entrySet().stream().filter(e -> e.getValue() <= 0)
                .filter(e -> !(renderers.get(e.getKey()) instanceof ThrownItemRenderer)) // the stand-in draws no plain item models
                .map(e -> (e.getKey() instanceof BlockEntityType<?> t ? BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(t) : e.getKey()) + "")
                .sorted().collect(Collectors.joining(", "));
    }

    @Test
    void everyRendererDrawsItsSubject() {
        StandinLoader.load(Dist.CLIENT);
        ClientBootstrap.openWorld();
        var entities = ClientBootstrap.drawEveryEntityRenderer();
        assertTrue(entities.keySet().stream().filter(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals("melvabex"))
                .count() >= 10, "renderers: " + entities.keySet());
        assertEquals("EntityType[melvabex:powder_cloud]", blank(entities), "only a plain powder cloud draws nothing");
        var blockEntities = ClientBootstrap.drawEveryBlockEntityRenderer();
        // Equal key sets mean that a count was recorded for every block entity renderer
        // ClientBootstrap holds.
        assertEquals(ClientBootstrap.BLOCK_ENTITY_RENDERERS.keySet(), blockEntities.keySet(), "each block entity renderer drew");
        assertEquals("melvabex:herbal_cauldron, melvabex:pot", blank(blockEntities), "only the empty pot and cauldron draw nothing");

        // What those draw once filled: a shrapnel cloud's ice patch, a potted plant, a cauldron's water.
        Minecraft mc = Minecraft.getInstance();
        var level = mc.level.mirrored();
        var shrapnel = MelvaBex.id("ice_shrapnel");
        assertTrue(draw(PowderCloud.of(ModEntities.POWDER_CLOUD.get(), level, shrapnel,
                PowderKind.get(level.registryAccess(), shrapnel).orElseThrow(), null, mc.player.position())) > 0, "shrapnel cloud");
        var pos = mc.player.blockPosition().offset(3, 0, 3);
        level.setBlock(pos, ModBlocks.BOTANICAL_POT.get().defaultBlockState(), Block.UPDATE_ALL);
        var pot = (PotBlockEntity) level.getBlockEntity(pos);
        pot.setItem(PotBlockEntity.SLOT_SUBSTRATE, new ItemStack(ModItems.FOREST_SUBSTRATE.get()));
        pot.setItem(PotBlockEntity.SLOT_PLANT, new ItemStack(ModItems.DEWLEAF.get()));
        assertTrue(draw(pot) > 0, "potted dewleaf");
        // Setting the cauldron at the same position replaces the pot and its block entity, so the
        // pot must be drawn before this line.
        level.setBlock(pos, ModBlocks.HERBAL_CAULDRON.get().defaultBlockState(), Block.UPDATE_ALL);
        var cauldron = (HerbalCauldronBlockEntity) level.getBlockEntity(pos);
        cauldron.awakenFull();
        assertTrue(draw(cauldron) > 0, "cauldron water");
    }
}
