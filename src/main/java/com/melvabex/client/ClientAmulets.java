/*
 * Builds the client's view of amulets. A herb counts as known once its amulet research record in
 * ClientResearchData is fully researched. amuletName turns one or two herb ids into a display name
 * through translation keys with fallbacks, and appendTooltip writes the name, herb lines, effect
 * lines and wearing hint. These helpers and the nested ModBus handlers read registries through
 * registryAccess, so with no level loaded, names fall back to paths, tooltips get nothing and
 * tints use a fixed colour.
 */
package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.alchemy.amulet.AmuletItem;
import com.melvabex.alchemy.amulet.AmuletVirtue;
import com.melvabex.alchemy.amulet.AmuletWearing;
import com.melvabex.client.entity.AmuletModel;
import com.melvabex.client.entity.PouchModel;
import com.melvabex.compat.accessories.AccessoriesClientCompat;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;
import com.melvabex.research.AmuletResearch;
import com.melvabex.research.ResearchStatus;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * 客户端的护符显示：名称由里面的药草组成，药草的效果在研究完成后才写进工具提示。
 */
public final class ClientAmulets {

    private ClientAmulets() {}

    /** 当前世界的注册表访问；不在世界里时为 null。 */
    static RegistryAccess registryAccess() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level != null ? minecraft.level.registryAccess() : null;
    }

    /**
     * Looks up the record under AmuletResearch.id(plant), not under the herb id itself.
     */
    public static boolean known(ResourceLocation plant) {
        return ClientResearchData.status(AmuletResearch.id(plant))
                .isAtLeast(ResearchStatus.FULLY_RESEARCHED);
    }

    /**
     * 由药草组成护符名称：单种或两份同种用单个名称；否则先找按路径排序的配对翻译，再退回通用的配对格式。
     */
    public static Component amuletName(List<ResourceLocation> plants) {
        // Needs at least one herb; only the first two are read, and a duplicated pair such as mint
        // and mint is named like mint alone.
        if (plants.size() == 1 || (plants.size() == 2 && plants.get(0).equals(plants.get(1))))
            return single(plants.get(0));

        // 按路径排序，配对键与顺序无关
        ResourceLocation low = plants.get(0), high = plants.get(1);
        // For mint and basil in either order, the key becomes amulet.melvabex.pair.basil.mint.
        if (low.getPath().compareTo(high.getPath()) > 0) {
            ResourceLocation t = low;
            low = high;
            high = t;
        }
        String key = "amulet.melvabex.pair." + low.getPath() + "." + high.getPath();
        // Dedicated pair names apply only when both herbs are in the melvabex namespace and the
        // key has a translation.
        if (low.getNamespace().equals("melvabex")
                && high.getNamespace().equals("melvabex") && I18n.exists(key)) {
            return Component.translatable(key);
        }
        // 没有专门的配对名称时，拼出两个单名
        return Component.translatable("amulet.melvabex.pair",
                single(plants.get(0)), single(plants.get(1)));
    }

    /** 单种药草在护符上的名称。 */
    private static Component single(ResourceLocation plant) {
        // For example, melvabex:mint gives the key "amulet.melvabex.name.mint".
        String key = "amulet." + plant.getNamespace() + ".name." + plant.getPath();
        if (I18n.exists(key)) return Component.translatable(key);

        // 没有翻译时退回方块名称，再退回路径。
        RegistryAccess registries = registryAccess();
        if (registries == null) return Component.literal(plant.getPath());
        // Looks the herb up in the plant registry and uses its block's name; an unregistered herb
        // or a missing registry gives the path.
        return Plants.registry(registries)
                .flatMap(plantReg -> plantReg.getOptional(plant))
                .map(definition -> definition.block().getName())
                .orElse(Component.literal(plant.getPath()));
    }

    /** 把护符内容写进工具提示。 */
    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        AmuletContents contents = stack.get(ModComponents.AMULET.get());
        RegistryAccess registries = registryAccess();
        if (contents == null || registries == null) return;

        // 药草全部研究完才显示护符名称。
        if (stack.getItem() instanceof AmuletItem && !contents.plants().isEmpty()
                && contents.plants().stream().allMatch(ClientAmulets::known)) {
            tooltip.add(Component.translatable("amulet.melvabex.named",
                            amuletName(contents.plants()))
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        }

        boolean allResearched = true;
        for (ResourceLocation id : contents.plants()) {
            Optional<AmuletVirtue> info = AmuletContents.virtue(registries, id);
            Component plantName = Plants.registry(registries).flatMap(r -> r.getOptional(id))
                    .map(p -> p.block().getName())
                    .orElse(Component.literal(id.toString()));
            // Herbs without a virtue entry are drawn in a fallback green-grey, the same RGB the
            // item tint falls back to.
            int color = info.map(AmuletVirtue::color).orElse(0xB8_C4_8A);
            // Every herb gets a line, known or not; a duplicated herb is listed twice.
            tooltip.add(Component.literal("◆ ").append(plantName)
                    .withStyle(style -> style.withColor(TextColor.fromRgb(color))));
            if (known(id)) {
                if (stack.getItem() instanceof AmuletItem) {
                    // The effect text comes from the herb's own text key plus .amulet.
                    tooltip.add(Component.literal("   ")
                            .append(Component.translatable(Plants.textKey(id) + ".amulet"))
                            .withStyle(ChatFormatting.GRAY));
                }
            } else {
                allResearched = false;
            }
        }
        if (!(stack.getItem() instanceof AmuletItem)) return;
        if (!allResearched) {
            tooltip.add(Component.translatable("item.melvabex.amulet.unknown")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        // The wearing hint depends on whether the Accessories mod is loaded.
        tooltip.add(Component.translatable(AmuletWearing.accessoriesLoaded()
                        ? "item.melvabex.amulet.wear_accessories"
                        : "item.melvabex.amulet.wear_offhand")
                .withStyle(ChatFormatting.DARK_GREEN));
    }

    /**
     * 客户端注册：护符的模型属性、模型图层和物品染色。
     */
    @EventBusSubscriber(modid = "melvabex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {

        private ModBus() {}

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // 按框架选择护符的模型。
            event.enqueueWork(() -> {
                // Registered inside enqueueWork because setup events run in parallel; the value is
                // the frame's model index, or 0 when the stack has no amulet component.
                ItemProperties.register(ModItems.AMULET.get(),
                        MelvaBex.id("frame"),
                        (stack, level, holder, seed) -> {
                            AmuletContents contents = stack.get(ModComponents.AMULET.get());
                            return contents == null ? 0.0F : contents.frame().modelIndex();
                        });
            });
            // 装了 Accessories 时注册其客户端兼容。
            if (AmuletWearing.accessoriesLoaded()) AccessoriesClientCompat.register();
        }

        @SubscribeEvent
        public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(AmuletModel.LAYER, AmuletModel::createLayer);
            event.registerLayerDefinition(PouchModel.LAYER, PouchModel::createLayer);
        }

        @SubscribeEvent
        public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
            event.register((stack, tintIndex) -> {
                AmuletContents contents = stack.get(ModComponents.AMULET.get());
                RegistryAccess registries = registryAccess();
                // Layer 0 stays untinted (-1), whatever the contents.
                if (tintIndex == 0) return -1;
                if (contents == null || registries == null) return 0xFFB8_C48A;
                // Layer 1 takes the primary colour and every other layer the secondary, with the
                // alpha byte forced to FF.
                return 0xFF00_0000 | (tintIndex == 1
                        ? contents.primaryColor(registries)
                        : contents.secondaryColor(registries));
            }, ModItems.AMULET.get(), ModItems.LEEFY_CHARM.get());
        }
    }
}
