package com.melvabex.balance;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.config.BonConfig;
import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.network.SyncBalancePayload;
import com.melvabex.registry.ModData;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Balance management on the server side: gameplay events modify it, and it is synced to the client.
 *
 * <p>Harm raises a pressure value; pressure beyond a tolerance turns into balance loss, while
 * replanting and time restore it.</p>
 */
@EventBusSubscriber(modid = "melvabex")
public final class BalanceManager {
    public static final int MAX = 100;
    public static final int MAX_STAGE = 5;

    /** Harm accumulation and passive recovery advance every so many ticks. */
    private static final int UPDATE_INTERVAL = 100;

    private BalanceManager() {}

    // === Balance ===

    public static int get(Player player) {
        return player.getData(ModData.BALANCE);
    }

    /** Sets the balance, synchronises it to the client, and gates related advancements. */
    public static void set(ServerPlayer player, int value) {
        // An unchanged value returns early, so it sends no packet and runs no advancement checks.
        int clamped = Mth.clamp(value, 0, MAX);
        if (clamped == get(player)) {
            return;
        }
        player.setData(ModData.BALANCE, clamped);
        sync(player);

        // unease is granted whenever a change lands at stage one or worse. restore is granted only
        // on reaching MAX after unease was earned.
        int stage = stage(clamped);
        if (stage >= 1) {
            BonAdvancements.grant(player, "unease");
        } else if (clamped == MAX && BonAdvancements.has(player, "unease")) {
            BonAdvancements.grant(player, "restore");
        }
    }

    /** The nature-balance stage behind the balance (thresholds config-driven). */
    public static int stage(int balance) {
        BonConfig.Common c = BonConfig.COMMON;
        int[] thresholds = {
                c.stageOneBelow.getAsInt(), c.stageTwoBelow.getAsInt(), c.stageThreeBelow.getAsInt(),
                c.stageFourBelow.getAsInt(), c.stageFiveBelow.getAsInt()
        };
        // The stage is the number of thresholds the balance is below, so their order does not
        // matter. For example, with thresholds 80, 60, 40, 20 and 5, a balance of 50 gives stage
        // 2. The range is 0 to 5.
        int stage = 0;
        for (int threshold : thresholds) {
            if (balance < threshold) {
                stage++;
            }
        }
        return stage;
    }

    /** The degree of monster mood (0–4, stage five reuses the maximum mood). */
    public static int mood(int balance) {
        return Math.min(stage(balance), 4);
    }

    // === Harm accumulation and restoration ===

    /**
     * A wild-plant destruction: pressure is added, and pressure over the tolerance
     * flushes into actual balance loss.
     */
    public static void harm(ServerPlayer player, float weight) {
        HarmState state = updated(player);
        state.pressure += weight;
        // Only the part of this weight above the tolerance is flushed, capped at the weight so
        // earlier excess is not counted twice. For example, with tolerance 5, pressure 4 and
        // weight 3, pressure becomes 7 and 2 is flushed. A second weight of 3 flushes all 3.
        float flushable = Math.min(weight, state.pressure
                - (float) BonConfig.COMMON.harmTolerance.getAsDouble());
        if (flushable > 0) {
            state.debt += flushable * (float) BonConfig.COMMON.balanceLossPerPlant.getAsDouble();
            if (state.debt >= 1) {
                // Whole points leave the debt and the fraction carries over. A debt of 2.4 costs 2
                // points and leaves 0.4.
                int loss = (int) state.debt;
                state.debt -= loss;
                set(player, get(player) - loss);
            }
        }
    }

    /**
     * A replanting or a transmutation: restoration shares one cooldown timer. Returns whether the restoration actually happened.
     */
    public static boolean restore(ServerPlayer player, int amount) {
        HarmState state = updated(player);
        long now = player.serverLevel().getGameTime();
        // A full balance refuses without starting the cooldown. A successful restore returns true
        // even if the clamp in set trims the amount.
        if (now < state.nextRestore || get(player) >= MAX) {
            return false;
        }
        state.nextRestore = now + BonConfig.COMMON.restoreCooldownTicks.getAsInt();
        set(player, get(player) + amount);
        return true;
    }

    /** Decays the pressure by the game time elapsed since the last update, then returns the state. */
    private static HarmState updated(ServerPlayer player) {
        HarmState state = player.getData(ModData.HARM);
        long now = player.serverLevel().getGameTime();
        // A zero lastUpdate marks a fresh state. A clock that moved backwards is also reset, so
        // the elapsed time never goes negative.
        if (state.lastUpdate == 0 || now < state.lastUpdate) {
            state.lastUpdate = now;
        }
        // Pressure drops by one per harmDecayTicks of elapsed game time. With 200 ticks and 1000
        // elapsed, pressure drops by 5.
        float decay = (float) (now - state.lastUpdate) / BonConfig.COMMON.harmDecayTicks.getAsInt();
        state.pressure = Math.max(0, state.pressure - decay);
        state.lastUpdate = now;
        return state;
    }

