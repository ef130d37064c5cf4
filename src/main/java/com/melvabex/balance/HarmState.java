package com.melvabex.balance;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Per-player harm bookkeeping: pressure and its decay clock, the restore cooldown, the passive
 * recovery clock and the fractional balance debt.
 */
public final class HarmState {
    /**
     * Every field is optional with a zero default, so partial data still decodes. BalanceManager
     * treats a zero lastUpdate or lastPassive as a clock not yet started.
     */
    public static final Codec<HarmState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("pressure", 0F).forGetter(state -> state.pressure),
            Codec.LONG.optionalFieldOf("last_update", 0L).forGetter(state -> state.lastUpdate),
            Codec.LONG.optionalFieldOf("next_restore", 0L).forGetter(state -> state.nextRestore),
            Codec.LONG.optionalFieldOf("last_passive", 0L).forGetter(state -> state.lastPassive),
            Codec.FLOAT.optionalFieldOf("debt", 0F).forGetter(state -> state.debt)
    ).apply(instance, (pressure, lastUpdate, nextRestore, lastPassive, debt) ->
            new HarmState(pressure, lastUpdate, nextRestore, lastPassive, debt)));

    /** Accumulated harm pressure (weighted, decays over game time). */
    float pressure;
    /** Last time pressure decayed. */
    long lastUpdate;
    /** When replanting/transmuting can next happen to restore nature balance. */
    long nextRestore;
    /** Last time passive recovery ticked. */
    long lastPassive;
    /**
     * Pending balance loss: pressure over the tolerance line is collected here and flushed
     * into the actual balance in whole points, the fractional part carried over.
     */
    float debt;

    /**
     * A new state starts with all fields zero. BalanceManager mutates the fields directly.
     */
    public HarmState() {}

    /**
     * Only the codec uses this constructor.
     */
    private HarmState(float pressure, long lastUpdate, long nextRestore, long lastPassive, float debt) {
        this.pressure = pressure;
        this.lastUpdate = lastUpdate;
        this.nextRestore = nextRestore;
        this.lastPassive = lastPassive;
        this.debt = debt;
    }

    public float pressure() {
        return pressure;
    }
}
