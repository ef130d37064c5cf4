/*
 * Checks whether a level's current time of day falls in a named window. The night and dawn bounds
 * come from the common config on every call, so changes to those values apply without reloading
 * plants. DAY is defined as the complement of the night window.
 */
package com.melvabex.plant;

import com.melvabex.config.BonConfig;
import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;

/** Time-of-day windows over the level's clock, thresholds read from the common config. */
public enum TimeCondition implements StringRepresentable {
    ANY("any"),
    DAY("day"),
    NIGHT("night"),
    DAWN("dawn");

    public static final Codec<TimeCondition> CODEC = StringRepresentable.fromEnum(TimeCondition::values);

    private final String name;

    TimeCondition(String name) {
        this.name = name;
    }

    public boolean test(Level level) {
        if (this == ANY) {
            return true;
        }
        // Only natural dimensions have a meaningful day cycle; no non-ANY condition holds elsewhere.
        if (!level.dimensionType().natural()) {
            // So a DAY or NIGHT pot effect never activates in dimensions without a natural cycle.
            return false;
        }
        // Reduces the running day time to a tick within the current 24000-tick day.
        int time = (int) (level.getDayTime() % 24000L);
        BonConfig.Common cfg = BonConfig.COMMON;
        return switch (this) {
            case ANY -> true;
            case DAY -> !inWindow(time, cfg.nightStart.getAsInt(), cfg.nightEnd.getAsInt());
            case NIGHT -> inWindow(time, cfg.nightStart.getAsInt(), cfg.nightEnd.getAsInt());
            case DAWN -> inWindow(time, cfg.dawnStart.getAsInt(), cfg.dawnEnd.getAsInt());
        };
    }

    private static boolean inWindow(int time, int start, int end) {
        // Start is inclusive and end exclusive. When start exceeds end, the window wraps past
        // midnight: with start 23000 and end 1000, time 23500 and 500 match but 12000 does not.
        return start <= end ? time >= start && time < end : time >= start || time < end;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
