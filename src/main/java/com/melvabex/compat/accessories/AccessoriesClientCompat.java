/*
 * Registers client renderers with the Accessories library so the amulet and six pouch items draw
 * on the wearer's body. Each renderer holds its own model, null until its first render call bakes
 * it from the client's entity model set, then reused. Both renderers skip non-humanoid parent
 * models, push a pose, apply the body part's transform so the model follows the torso, draw, then
 * pop. Pouches pass their kind, grade and potion count; the amulet passes its frame, two colors
 * and age for animation.
 */
package com.melvabex.compat.accessories;

import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.alchemy.amulet.AmuletItem;
import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.client.entity.AmuletModel;
import com.melvabex.client.entity.PouchModel;
import com.melvabex.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;
import io.wispforest.accessories.api.client.AccessoryRenderer;
import io.wispforest.accessories.api.slot.SlotReference;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Client-side Accessories renderer registrations. */
public final class AccessoriesClientCompat {

    private AccessoriesClientCompat() {}

    public static void register() {
        // The amulet on the body; all six pouches (potion and powder tiers) share PouchRenderer.
        AccessoriesRendererRegistry.registerRenderer(ModItems.AMULET.get(), AmuletRenderer::new);
        // Every pouch is registered against the same renderer factory, so potion and powder tiers
        // differ only in what the model reads from the item.
        for (var pouch : List.of(
                ModItems.LINEN_POTION_POUCH, ModItems.LEATHER_POTION_POUCH, ModItems.HERBALIST_POTION_POUCH,
                ModItems.LINEN_POWDER_POUCH, ModItems.LEATHER_POWDER_POUCH, ModItems.HERBALIST_POWDER_POUCH)) {
            AccessoriesRendererRegistry.registerRenderer(pouch.get(), PouchRenderer::new);
        }
    }

    /** Renders a pouch on the wearer's body. The baked layer is grabbed lazily
     *  from the entity model set. */
    private static final class PouchRenderer implements AccessoryRenderer {

        /**
         * Stays null until the first render call, so baking happens at draw time rather than at
         * registration.
         */
        private PouchModel model;

        @Override
        public <M extends LivingEntity> void render(ItemStack stack, SlotReference reference, PoseStack poseStack,
                                                    EntityModel<M> renderLayerParent, MultiBufferSource multiBufferSource,
                                                    int light, float limbSwing, float limbSwingAmount, float partialTicks,
                                                    float ageInTicks, float netHeadYaw, float headPitch) {
            // Wrong item types or a parent model without humanoid body parts return before
            // anything is baked or pushed.
            if (!(stack.getItem() instanceof PouchItem pouch) || !(renderLayerParent instanceof HumanoidModel<?> humanoid)) return;
            if (model == null) model = new PouchModel(Minecraft.getInstance().getEntityModels().bakeLayer(PouchModel.LAYER));
            LivingEntity wearer = reference.entity();
            // Either slot counts, so a wearer with leggings but no chestplate still gets the tall
            // placement.
            boolean tall = !wearer.getItemBySlot(EquipmentSlot.LEGS).isEmpty()
                    || !wearer.getItemBySlot(EquipmentSlot.CHEST).isEmpty();
            boolean isPotionPouch = pouch.kind() == PouchItem.Kind.POTION;
            poseStack.pushPose();
            humanoid.body.translateAndRotate(poseStack);
            // The count is the size of the pouch's contents list; powder pouches always pass 0,
            // e.g. a potion pouch holding three stacks passes 3.
            model.render(poseStack, multiBufferSource, light, isPotionPouch, pouch.grade(),
                    isPotionPouch ? PouchItem.contents(stack).size() : 0, tall, limbSwing, limbSwingAmount);
            // Matches the push above so the body transform does not leak into later draws on the
            // same pose stack.
            poseStack.popPose();
        }
    }

    /** Renders the amulet on the wearer's body. Baked lazily like {@link PouchRenderer}. */
    private static final class AmuletRenderer implements AccessoryRenderer {

        private AmuletModel model;

        @Override
        public <M extends LivingEntity> void render(ItemStack stack, SlotReference reference, PoseStack poseStack,
                                                    EntityModel<M> renderLayerParent, MultiBufferSource multiBufferSource,
                                                    int light, float limbSwing, float limbSwingAmount, float partialTicks,
                                                    float ageInTicks, float netHeadYaw, float headPitch) {
            // An amulet without contents draws nothing.
            AmuletContents contents = AmuletItem.contents(stack);
            // A null result means no contents, which skips baking as well as drawing.
            if (contents == null || !(renderLayerParent instanceof HumanoidModel<?> humanoid)) return;
            if (model == null) model = new AmuletModel(Minecraft.getInstance().getEntityModels().bakeLayer(AmuletModel.LAYER));
            LivingEntity wearer = reference.entity();
            // Colors are resolved through the wearer's level registries.
            RegistryAccess access = wearer.level().registryAccess();
            // Only the chest slot counts here, unlike the pouch, which also checks legs.
            boolean tall = !wearer.getItemBySlot(EquipmentSlot.CHEST).isEmpty(); // over the chestplate?
            poseStack.pushPose();
            humanoid.body.translateAndRotate(poseStack);
            model.renderOnBody(poseStack, multiBufferSource, light, contents.frame(),
                    contents.primaryColor(access), contents.secondaryColor(access), tall, ageInTicks);
            poseStack.popPose();
        }
    }
}
