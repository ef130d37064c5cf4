// Stand-in for Minecraft's EntityPredicate (the real one is not served here): its "type" field only.
package net.minecraft.advancements.critereon;

import java.util.Optional;
import javax.annotation.Nullable;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Only the "type" condition is decoded and tested in this stub, unlike Minecraft's
 * EntityPredicate, which also checks conditions such as location, effects and equipment.
 */
public record EntityPredicate(Optional<HolderSet<EntityType<?>>> entityType) {
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.ENTITY_TYPE).optionalFieldOf("type").forGetter(EntityPredicate::entityType)
    ).apply(i, EntityPredicate::new));

    public boolean matches(ServerPlayer player, @Nullable Entity entity) {
        return entity != null && (entityType.isEmpty() || entityType.get().contains(entity.getType().builtInRegistryHolder()));
    }
}
