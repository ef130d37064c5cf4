// Stand-in for Minecraft's RenderType (the real one is not served here): a named type, nothing drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    public RenderType(String name) { super(name); }

    public String name() { return name; }

    /**
     * Builds a new instance on each call, so two calls with one texture give different objects,
     * while Minecraft caches one type per texture.
     */
    private static RenderType of(String name, ResourceLocation texture) { return new RenderType(name + "[" + texture + "]"); }

    private static final RenderType SOLID = new RenderType("solid"), CUTOUT = new RenderType("cutout"),
            CUTOUT_MIPPED = new RenderType("cutout_mipped"), TRANSLUCENT = new RenderType("translucent");

    public static RenderType solid() { return SOLID; }

    public static RenderType cutout() { return CUTOUT; }

    public static RenderType translucent() { return TRANSLUCENT; }

    public static RenderType entityCutout(ResourceLocation t) { return of("entity_cutout", t); }

    public static RenderType entityCutoutNoCull(ResourceLocation t) { return of("entity_cutout_no_cull", t); }

    public static RenderType entityTranslucent(ResourceLocation t) { return of("entity_translucent", t); }

    public static RenderType entityTranslucentCull(ResourceLocation t) { return of("entity_translucent_cull", t); }

    public static RenderType entityTranslucentEmissive(ResourceLocation t) { return of("entity_translucent_emissive", t); }

    public static RenderType eyes(ResourceLocation t) { return of("eyes", t); }

    public static RenderType outline(ResourceLocation t) { return of("outline", t); }

    /**
     * Only the name and state are kept, and the format, mode, buffer size and both flags are
     * dropped, while Minecraft uses them to set up the vertex buffer.
     */
    public static CompositeRenderType create(String name, com.mojang.blaze3d.vertex.VertexFormat format, VertexFormat.Mode mode,
                                             int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, state);
    }

    public static final class CompositeRenderType extends RenderType {
        public final CompositeState state;

        CompositeRenderType(String name, CompositeState state) {
            super(name);
            this.state = state;
        }
    }

    public static final class CompositeState {
        final java.util.List<RenderStateShard> states;

        CompositeState(java.util.List<RenderStateShard> states) { this.states = states; }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final java.util.List<RenderStateShard> states = new java.util.ArrayList<>();

            private Builder add(RenderStateShard s) { states.add(s); return this; }

            public Builder setShaderState(RenderStateShard s) { return add(s); }

            public Builder setTextureState(RenderStateShard s) { return add(s); }

            public Builder setTransparencyState(RenderStateShard s) { return add(s); }

            public Builder setCullState(RenderStateShard s) { return add(s); }

            public Builder setLightmapState(RenderStateShard s) { return add(s); }

            public Builder setOverlayState(RenderStateShard s) { return add(s); }

            public Builder setWriteMaskState(RenderStateShard s) { return add(s); }

            /**
             * The outline flag is ignored here, while Minecraft uses it to pick the outline mode.
             */
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(states); }
        }
    }
}
