// Stand-in for Minecraft's MobCategory (the real one is not served here).
package net.minecraft.world.entity;

/**
 * Unlike the game's enum, these constants carry no despawn distances.
 */
public enum MobCategory {
    MONSTER("monster", 70, false, false), CREATURE("creature", 10, true, true), AMBIENT("ambient", 15, true, false),
    AXOLOTLS("axolotls", 5, true, false), UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false),
    WATER_CREATURE("water_creature", 5, true, false), WATER_AMBIENT("water_ambient", 20, true, false), MISC("misc", -1, true, true);

    private final String name;
    private final int max;
    private final boolean friendly, persistent;

    MobCategory(String name, int max, boolean friendly, boolean persistent) {
        this.name = name; this.max = max; this.friendly = friendly; this.persistent = persistent;
    }
    public String getName() { return name; }
    public int getMaxInstancesPerChunk() { return max; }
    public boolean isFriendly() { return friendly; }
    public boolean isPersistent() { return persistent; }
}
