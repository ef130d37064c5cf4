package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.powder.PowderCloud;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.registry.ModEntities;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** Every entity and block entity renderer the mod registered draws its subject once, and draws something. */
class RenderersTest {

    private static String blank(Map<?, Integer> drawn) {
        var renderers = Minecraft.getInstance().getEntityRenderDispatcher().renderers;
        return drawn.entrySet().stream().filter(e -> e.getValue() <= 0)
                .filter(e -> !(renderers.get(e.getKey()) instanceof ThrownItemRenderer)) // the stand-in draws no plain item models
                .filter(e -> e.getKey() != ModEntities.POWDER_CLOUD.get()) // only a shrapnel cloud draws, below
                .map(e -> name(e.getKey()) + "=" + e.getValue()).collect(Collectors.joining(", "));
    }

    private static Object name(Object type) {
        return type instanceof net.minecraft.world.level.block.entity.BlockEntityType<?> be ? BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be) : type;
    }

    @Test
    void everyRendererDrawsItsSubject() {
        StandinLoader.load(Dist.CLIENT);
        ClientBootstrap.openWorld();
        var entities = ClientBootstrap.drawEveryEntityRenderer();
        assertTrue(entities.keySet().stream().filter(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals("melvabex"))
                .count() >= 10, "renderers: " + entities.keySet());
        assertEquals("", blank(entities), "entity renderers that drew nothing");
        var blockEntities = ClientBootstrap.drawEveryBlockEntityRenderer();
        assertEquals(ClientBootstrap.BLOCK_ENTITY_RENDERERS.keySet(), blockEntities.keySet(), "each block entity renderer drew");
        assertEquals("", blank(blockEntities), "block entity renderers that drew nothing");

        Minecraft mc = Minecraft.getInstance();
        var level = mc.level.mirrored();
        var shrapnel = MelvaBex.id("ice_shrapnel");
        var cloud = PowderCloud.of(ModEntities.POWDER_CLOUD.get(), level, shrapnel,
                PowderKind.get(level.registryAccess(), shrapnel).orElseThrow(), null, mc.player.position());
        assertTrue(ClientBootstrap.drawEntity(cloud, new MultiBufferSource.Counting()) > 0, "a shrapnel cloud draws its ice patch");
    }
}
