// Stand-in for Minecraft's DeltaTracker (the real one is not served here): frames fall on whole ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 0; }
        @Override public float getGameTimeDeltaTicks() { return 0; }
        @Override public float getRealtimeDeltaTicks() { return 0; }
    };

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    float getRealtimeDeltaTicks();
}
