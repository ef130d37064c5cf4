// Stand-in for the Accessories mod's SlotTypeLoader (the real one is not served here): the slot
// types it ships (one place each), changed by data/<mod id>/accessories/slot/<name>.json files of the
// loaded mods: {"amount": n, "operation": "set"|"add"} ("set" when left out).
package io.wispforest.accessories.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.wispforest.accessories.api.slot.SlotType;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * Slot amounts come from mod jar resources read through the class loader, not from data packs as
 * in Accessories.
 */
public final class SlotTypeLoader {
    private static final List<String> SHIPPED = List.of("necklace", "belt", "ring", "back", "hat", "cape", "charm", "hand");

    private SlotTypeLoader() {}

    /**
     * The level is ignored, unlike Accessories, which picks the client or server slot types by the
     * level's side.
     */
    public static Map<String, SlotType> getSlotTypes(Level level) {
        Map<String, SlotType> types = new LinkedHashMap<>();
        for (String name : SHIPPED) types.put(name, new SlotType(name, amount(name)));
        return Collections.unmodifiableMap(types);
    }

    @Nullable public static SlotType getSlotType(Level level, String name) { return getSlotTypes(level).get(name); }

    private static int amount(String name) {
        int[] amount = {1};
        ModList.get().forEachModContainer((namespace, container) -> {
            String path = "data/" + namespace + "/accessories/slot/" + name + ".json";
            try (InputStream in = SlotTypeLoader.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                int value = json.has("amount") ? json.get("amount").getAsInt() : 0;
                boolean add = json.has("operation") && "add".equalsIgnoreCase(json.get("operation").getAsString());
                amount[0] = add ? amount[0] + value : value;
            } catch (Exception e) {
                throw new IllegalStateException("Bad accessories slot file " + path, e);
            }
        });
        return amount[0];
    }
}
