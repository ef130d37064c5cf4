/*
 * Registers the client side of brewing on the mod bus: model properties that choose a potion's
 * bottle shape and the powder or bomb variant, renderers for the herbal cauldron and two entities,
 * the ladle model and item tints. Properties and tints read the stack's data components and
 * resolve them against the current level's registries. They fall back to fixed defaults when a
 * component, a registry entry or the level is missing.
 */
package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.cauldron.Brew;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.client.entity.IceShardRenderer;
import com.melvabex.client.entity.PowderCloudRenderer;
import com.melvabex.client.render.HerbalCauldronRenderer;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * 客户端的酿造显示：药水瓶形、粉末与炸弹的模型属性，坩埚与实体的渲染器，以及物品染色。
 */
@EventBusSubscriber(modid = "melvabex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientBrews {

    private ClientBrews() {}

    /** 物品上的酿造；没有组件或不在世界里时为空。 */
    static Optional<Brew> brew(ItemStack stack) {
        ResourceLocation id = stack.get(ModComponents.BREW.get());
        Minecraft minecraft = Minecraft.getInstance();
        // Empty when the stack has no brew id or no level is loaded; otherwise Brew.get decides,
        // and its result may also be empty.
        return id == null || minecraft.level == null
                ? Optional.empty()
                : Brew.get(minecraft.level.registryAccess(), id);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Each property is registered inside enqueueWork, on the main thread; a potion with no
        // resolvable brew uses the jar shape.
        event.enqueueWork(() -> {
            // One potion item for every bottle shape; a model property picks the shape.
            ItemProperties.register(ModItems.HERBAL_POTION.get(),
                    MelvaBex.id("bottle"),
                    (stack, level, holder, seed) -> brew(stack)
                            .map(brew -> brew.bottle().modelIndex())
                            .orElse(Brew.Bottle.JAR.modelIndex()));
            ItemProperties.register(ModItems.POWDER.get(),
                    MelvaBex.id("powder"),
                    (stack, level, holder, seed) -> {
                        ResourceLocation id = stack.get(ModComponents.POWDER.get());
                        // The value encodes the powder's position in ModItems.POWDERS as (index +
                        // 1) / 10. No component, another namespace or an unlisted path gives -1
                        // and so 0.0; the first listed powder gives 0.1 and the third 0.3.
                        int sequence = id == null || !id.getNamespace()
                                .equals("melvabex")
                                ? -1 : ModItems.POWDERS.indexOf(id.getPath());
                        return (sequence + 1) / 10.0F;
                    });
            ItemProperties.register(ModItems.PLANT_BOMB.get(),
                    MelvaBex.id("bomb"),
                    (stack, level, holder, seed) -> {
                        ResourceLocation id = stack.get(ModComponents.POWDER.get());
                        // Bombs store their kind in the same powder component but are indexed in
                        // ModItems.BOMBS, with the same encoding.
                        int sequence = id == null || !id.getNamespace()
                                .equals("melvabex")
                                ? -1 : ModItems.BOMBS.indexOf(id.getPath());
                        return (sequence + 1) / 10.0F;
                    });
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModData.HERBAL_CAULDRON_BLOCK_ENTITY.get(),
                HerbalCauldronRenderer::new);
        event.registerEntityRenderer(ModEntities.POWDER_CLOUD.get(), PowderCloudRenderer::new);
        event.registerEntityRenderer(ModEntities.ICE_SHARD.get(), IceShardRenderer::new);
    }

    @SubscribeEvent
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        // Extra model for the cauldron renderer's ladle.
        event.register(HerbalCauldronRenderer.LADLE);
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Only layer 1 is tinted, by the brew's colour with full alpha; a potion with no
        // resolvable brew uses 0x3F76E4.
        event.register((stack, tintIndex) -> tintIndex == 1
                        ? 0xFF00_0000 | brew(stack).map(Brew::color).orElse(0x3F76E4)
                        : -1,
                ModItems.HERBAL_POTION.get());
        event.register((stack, tintIndex) -> {
                    // Powders and bombs share this handler: layer 1 takes the powder kind's
                    // colour, or 0xC8C0B0 when the id, the level or the kind is missing.
                    if (tintIndex != 1) return -1;
                    ResourceLocation id = stack.get(ModComponents.POWDER.get());
                    Minecraft minecraft = Minecraft.getInstance();
                    return 0xFF00_0000 | (id == null || minecraft.level == null
                            ? 0xC8_C0B0
                            : PowderKind.get(minecraft.level.registryAccess(), id)
                            .map(PowderKind::color).orElse(0xC8_C0B0));
                },
                ModItems.POWDER.get(), ModItems.PLANT_BOMB.get());
    }
}
