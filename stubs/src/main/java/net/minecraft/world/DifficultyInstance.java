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
    public float getEffectiveDifficulty() { return effective; }
    public boolean isHard() { return effective >= Difficulty.HARD.getId(); }
    public boolean isHarderThan(float value) { return effective > value; }
    public float getSpecialMultiplier() { return Math.max(0.0F, Math.min(1.0F, (effective - 2.0F) / 2.0F)); }
}
