// Stand-in for Minecraft's CriterionTrigger (the real one is not served here): reads its criteria's conditions.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T> {
    Codec<T> codec();
}
