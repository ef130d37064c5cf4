package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.client.journal.JournalScreen;
import com.melvabex.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The journal, held open, in the world.
 *
 * <p>Tracks how far each player's journal is open and renders it opening in the
 * hand, with the holding arm raised to the read pose.
 */
public final class JournalHeld {

    /**
     * The journal opens or closes in steps of 1/6 per tick, so a full transition takes 6 ticks.
     */
    private static final float OPEN_TICKS = 6f;
    /** The spine axis, in block pixels: the line the two covers part along. */
    private static final float HINGE_X = 3f, HINGE_Z = 8.5f;
    /**
     * Each cover turns by this much, so a fully open book has 156 degrees between its covers.
     */
    private static final float HALF_OPEN = 78f;
    /**
     * The whole book turns by this much about the hinge, scaled by openness.
     */
    private static final float TURN = -90f;

    private static final ItemTransform THIRD_PERSON_READ =
            transform(6.92f, -22.92f, 0, 2.4f, -2.09f, 0.24f, 0.50f);
    private static final ItemTransform FIRST_PERSON_READ =
            transform(12, 0, 0, -4.5f, 4.5f, -1, 0.55f);

    static final ModelResourceLocation HELD =
            ModelResourceLocation.standalone(MelvaBex.id("item/botanical_journal_held"));
    static final ModelResourceLocation FRONT =
            ModelResourceLocation.standalone(MelvaBex.id("item/botanical_journal_3d_front"));
    static final ModelResourceLocation BACK =
            ModelResourceLocation.standalone(MelvaBex.id("item/botanical_journal_3d_back"));
    static final ModelResourceLocation SPINE =
            ModelResourceLocation.standalone(MelvaBex.id("item/botanical_journal_3d_spine"));

    /** When set, the local player holding the journal counts as reading it. */
    public static boolean posed;

    /** Per entity id: openness at the previous tick and at this tick. */
    private static final Map<Integer, float[]> OPEN = new HashMap<>();
    /** The living entity currently being rendered, or null outside a living render. */
    private static LivingEntity drawing;

    private JournalHeld() {}

    /**
     * Rotation is in degrees and translation is in block pixels, converted to blocks. For example,
     * 2.4 px becomes 0.15. Scale is uniform.
     */
    private static ItemTransform transform(float rx, float ry, float rz, float tx, float ty, float tz, float s) {
        return new ItemTransform(new Vector3f(rx, ry, rz),
                new Vector3f(tx / 16f, ty / 16f, tz / 16f), new Vector3f(s, s, s));
    }

    private static boolean reading(LivingEntity entity) {
        Minecraft minecraft = Minecraft.getInstance();
        // The local player counts as reading while the journal screen is open or posed is set, but
        // only while holding the journal. Other entities count only while using it.
        if (entity == minecraft.player && (minecraft.screen instanceof JournalScreen || posed) && holds(entity)) {
            return true;
        }
        return entity.isUsingItem() && entity.getUseItem().is(ModItems.BOTANICAL_JOURNAL.get());
    }

    private static boolean holds(LivingEntity entity) {
        return entity.getMainHandItem().is(ModItems.BOTANICAL_JOURNAL.get())
                || entity.getOffhandItem().is(ModItems.BOTANICAL_JOURNAL.get());
    }

    /** 0 closed, 1 open, smoothed over the transition so neither end snaps. */
    public static float openness(LivingEntity entity, float pt) {
        float[] open = OPEN.get(entity.getId());
        // An entity with no entry is fully closed.
        if (open == null) return 0;
        float t = Mth.lerp(pt, open[0], open[1]);
        // Smoothstep eases both ends. For example, t 0.25 gives 0.156 and t 0.5 gives 0.5.
        return t * t * (3 - 2 * t);
    }

    /**
     * Whether the local player's journal is open far enough to read. True when
     * there is no player or the player does not hold the journal.
     */
    public static boolean readyToRead() {
        Player player = Minecraft.getInstance().player;
        // A partial tick of 0 reads the previous tick's openness.
        return player == null || !holds(player) || openness(player, 0) > 0.92f;
    }

    // ---- Events ----

    @EventBusSubscriber(modid = "melvabex", value = Dist.CLIENT)
    public static final class Events {
        private Events() {}

