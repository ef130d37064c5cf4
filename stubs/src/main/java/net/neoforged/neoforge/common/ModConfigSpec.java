// Stand-in for NeoForge's ModConfigSpec (the real one is not served here): values held in memory.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Every value of this spec in definition order (for the stand-in config screen). */
    public List<ConfigValue<?>> entries() { return values; }

    public boolean isLoaded() { return loaded; }

    /** Loads the spec: every value starts at its default (no file is read here). */
    public void load() {
        if (!loaded) {
            // Resets every value to its default, so anything set before loading is lost; NeoForge
            // instead fills the values from the config file.
            values.forEach(ConfigValue::reset);
            loaded = true;
        }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";
        private ModConfigSpec spec;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(this, key, def, min, max));
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(this, key, def, min, max));
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(this, key, def));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            spec = new ModConfigSpec(values);
            return spec;
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Builder builder;
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private T value;

        ConfigValue(Builder builder, String key, T defaultValue) {
            this.builder = builder;
            List<String> p = new ArrayList<>(builder.path);
            p.add(key);
            this.path = List.copyOf(p);
            this.comment = builder.comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        @Override
        public T get() {
            if (builder.spec == null || !builder.spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        public T getRaw() { return value; }

        /**
         * Accepts a value even before the spec is built or loaded, where NeoForge's set throws.
         */
        public void set(T value) { this.value = value; }

        /**
         * Empty in this stub; NeoForge's save writes the value to the config file.
         */
        public void save() {
        }

        void reset() { value = defaultValue; }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        public final int min;
        public final int max;

        IntValue(Builder builder, String key, int def, int min, int max) {
            super(builder, key, def);
            this.min = min;
            this.max = max;
        }

        public int getAsInt() { return get(); }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        public final double min;
        public final double max;

        DoubleValue(Builder builder, String key, double def, double min, double max) {
            super(builder, key, def);
            this.min = min;
            this.max = max;
        }

        public double getAsDouble() { return get(); }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String key, boolean def) {
            super(builder, key, def);
        }

        public boolean getAsBoolean() { return get(); }
    }
}