    // === Events ===

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // This runs only on the server, and only once every UPDATE_INTERVAL ticks of the player's
        // own tick count.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % UPDATE_INTERVAL != 0) {
            return;
        }
        HarmState state = updated(player);
        long now = player.serverLevel().getGameTime();
        if (state.lastPassive == 0 || now < state.lastPassive) {
            state.lastPassive = now;
        }
        // Recovery needs pressure fully decayed. The clock restarts while pressure remains, so the
        // interval counts from roughly when pressure reached zero, to UPDATE_INTERVAL granularity.
        if (state.pressure <= 0 && now - state.lastPassive >= BonConfig.COMMON.passiveRecoveryTicks.getAsInt()) {
            // Passive recovery: one point once the configured interval passes without pressure.
            state.lastPassive = now;
            set(player, get(player) + 1);
        } else if (state.pressure > 0) {
            // Still being harmed: no passive recovery accrues.
            state.lastPassive = now;
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Breaking a block clears its planted mark either way.
        boolean planted = PlantedData.unmark(level, pos);

        // Player-planted blocks and creative players cost nothing and raise no alarm.
        if (planted || player.getAbilities().instabuild) {
            return;
        }
        // Breaking a forest-defended block rings the alarm.
        if (state.is(ModData.DEFENDED_BY_FOREST)) {
            // The alarm fires before any harm check, even for logs that fail the tree test.
            ForestDefenderEntity.alarm(level, player, pos);
        }
        if (state.is(BlockTags.LOGS)) {
            // Only logs with natural leaves nearby cost balance, so logs in built structures are
            // free. LOGS is checked first, so a block also tagged as wild vegetation is weighed
            // only as a log.
            if (isTreeLog(level, pos)) {
                harm(player, (float) BonConfig.COMMON.logHarmWeight.getAsDouble());
            }
        } else if (state.is(ModData.WILD_VEGETATION)) {
            // Ordinary wild vegetation weighs exactly 1. Rare vegetation uses the configured
            // weight.
            harm(player, state.is(ModData.RARE_VEGETATION)
                    ? (float) BonConfig.COMMON.rareHarmWeight.getAsDouble() : 1);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Player-placed logs are marked as planted so breaking them later costs nothing.
        if (event.getEntity() instanceof ServerPlayer && event.getPlacedBlock().is(BlockTags.LOGS)) {
            // Placing a log marks it but restores nothing. The return keeps a log that is also
            // wild vegetation from triggering a restore.
            PlantedData.mark(level, event.getPos());
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player
                && event.getPlacedBlock().is(ModData.WILD_VEGETATION)) {
            PlantedData.mark(level, event.getPos());
            // The mark is set even when the restore is refused by the cooldown or a full balance.
            restore(player, BonConfig.COMMON.restorePerAction.getAsInt());
        }
    }

    /**
     * Whether the broken log belongs to a tree: walks up the continuous trunk to its top, then
     * looks for a natural leaf nearby — one with {@code persistent=false}.
     */
    public static boolean isTreeLog(ServerLevel level, BlockPos broken) {
        BlockPos top = broken;
        // The climb is capped at 32 steps.
        for (int i = 0; i < 32; i++) {
            BlockPos up = top.above();
            if (level.getBlockState(up).is(BlockTags.LOGS)) {
                top = up;
                continue;
            }
            // Large trunks extend sideways into a level above (2×2 trees, branches).
            boolean climbed = false;
            // The first log found in east, west, south, north order is followed.
            for (BlockPos side : new BlockPos[] {up.east(), up.west(), up.south(), up.north()}) {
                if (level.getBlockState(side).is(BlockTags.LOGS)) {
                    top = side;
                    climbed = true;
                    break;
                }
            }
            if (!climbed) {
                break;
            }
        }
        // Search ±2 around both the trunk top and the broken log.
        for (BlockPos center : new BlockPos[] {top, broken}) {
            // The box spans ±2 horizontally and one below to two above each centre.
            for (BlockPos check : BlockPos.betweenClosed(
                    center.offset(-2, -1, -2), center.offset(2, 2, 2))) {
                BlockState leaves = level.getBlockState(check);
                // Persistent leaves come from placement, so they do not prove a natural tree.
                if (leaves.getBlock() instanceof LeavesBlock
                        && !leaves.getValue(LeavesBlock.PERSISTENT)) {
                    return true;
                }
            }
        }
        return false;
    }

    // === Network ===

    /** Idempotent; call at every moment a client may need the truth (join, respawn, dimension change). */
    public static void sync(ServerPlayer player) {
        // Clients without the channel are skipped.
        if (player.connection != null && player.connection.hasChannel(SyncBalancePayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, new SyncBalancePayload(get(player)));
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        syncIfServer(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        syncIfServer(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        syncIfServer(event.getEntity());
    }

    private static void syncIfServer(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            sync(serverPlayer);
        }
    }

    // === Commands ===

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // All subcommands require gamemaster permission. Without a player argument, they act on
        // the command source's own player.
        event.getDispatcher().register(Commands.literal("melvabex")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("balance")
                        .then(Commands.literal("get").executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            int balance = get(player);
                            context.getSource().sendSuccess(() -> Component.translatable(
                                    "commands.melvabex.balance.get",
                                    player.getDisplayName(), balance, stage(balance)), false);
                            // The command result is the balance itself.
                            return balance;
                        }))
                        .then(Commands.literal("set")
                                .then(Commands.argument("value", IntegerArgumentType.integer(0, MAX))
                                        .executes(context -> setFromCommand(context.getSource(),
                                                context.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(context, "value")))
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(context -> setFromCommand(context.getSource(),
                                                        EntityArgument.getPlayer(context, "player"),
                                                        IntegerArgumentType.getInteger(context, "value")))))))
        );
    }

    /**
     * The argument is already limited to 0 through MAX. The reply echoes the requested value even
     * when it equals the current balance and set does nothing.
     */
    private static int setFromCommand(CommandSourceStack source, ServerPlayer player, int value) {
        set(player, value);
        source.sendSuccess(() -> Component.translatable(
                "commands.melvabex.balance.set", player.getDisplayName(), value), true);
        return value;
    }
}
