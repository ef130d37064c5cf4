// Stand-in for NeoForge's RegisterGuiLayersEvent (the real one is not served here): keeps the layers in
// their drawing order.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers;
    private final Map<ResourceLocation, Integer> above = new java.util.HashMap<>();

    public RegisterGuiLayersEvent(List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers) { this.layers = layers; }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).getKey().equals(id)) return i;
        throw new IllegalArgumentException("No gui layer " + id);
    }

    private void check(ResourceLocation id) {
        for (var e : layers) if (e.getKey().equals(id)) throw new IllegalArgumentException("Gui layer " + id + " registered twice");
    }

    /** Above the other layer and above the layers registered above it before. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        check(id);
        int count = above.merge(other, 1, Integer::sum);
        layers.add(indexOf(other) + count, Map.entry(id, layer));
    }
}
