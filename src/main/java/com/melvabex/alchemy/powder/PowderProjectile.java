/*
 * Carries a powder item through the air and, once it hits something on the server, looks up the
 * item's powder id in the data pack registry to build the cloud and its particles. Client copies
 * stop after the base hit handling, so the cloud spawns only once. Sounds play and the entity is
 * removed even when the id is missing or not in the registry.
 */
package com.melvabex.alchemy.powder;

import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The thrown powder. On impact on the server it spawns a {@link PowderCloud} for
 * the powder recorded on its item, with particles and sounds, and is discarded.
 */
public class PowderProjectile extends ThrowableItemProjectile {
    public PowderProjectile(EntityType<? extends PowderProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the thrower and uses the registered powder entity type.
     */
    public PowderProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.POWDER.get(), thrower, level);
    }

    @Override
    protected Item getDefaultItem() {
        // Used as the projectile's item when no item has been set on it.
        return ModItems.POWDER.get();
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // Null when the item has no powder component, so no cloud or particles appear.
        ResourceLocation id = getItem().get(ModComponents.POWDER.get());
        // On a wall hit, move the cloud a little out of the block.
        Vec3 at = result instanceof BlockHitResult block && block.getDirection().getAxis().isHorizontal()
                ? position().add(Vec3.atLowerCornerOf(block.getDirection().getNormal()).scale(0.3))
                : position();
        if (id != null) {
            PowderKind.get(server.registryAccess(), id).ifPresent(powder -> {
                // The cloud goes to the adjusted point, not the raw position. For example, on a
                // hit to a block's north face it sits 0.3 blocks north. The owner may be null.
                server.addFreshEntity(PowderCloud.of(ModEntities.POWDER_CLOUD.get(), server, id,
                        powder, getOwner(), at));
                // A low ring sized to the cloud, dyed in the powder's colour, plus a puff and a glint above.
                int color = 0xFF000000 | powder.color();
                // ORing in 0xFF000000 makes the 24-bit colour opaque. A count of 0 sends a single
                // particle and passes the offsets as motion, so the radius reaches the ring as
                // data rather than as spread.
                server.sendParticles(ColorParticleOption.create(ModParticles.POWDER_RING.get(), color),
                        at.x, at.y + 0.06, at.z, 0, powder.radius(), 0, 0, 1);
                // Spread scales with radius. The default 2.5 gives a horizontal spread of 0.625
                // here and 0.75 for the glint.
                server.sendParticles(ColorParticleOption.create(ModParticles.POWDER_PUFF.get(), color),
                        at.x, at.y + 0.35, at.z, 18, powder.radius() * 0.25, 0.2, powder.radius() * 0.25, 0.03);
                server.sendParticles(ColorParticleOption.create(ModParticles.POWDER_GLINT.get(), color),
                        at.x, at.y + 0.6, at.z, 10, powder.radius() * 0.3, 0.4, powder.radius() * 0.3, 0.05);
            });
        }
        server.playSound(null, getX(), getY(), getZ(),
                SoundEvents.SAND_BREAK, SoundSource.NEUTRAL, 0.7F, 1.4F);
        server.playSound(null, getX(), getY(), getZ(),
                SoundEvents.POWDER_SNOW_BREAK, SoundSource.NEUTRAL, 0.5F, 1.2F);
        discard();
    }
}
