package com.melvabex.client.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** Shared helpers for idle animation timing. */
public final class Idle {

    private Idle() {}

    /** A stable id-derived offset in {@code [0, 1000)}, so creatures don't animate in sync. */
    public static float offset(Entity entity, int salt) {
        // floorMod keeps the result in [0, 1000) even for negative ids or an overflowed product.
        // For example, id 5 and salt 1 give 1632, so 632.
        return Math.floorMod(entity.getId() * 131 + salt * 977, 1000);
    }

    /**
     * Eases a window of {@code length} at the start of every {@code period}-long cycle: 0 outside
     * the window, 1 through its middle, with smoothstep ramps over the first and last fifth.
     */
    public static float window(float age, float period, float length) {
        // Phase lies in [0, period), negative ages included. For example, age 250 and period 100
        // give 50.
        float phase = age - Mth.floor(age / period) * period;
        if (phase >= length) return 0.0F;
        float fraction = phase / length;
        // Edge rises 0→1 over the first fifth and falls over the last. For example, fraction 0.1
        // gives edge 0.5, which eases to 0.5.
        float edge = Math.min(1.0F, Math.min(fraction, 1.0F - fraction) / 0.2F);
        return edge * edge * (3.0F - 2.0F * edge);
    }

    /** Linear 0→1 across the active part of each cycle, 0 otherwise. */
    public static float progress(float age, float period, float length) {
        float phase = age - Mth.floor(age / period) * period;
        return phase >= length ? 0.0F : phase / length;
    }

    /** Which of {@code count} options is rolled for the cycle containing {@code age}. */
    public static int pick(float age, float period, int count) {
        int cycle = Mth.floor(age / period);
        // The prime multiplier scatters consecutive cycles. count must be positive, or floorMod
        // throws. Cycle 0 always yields 13 mod count.
        return Math.floorMod(cycle * 7919 + 13, count);
    }

    /** Smoothstep of {@code t} clamped to {@code [0, 1]}. */
    public static float ease(float t) {
        float clamped = Mth.clamp(t, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }
}
