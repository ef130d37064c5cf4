// Stand-in for Minecraft's DifficultyInstance (the real one is not served here): a plain effective difficulty.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        this.effective = base == Difficulty.PEACEFUL ? 0.0F : base.getId() * 0.75F + 0.25F;
    }

    public Difficulty getDifficulty() { return base; }
}
