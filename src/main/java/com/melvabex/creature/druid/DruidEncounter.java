package com.melvabex.creature.druid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.UUIDUtil;

/** A player's druid encounter: how far the hunt has come, and which druid is in it now. */
public final class DruidEncounter {
    /**
     * Missing fields fall back to defaults; stage -1 keeps the first reading after load silent.
     */
    public static final Codec<DruidEncounter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("stage", -1).forGetter(encounter -> encounter.stage),
        Codec.LONG.optionalFieldOf("next_event", 0L).forGetter(encounter -> encounter.nextEvent),
        Codec.LONG.optionalFieldOf("respite_until", 0L).forGetter(encounter -> encounter.respiteUntil),
        UUIDUtil.CODEC.optionalFieldOf("druid").forGetter(encounter -> Optional.ofNullable(encounter.druid))
    ).apply(instance, (stage, nextEvent, respiteUntil, druid) ->
        new DruidEncounter(stage, nextEvent, respiteUntil, druid)));

    /**
     * Compared against the balance stage to detect changes.
     */
    int stage = -1; // -1 = not yet consulted
    long nextEvent;    // when the choreography next moves (signs, apparitions…)
    long respiteUntil; // the true hunt stands down until then
    /**
     * The druid currently in play, or null.
     */
    @Nullable UUID druid;

    public DruidEncounter() {}

    /**
     * The codec hands the druid over as an Optional; an empty one becomes null.
     */
    private DruidEncounter(int stage, long nextEvent, long respiteUntil, Optional<UUID> druid) {
        this.stage = stage;
        this.nextEvent = nextEvent;
        this.respiteUntil = respiteUntil;
        this.druid = druid.orElse(null);
    }

    public long respiteUntil() {
        return respiteUntil;
    }
}
