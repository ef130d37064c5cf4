// Stand-in for Minecraft's SoundType (the real one is not served here; sounds are not played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType SWEET_BERRY_BUSH = new SoundType("sweet_berry_bush");
    public static final SoundType LILY_PAD = new SoundType("lily_pad");
    public static final SoundType WET_GRASS = new SoundType("wet_grass");
    public static final SoundType VINE = new SoundType("vine");
    public static final SoundType GLOW_LICHEN = new SoundType("glow_lichen");
    public static final SoundType BONE_BLOCK = new SoundType("bone_block");
    public static final SoundType SHROOMLIGHT = new SoundType("shroomlight");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType AZALEA_LEAVES = new SoundType("azalea_leaves");
    public static final SoundType MOSS_CARPET = new SoundType("moss_carpet");
    public static final SoundType MOSS = new SoundType("moss");
    public static final SoundType ROOTED_DIRT = new SoundType("rooted_dirt");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType DECORATED_POT = new SoundType("decorated_pot");

    private final String name;

    public SoundType(String name) { this.name = name; }

    /**
     * Fixed at 1.0 here. Minecraft's SoundType returns the volume given at construction and also
     * carries break, step, place, hit and fall sounds.
     */
    public float getVolume() { return 1.0F; }

    public float getPitch() { return 1.0F; }

    @Override
    public String toString() { return "SoundType{" + name + "}"; }
}
