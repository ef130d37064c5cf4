package com.melvabex.garden;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Chunk data attachment: which soil blocks in this chunk are enriched,
 * with what substrate, and how many charges are left, keyed by the soil
 * position.
 */
public final class SoilData {

    /** What enriches a soil block and how much of it is left. */
    public record Enrichment(Item substrate, int charges) {
    }

    private record Entry(BlockPos pos, Item substrate, int charges) {
        /**
         * Stored charges must be 1 to 64; an entry outside that range fails to decode. Entries at
         * zero or below never reach storage because set removes them.
         */
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Entry::pos),
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("substrate").forGetter(Entry::substrate),
                Codec.intRange(1, 64).fieldOf("charges").forGetter(Entry::charges)
        ).apply(instance, Entry::new));
    }

    /**
     * The data is saved as a list of entries and rebuilt into a map keyed by soil position.
     */
    public static final Codec<SoilData> CODEC =
            Entry.CODEC.listOf().xmap(SoilData::new, SoilData::entries);

    private final Map<BlockPos, Enrichment> soils = new HashMap<>();

    public SoilData() {
    }

    private SoilData(List<Entry> entries) {
        for (Entry entry : entries) {
            // If a position appears twice, the later entry overwrites the earlier.
            soils.put(entry.pos(), new Enrichment(entry.substrate(), entry.charges()));
        }
    }

    private List<Entry> entries() {
        // HashMap order is unspecified, so the saved list order can vary between saves.
        return soils.entrySet().stream()
                .map(entry -> new Entry(entry.getKey(), entry.getValue().substrate(), entry.getValue().charges()))
                .toList();
    }

    public boolean isEmpty() {
        return soils.isEmpty();
    }

    @Nullable
    public Enrichment get(BlockPos soilPos) {
        // Returns null when the position is not enriched. Lookup is by coordinates, so a mutable
        // position works as the key.
        return soils.get(soilPos);
    }

    /** Removes the enrichment when charges reach zero or below. */
    public void set(BlockPos soilPos, Item substrate, int charges) {
        if (charges <= 0) {
            soils.remove(soilPos);
        } else {
            // Stored keys are made immutable so that a mutable position changed later cannot
            // corrupt the map.
            soils.put(soilPos.immutable(), new Enrichment(substrate, charges));
        }
    }

    /** @return true when an enrichment was removed. */
    public boolean remove(BlockPos soilPos) {
        // Removing a position that isn't present does nothing and returns false.
        return soils.remove(soilPos) != null;
    }
}
