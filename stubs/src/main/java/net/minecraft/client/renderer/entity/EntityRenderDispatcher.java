// Stand-in for Minecraft's EntityRenderDispatcher (the real one is not served here): keeps the renderers
// built from the registered providers.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    public Camera camera = new Camera();

    public Quaternionf cameraOrientation() { return camera.rotation(); }

    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }

    /**
     * Looks up by entity type alone, even for players, whose renderer Minecraft picks by skin
     * model.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }
}