        @SubscribeEvent
        public static void onTick(ClientTickEvent.Post event) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.level == null) {
                // Without a level no entity can hold the journal, so all state is dropped.
                OPEN.clear();
                return;
            }
            // Smooth toward the target so the states blend rather than pop, and
            // drop anyone fully closed so the map does not accrete forever.
            Map<Integer, float[]> next = new HashMap<>();
            for (Player player : minecraft.level.players()) {
                // A player with no entry starts from closed at both ticks.
                float[] open = OPEN.getOrDefault(player.getId(), new float[2]);
                float target = reading(player) ? 1 : 0;
                // The change per tick is clamped to plus or minus 1/6.
                float now = open[1] + Mth.clamp(target - open[1], -1f / OPEN_TICKS, 1f / OPEN_TICKS);
                // An entry that has just reached 0 is kept one more tick so interpolation can ease
                // it shut. Players no longer in the level are dropped because the map is rebuilt
                // from scratch.
                if (now > 0 || open[1] > 0) next.put(player.getId(), new float[] {open[1], now});
            }
            OPEN.clear();
            OPEN.putAll(next);
        }

        @SubscribeEvent
        public static void beforeLiving(RenderLivingEvent.Pre<?, ?> event) {
            // The item renderer has no holder in third person, so the entity being rendered is
            // recorded here.
            drawing = event.getEntity();
        }

        @SubscribeEvent
        public static void afterLiving(RenderLivingEvent.Post<?, ?> event) {
            drawing = null;
        }
    }

    @EventBusSubscriber(modid = "melvabex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void registerModels(ModelEvent.RegisterAdditional event) {
            event.register(HELD);
            event.register(FRONT);
            event.register(BACK);
            event.register(SPINE);
        }

        @SubscribeEvent
        public static void registerExtensions(RegisterClientExtensionsEvent event) {
            event.registerItem(new IClientItemExtensions() {
                private Renderer renderer;

                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // The renderer is built on first request and reused after that.
                    if (renderer == null) renderer = new Renderer(Minecraft.getInstance());
                    return renderer;
                }

                @Override
                public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                    // The read pose applies while an entry exists: opening, open or closing. Null
                    // otherwise leaves the default pose.
                    return OPEN.containsKey(entity.getId()) ? ArmPoses.journalRead() : null;
                }
            }, ModItems.BOTANICAL_JOURNAL.get());
        }
    }

    /** Carries a held arm smoothly between its carried pose and the read pose, by openness. */
    static void raiseArm(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        float open = openness(entity, Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true));
        boolean right = arm == HumanoidArm.RIGHT;
        ModelPart part = right ? model.rightArm : model.leftArm;
        // The carried pose is half the arm's current pitch, lowered by a further tenth of pi (18
        // degrees). The read pose is -1.45 rad.
        float rest = part.xRot * 0.5f - 0.31415927f;
        part.xRot = Mth.lerp(open, rest, -1.45f);
        part.yRot = Mth.lerp(open, 0, right ? -0.4f : 0.4f);
        part.zRot = 0;
    }

    /** Draws the journal from its spine and cover models, opened by the holder's openness. */
    static final class Renderer extends BlockEntityWithoutLevelRenderer {
        private final Minecraft minecraft;

        Renderer(Minecraft minecraft) {
            super(minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels());
            this.minecraft = minecraft;
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                                 MultiBufferSource buffers, int light, int overlay) {
            // Only hand contexts open the book. In the GUI, on the ground and in frames it always
            // renders closed.
            boolean hand = context.firstPerson() || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                    || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
            // In third person the holder is whichever living entity is mid-render, and it is null
            // outside a living render.
            LivingEntity holder = context.firstPerson() ? minecraft.player : drawing;
            float open = hand && holder != null
                    ? openness(holder, minecraft.getTimer().getGameTimeDeltaPartialTick(true)) : 0;

            pose.pushPose();
            // At zero openness the closed display transform is left unchanged.
            if (open > 0) towardsReading(pose, context, open);

            ModelManager models = minecraft.getModelManager();
            // The glint is added only when the stack has foil.
            VertexConsumer consumer = ItemRenderer.getFoilBufferDirect(
                    buffers, Sheets.cutoutBlockSheet(), true, stack.hasFoil());
            ItemRenderer items = minecraft.getItemRenderer();

            // Each part is turned about the spine hinge: move to the hinge here,
            // turn, and move back inside draw. The covers turn in opposite directions.
            pose.translate(HINGE_X / 16f, 0, HINGE_Z / 16f);
            pose.mulPose(Axis.YP.rotationDegrees(TURN * open));
            draw(items, models.getModel(SPINE), stack, pose, consumer, light, overlay, 0);
            draw(items, models.getModel(FRONT), stack, pose, consumer, light, overlay, HALF_OPEN * open);
            draw(items, models.getModel(BACK), stack, pose, consumer, light, overlay, -HALF_OPEN * open);

            pose.popPose();
        }

        private static void draw(ItemRenderer items, BakedModel model, ItemStack stack, PoseStack pose,
                                 VertexConsumer consumer, int light, int overlay, float angle) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(angle));
            // Moving back after the turn makes the rotation pivot on the hinge rather than on the
            // model origin.
            pose.translate(-HINGE_X / 16f, 0, -HINGE_Z / 16f);
            items.renderModelLists(model, stack, light, overlay, pose, consumer);
            pose.popPose();
        }

        /**
         * Carries the closed model matrix toward the read matrix: the step between
         * the two is split into translation, rotation and scale, each applied by
         * the given openness.
         */
        private void towardsReading(PoseStack pose, ItemDisplayContext context, float open) {
            ItemTransform closed = minecraft.getModelManager().getModel(HELD).getTransforms().getTransform(context);
            ItemTransform read = context.firstPerson() ? FIRST_PERSON_READ : THIRD_PERSON_READ;
            // In left-hand contexts the transforms are mirrored, so both ends of the step are
            // built the same way.
            boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

            Matrix4f from = matrix(closed, left);
            Matrix4f to = matrix(read, left);
            // Step is from⁻¹ · to, so from · step equals to. It is applied on top of the closed
            // transform already in the pose: the identity at open 0, the full read transform at
            // open 1.
            Matrix4f step = from.invert(new Matrix4f()).mul(to);

            Vector3f translation = step.getTranslation(new Vector3f());
            Vector3f scale = step.getScale(new Vector3f());
            // The rotation is normalized because the matrix also carries scale.
            Quaternionf rotation = step.getUnnormalizedRotation(new Quaternionf()).normalize();

            pose.translate(translation.x * open, translation.y * open, translation.z * open);
            // Slerping from the identity turns only the given fraction of the way.
            pose.mulPose(new Quaternionf().slerp(rotation, open));
            // Only the x scale is used, since the read transforms scale all three axes equally.
            float s = Mth.lerp(open, 1, scale.x);
            pose.scale(s, s, s);
        }

        /** The display transform, followed by the -0.5 centring offset. */
        private static Matrix4f matrix(ItemTransform transform, boolean left) {
            PoseStack stack = new PoseStack();
            transform.apply(left, stack);
            stack.translate(-0.5f, -0.5f, -0.5f);
            return new Matrix4f(stack.last().pose());
        }
    }
}
