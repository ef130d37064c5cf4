// Stand-in for Minecraft's GameTestInfo (the real one is not served here).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** One running game test: its place, its clock, its scheduled checks and its outcome. */
public class GameTestInfo {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    final Function<ServerLevel, ServerPlayer> playerFactory;
    private final List<Delayed> delayed = new ArrayList<>();
    private final List<Runnable> conditions = new ArrayList<>();
    private long tick;
    private boolean done;
    @Nullable
    private Throwable error;
    @Nullable
    private String lastWait;

    private record Delayed(long at, Runnable task) {
    }

    public GameTestInfo(ServerLevel level, BlockPos origin, int timeoutTicks,
                        Function<ServerLevel, ServerPlayer> playerFactory) {
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
        this.playerFactory = playerFactory;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public boolean isDone() {
        return done;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    public void succeed() {
        if (!done) {
            done = true;
        }
    }

    public void fail(Throwable cause) {
        if (!done) {
            done = true;
            error = cause;
        }
    }

    void runAfterDelay(long delay, Runnable task) {
        delayed.add(new Delayed(tick + delay, task));
    }

    void succeedWhen(Runnable condition) {
        conditions.add(condition);
    }

    /** Runs the test method itself, catching what it throws. */
    public void start(Runnable body) {
        guard(body);
    }

    /**
     * One game tick of the test, after the level's tick: due delayed tasks run, then each
     * succeedWhen condition is tried (an assertion failure means "not yet"); past the timeout the
     * test fails.
     */
    public void tick() {
        if (done) {
            return;
        }
        tick++;
        List<Delayed> due = new ArrayList<>();
        for (Iterator<Delayed> it = delayed.iterator(); it.hasNext(); ) {
            Delayed d = it.next();
            if (d.at <= tick) {
                due.add(d);
                it.remove();
            }
        }
        for (Delayed d : due) {
            guard(d.task);
            if (done) {
                return;
            }
        }
        for (Runnable condition : List.copyOf(conditions)) {
            try {
                condition.run();
                succeed();
                return;
            } catch (GameTestAssertException e) {
                lastWait = e.getMessage();
            } catch (Throwable t) {
                fail(t);
                return;
            }
        }
        if (tick >= timeoutTicks) {
            fail(new GameTestAssertException("timed out after " + timeoutTicks + " ticks"
                    + (lastWait != null ? ", still waiting for: " + lastWait : "")));
        }
    }

    private void guard(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            fail(t);
        }
    }
}
