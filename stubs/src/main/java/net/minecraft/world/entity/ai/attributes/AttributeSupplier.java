// Stand-in for Minecraft's AttributeSupplier (the real one is not served here).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, AttributeInstance> instances;

    AttributeSupplier(Map<Holder<Attribute>, AttributeInstance> instances) { this.instances = Map.copyOf(instances); }

    public static Builder builder() { return new Builder(); }

    @Nullable public AttributeInstance create(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.replaceFrom(template);
        return instance;
    }
    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }
    /** The value, or the attribute's default when the type has no such attribute. */
    public double getValue(Holder<Attribute> attribute) {
        // For an attribute the type lacks, the game's supplier throws IllegalArgumentException
        // instead, and getBaseValue below differs the same way.
        AttributeInstance i = instances.get(attribute);
        return i != null ? i.getValue() : attribute.value().getDefaultValue();
    }
    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance i = instances.get(attribute);
        return i != null ? i.getBaseValue() : attribute.value().getDefaultValue();
    }

    public static class Builder {
        private final Map<Holder<Attribute>, AttributeInstance> builder = new HashMap<>();

        public Builder() {}
        public Builder(AttributeSupplier from) { builder.putAll(from.instances); }
        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> attribute, double value) {
            // Template changes pass silently here, while the game's builder makes instances that
            // throw when changed after build.
            AttributeInstance instance = new AttributeInstance(attribute, i -> {});
            instance.setBaseValue(value);
            builder.put(attribute, instance);
            return this;
        }
        public boolean hasAttribute(Holder<Attribute> attribute) { return builder.containsKey(attribute); }
        public AttributeSupplier build() { return new AttributeSupplier(builder); }
    }
}
