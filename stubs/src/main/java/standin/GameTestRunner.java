// Stand-in host: runs the mod's @GameTest methods the way NeoForge's game-test server does.
package standin;

import com.mojang.authlib.GameProfile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;

/**
 * Runs each @GameTest of the @GameTestHolder classes, one after the other, each in a fresh empty
 * area of the server's level: a stone floor at relative y 0 with air above, the test's origin at
 * the corner of its SIZE by SIZE area. No structure template is loaded. The server is ticked
 * until the test succeeds, fails or reaches its timeoutTicks. The system property
 * standin.gametest.filter keeps only the tests whose name contains it.
 */
public final class GameTestRunner {
    /** Side of the floor of a test area. */
    private static final int SIZE = 16;
    /** Distance between the origins of two test areas. */
    private static final int SPACING = 128;
    private static final int FLOOR_Y = 64;
    /** The next unused area, kept across runs so that a second run starts on fresh ground. */
    private static int nextArea;

    public record Result(String name, boolean passed, String message) {
    }

    private GameTestRunner() {
    }

    /**
     * Runs every game test of the loaded mod (StandinLoader.load) in the running server
     * (StandinServer.get()), each with fresh mock players that leave the server afterwards.
     */
    public static List<Result> run(StandinLoader.Handle mod) {
        List<ServerPlayer> joined = new ArrayList<>();
        // Each mock player is a new one (its own UUID), joined through the player list.
        Function<ServerLevel, ServerPlayer> players = level -> {
            ServerPlayer player = new ServerPlayer(level.getServer(), level,
                    new GameProfile(UUID.randomUUID(), "test-mock-player"), ClientInformation.createDefault());
            level.getServer().getPlayerList().placeNewPlayer(player);
            joined.add(player);
            return player;
        };
        // As NeoForge's game-test server, with no natural spawns.
        StandinServer.get().getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DOMOBSPAWNING).set(false, StandinServer.get());
        Runnable tick = () -> StandinServer.tick();
        List<Result> results = new ArrayList<>();
        String only = System.getProperty("standin.gametest.filter", "");
        for (Method test : tests(mod.gameTestHolders())) {
            if (!test.getName().contains(only)) {
                continue;
            }
            BlockPos origin = new BlockPos(1000 + SPACING * nextArea++, FLOOR_Y, 1000);
            results.add(runOne(test, StandinServer.overworld(), origin, tick, players));
            joined.forEach(p -> StandinServer.get().getPlayerList().remove(p));
            joined.clear();
        }
        return results;
    }

    /** Runs the game tests as `main` would: prints each failure and the totals; returns the number failed. */
    public static int runAndReport(StandinLoader.Handle mod) {
        return report(run(mod), System.out);
    }

    /** The @GameTest methods of the given holder classes, in name order per class. */
    private static List<Method> tests(List<Class<?>> holders) {
        List<Method> tests = new ArrayList<>();
        for (Class<?> holder : holders) {
            if (!holder.isAnnotationPresent(GameTestHolder.class)) {
                continue;
            }
            Arrays.stream(holder.getDeclaredMethods())
                    .filter(m -> m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers()))
                    .sorted(Comparator.comparing(Method::getName))
                    .forEach(tests::add);
        }
        return tests;
    }

    private static Result runOne(Method test, ServerLevel level, BlockPos origin, Runnable tickServer,
                                 Function<ServerLevel, ServerPlayer> players) {
        String name = test.getDeclaringClass().getSimpleName().toLowerCase() + "." + test.getName();
        prepare(level, origin);
        GameTest spec = test.getAnnotation(GameTest.class);
        GameTestInfo info = new GameTestInfo(level, origin, spec.timeoutTicks(), players);
        GameTestHelper helper = new GameTestHelper(info);
        info.start(() -> {
            try {
                test.setAccessible(true);
                test.invoke(null, helper);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error error) {
                    throw error;
                }
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        while (!info.isDone()) {
            try {
                tickServer.run();
            } catch (Throwable t) {
                info.fail(t);
                break;
            }
            info.tick();
        }
        clear(level, origin);
        Throwable error = info.getError();
        return new Result(name, error == null, error == null ? "" : describe(error));
    }

    private static String describe(Throwable error) {
        String message = error.getClass().getSimpleName() + ": " + error.getMessage();
        StackTraceElement[] trace = error.getStackTrace();
        if (!(error instanceof net.minecraft.gametest.framework.GameTestAssertException) && trace.length > 0) {
            message += " at " + trace[0];
        }
        return message;
    }

    /** Lays the stone floor, reaching SIZE blocks beyond the area on every side so that mobs keep their ground. */
    private static void prepare(ServerLevel level, BlockPos origin) {
        for (int x = -SIZE; x < 2 * SIZE; x++) {
            for (int z = -SIZE; z < 2 * SIZE; z++) {
                level.setBlock(origin.offset(x, 0, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** Removes what a finished test left moving about, so it does not act in later tests. */
    private static void clear(ServerLevel level, BlockPos origin) {
        AABB area = new AABB(origin.getX() - SPACING / 2.0, origin.getY() - 32, origin.getZ() - SPACING / 2.0,
                origin.getX() + SPACING / 2.0, origin.getY() + 64, origin.getZ() + SPACING / 2.0);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, area, e -> !(e instanceof ServerPlayer))) {
            entity.discard();
        }
    }

    /** Prints each failure and the totals; returns the number of failed tests. */
    private static int report(List<Result> results, java.io.PrintStream out) {
        int failed = 0;
        for (Result r : results) {
            if (!r.passed()) {
                failed++;
                out.println("FAILED " + r.name() + ": " + r.message());
            }
        }
        out.println((results.size() - failed) + " passed, " + failed + " failed");
        return failed;
    }
}
