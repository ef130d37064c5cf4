// Stand-in for Minecraft's RandomPatchConfiguration (the real one is not served here).
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public record RandomPatchConfiguration(int tries, int xzSpread, int ySpread, Holder<PlacedFeature> feature) implements FeatureConfiguration {
    /**
     * This stub rejects tries above 4096 and spreads above 64; Minecraft's codec only requires
     * tries to be positive and spreads non-negative.
     */
    public static final Codec<RandomPatchConfiguration> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(1, 4096).optionalFieldOf("tries", 128).forGetter(RandomPatchConfiguration::tries),
            Codec.intRange(0, 64).optionalFieldOf("xz_spread", 7).forGetter(RandomPatchConfiguration::xzSpread),
            Codec.intRange(0, 64).optionalFieldOf("y_spread", 3).forGetter(RandomPatchConfiguration::ySpread),
            PlacedFeature.CODEC.fieldOf("feature").forGetter(RandomPatchConfiguration::feature)
    ).apply(i, RandomPatchConfiguration::new));
}
