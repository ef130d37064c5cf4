/*
 * Paces a druid encounter for each player from their balance stage, checked on the server every
 * 100 player ticks. Each check reads the stage and the player's attached DruidEncounter and
 * announces any stage change on the action bar. It then plays private signs and, from stage 2,
 * keeps one druid of the stage's form nearby. The encounter's nextEvent time gates each step, and
 * onDruidDefeated clears the tracked druid and sets the respite that blocks new summons from stage
 * 4 on.
 */
package com.melvabex.creature.druid;

import com.melvabex.balance.BalanceManager;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Drives each player's druid encounter from their balance stage: signs, then the apparition,
 * then the intervention, then the hunt, then the wrath. After a druid is defeated the hunt
 * stands down for a respite.
 */
@EventBusSubscriber(modid = "melvabex")
public final class DruidDirector {
    private DruidDirector() {
    }

    private static final int CHECK_INTERVAL = 100; // 5 s
    /**
     * Static, so one flag halts checks for every player in every level.
     */
    private static boolean paused;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The event fires on both sides; only non-spectating server players whose own tickCount is
        // a multiple of CHECK_INTERVAL go on, so different players are checked on different ticks.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.tickCount % CHECK_INTERVAL != 0
                || player.isSpectator()) return;
        update(player);
    }

    /** Kill switch — while paused the director does nothing. */
    public static void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Callable directly, which skips the interval and spectator checks but not the pause flag. A
     * stage change is recorded and a mismatched druid removed before the stage 0, dimension and
     * nextEvent gates, so a drop to stage 0 still resets the stored stage and banishes the druid.
     */
    public static void update(ServerPlayer player) {
        if (paused) return;
        ServerLevel level = player.serverLevel();
        DruidEncounter encounter = player.getData(ModData.DRUID_ENCOUNTER);
        int stage = BalanceManager.stage(BalanceManager.get(player));
        long now = level.getGameTime();

        // A stored UUID that does not resolve in this level to a living DruidEntity counts as no
        // druid, so the branches below may summon a new one and overwrite the stored id.
        DruidEntity druid = encounter.druid == null ? null
            : level.getEntity(encounter.druid) instanceof DruidEntity found && found.isAlive() ? found : null;

        if (stage != encounter.stage) {
            if (encounter.stage >= 0) { // silent on the first reading
                // A rise picks the new stage's key, e.g. 2 to 4 gives druid.melvabex.stage.4; a
                // fall to 0 gives calmed and any other fall, such as 3 to 1, gives easing.
                player.displayClientMessage(Component.translatable(stage > encounter.stage
                    ? "druid.melvabex.stage." + stage
                    : stage == 0 ? "druid.melvabex.calmed" : "druid.melvabex.easing"), true);
            }
            encounter.stage = stage;
            // A lull before anything new arrives.
            encounter.nextEvent = now + 60L;
            // formFor gives null for stages 0, 1 and above 5, so there the comparison fails for
            // any druid that reports a form.
            if (druid != null && formFor(stage) != druid.getForm()) {
                druid.vanish(); // the standing druid no longer fits the stage
                druid = null;
            }
        }
        // Stage changes are already stored above; this gate stops only the events, including in
        // dimensions whose type is not natural.
        if (stage == 0 || !level.dimensionType().natural() || now < encounter.nextEvent) return;

        RandomSource random = level.random;
        var config = BonConfig.COMMON;
        switch (stage) {
            case 1 -> { // signs to come
                signs(level, player, stage);
                // With a configured interval of 1200, the next event falls 1200 to 1399 ticks
                // later, as nextInt(200) adds 0 to 199.
                encounter.nextEvent = now + config.druidSignsIntervalTicks.getAsInt() + random.nextInt(200);
            }
            case 2 -> { // the apparition
                signs(level, player, stage);
                if (druid == null) {
                    // If no spot is found, idOf stores null and the next event tries again.
                    encounter.druid = idOf(summon(level, player, DruidEntity.Form.APPARITION, 12, 20));
                    level.playSound(null, player.blockPosition(), ModSounds.DRUID_CALL.get(), SoundSource.HOSTILE, 0.5F, 1.0F);
                }
                encounter.nextEvent = now + config.druidApparitionIntervalTicks.getAsInt() + random.nextInt(300);
            }
            case 3 -> { // a presence, closer
                signs(level, player, stage);
                if (druid == null) {
                    encounter.druid = idOf(summon(level, player, DruidEntity.Form.INTERVENTION, 7, 11));
                }
                encounter.nextEvent = now + config.druidInterventionIntervalTicks.getAsInt() + random.nextInt(300);
            }
            // Stages other than 1 to 3 land here, stage 0 having returned above. During a respite
            // no druid is summoned, but signs still come on about one check in three.
            default -> { // the hunt at stage 4, the wrath from stage 5
                if (druid == null && now >= encounter.respiteUntil) {
                    encounter.druid = idOf(summon(level, player, stage >= 5 ? DruidEntity.Form.WRATH : DruidEntity.Form.HUNT, 10, 15));
                }
                if (random.nextInt(3) == 0) signs(level, player, stage);
                // The hunt returns fast.
                encounter.nextEvent = now + 200L;
            }
        }
    }

    /** The form the current stage appears as — a change of form banishes the standing one. */
    @Nullable
    private static DruidEntity.Form formFor(int stage) {
        return switch (stage) {
            case 2 -> DruidEntity.Form.APPARITION;
            case 3 -> DruidEntity.Form.INTERVENTION;
            case 4 -> DruidEntity.Form.HUNT;
            case 5 -> DruidEntity.Form.WRATH;
            default -> null;
        };
    }

    /**
     * The base point lies four blocks opposite the look direction on the horizontal plane, shorter
     * when the player looks up or down, then jittered by a Gaussian of spread 1.5 and raised 0.6.
     */
    private static void signs(ServerLevel level, ServerPlayer player, int stage) {
        RandomSource random = level.random;
        Vec3 look = player.getLookAngle();
        Vec3 behind = player.position().subtract(look.x * 4.0, 0.0, look.z * 4.0)
            .add(random.nextGaussian() * 1.5, 0.6, random.nextGaussian() * 1.5);
        // Stage 1 draws only cases 0 to 2; from stage 2, nextInt(4) can also reach the darkness
        // case.
        switch (random.nextInt(stage >= 2 ? 4 : 3)) {
            case 0 -> {
                playTo(player, ModSounds.DRUID_RUSTLE.get(), behind, 0.7F, 0.9F + random.nextFloat() * 0.2F);
                // Sent with the player as receiver, so only they see the twelve leaf bits above
                // their head.
                level.sendParticles(player, ModParticles.LEAF_BIT.get(), false,
                    player.getX(), player.getY() + 1.8, player.getZ(), 12, 3.0, 1.0, 3.0, 0.02);
            }
            case 1 -> playTo(player, ModSounds.DRUID_WHISPER.get(), behind, 0.9F, 0.85F + random.nextFloat() * 0.3F);
            case 2 -> { // a step just behind you
                playTo(player, SoundEvents.GRASS_STEP, behind, 0.9F, 0.8F);
                playTo(player, SoundEvents.GRASS_STEP, behind.add(look.x, 0.0, look.z), 1.0F, 0.75F);
            }
            default -> { // from stage 2 on, the world may dim
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 70, 0, true, false, false));
                playTo(player, ModSounds.DRUID_WHISPER.get(), behind, 1.0F, 0.7F);
            }
        }
    }

    /** A sound for this one player only. */
    private static void playTo(ServerPlayer player, SoundEvent sound, Vec3 where, float volume, float pitch) {
        // Sent only on this player's connection, so no other player hears it.
        player.connection.send(new ClientboundSoundPacket(
            BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
            SoundSource.HOSTILE, where.x, where.y, where.z, volume, pitch, player.getRandom().nextLong()));
    }

    /** Places the druid {@code minDistance..maxDistance} blocks out on dry ground, or null if none found.
     *  An apparition is placed in an arc behind the player, opposite where they are looking. */
    @Nullable
    public static DruidEntity summon(ServerLevel level, ServerPlayer player, DruidEntity.Form form, int minDistance, int maxDistance) {
        RandomSource random = level.random;
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            if (form == DruidEntity.Form.APPARITION) {
                Vec3 look = player.getLookAngle();
                // Replaces the full-circle angle with one pointing away from the look direction,
                // spread 0.45 pi, about 81 degrees, to either side.
                angle = Math.atan2(-look.z, -look.x) + (random.nextDouble() - 0.5) * Math.PI * 0.9;
            }
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            BlockPos column = BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(),
                player.getZ() + Math.sin(angle) * distance);
            // The heightmap skips leaves, so the druid can stand on the ground under a canopy but
            // not on top of it.
            BlockPos spot = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
            // Example: a player at y 64 and a surface at y 75 differ by 11, so this column is
            // rejected and the next attempt begins.
            if (Math.abs(spot.getY() - player.getBlockY()) > 8) continue;
            if (!level.getBlockState(spot.below()).isSolid()
                || !level.getBlockState(spot).getCollisionShape(level, spot).isEmpty()
                || !level.getBlockState(spot.above()).getCollisionShape(level, spot.above()).isEmpty()) continue;

            DruidEntity druid = ModEntities.DRUID.get().create(level);
            if (druid == null) return null;
            druid.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, random.nextFloat() * 360F, 0F);
            druid.finalizeSpawn(level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
            druid.summonFor(player, form);
            level.addFreshEntity(druid);
            level.sendParticles(ModParticles.LEAF_BIT.get(), druid.getX(), druid.getY() + 0.3, druid.getZ(), 12, 0.4, 0.2, 0.4, 0.05);
            return druid;
        }
        return null;
    }

    @Nullable
    private static UUID idOf(@Nullable Entity entity) {
        return entity == null ? null : entity.getUUID();
    }

    /** Clears the tracked druid and starts the respite before the next hunt. */
    public static void onDruidDefeated(ServerLevel level, UUID player, long gameTime) {
        // An offline player is not found, so nothing is cleared and no respite starts.
        ServerPlayer quarry = level.getServer().getPlayerList().getPlayer(player);
        if (quarry != null) {
            DruidEncounter encounter = quarry.getData(ModData.DRUID_ENCOUNTER);
            encounter.druid = null;
            encounter.respiteUntil = gameTime + BonConfig.COMMON.druidRespiteTicks.getAsInt();
        }
    }
}
