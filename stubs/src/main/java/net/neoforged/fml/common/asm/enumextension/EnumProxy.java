// Stand-in for FML's EnumProxy (the real one is not served here): no enum is extended at runtime.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

import javax.annotation.Nullable;

public final class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    @Nullable
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    /** The extended constant; the stand-in host cannot add one, so this is the hook a host sets (null if none). */
    @Nullable
    public T getValue() { return value; }

    public void setValue(@Nullable T value) { this.value = value; }
}
