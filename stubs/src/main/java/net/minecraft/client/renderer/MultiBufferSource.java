// Stand-in for Minecraft's MultiBufferSource (the real one is not served here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The stand-in's source: every type gets a consumer that only counts the vertices it takes. */
    final class Counting implements MultiBufferSource {
        public final java.util.Map<String, VertexConsumer.Counting> buffers = new java.util.LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type.name(), n -> new VertexConsumer.Counting());
        }

        public int vertices() { return buffers.values().stream().mapToInt(c -> c.vertices).sum(); }
    }
}
