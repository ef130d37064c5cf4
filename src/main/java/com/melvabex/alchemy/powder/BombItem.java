/*
 * Throws a powder-filled bomb. use plays a throw sound and, on the server, spawns a BombProjectile
 * carrying a single copy of the held stack. It then sets a cooldown and uses up one bomb. getName
 * reads the POWDER component so that the bomb is named after its powder.
 */
package com.melvabex.alchemy.powder;

import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModSounds;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A plant bomb: a shell filled with a powder (its POWDER component). Thrown, it flies as a
 * {@link BombProjectile} and bursts where it lands.
 */
public class BombItem extends Item {

    /**
     * This is slower than a pinch of powder, which PowderItem throws at 1.0.
     */
    private static final float THROW_SPEED = 0.9F;
    private static final int COOLDOWN_TICKS = 20;

    public BombItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        ResourceLocation id = stack.get(ModComponents.POWDER.get());
        // Without a POWDER component the plain item name is kept; with one, the powder's text key
        // fills the named template.
        return id == null ? super.getName(stack)
                : Component.translatable("item.melvabex.plant_bomb.named", Component.translatable(PowderKind.textKey(id)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The pitch is 0.8 plus up to 0.2 of random spread, so it stays between 0.8 and 1.0.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.BOMB_THROW.get(),
                SoundSource.PLAYERS, 0.8F, 0.8F + level.getRandom().nextFloat() * 0.2F);
        if (!level.isClientSide) {
            BombProjectile bomb = new BombProjectile(level, player);
            // The copy carries the held bomb's components, POWDER included, and is taken before
            // the held stack shrinks below.
            bomb.setItem(stack.copyWithCount(1));
            // The -10 is added to the player's pitch, so the throw leaves ten degrees above where
            // the player looks, with an inaccuracy of 1.0.
            bomb.shootFromRotation(player, player.getXRot(), player.getYRot(), -10.0F, THROW_SPEED, 1.0F);
            level.addFreshEntity(bomb);
        }
        // The cooldown and the consume run on both sides, so the client's count and cooldown match
        // the server's.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
