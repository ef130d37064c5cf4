// Stand-in for FML's ModList (the real one is not served here): the mods the stand-in loader started.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public int size() { return mods.size(); }

    public void forEachModContainer(BiConsumer<String, ModContainer> consumer) { mods.forEach(consumer); }

    /** Stand-in loader's hook: adds a loaded mod. */
    public void add(ModContainer container) { mods.put(container.getModId(), container); }
}
