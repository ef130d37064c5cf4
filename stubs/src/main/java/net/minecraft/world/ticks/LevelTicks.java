// Stand-in for Minecraft's LevelTicks (the real one is not served here): scheduled ticks of blocks or fluids,
// one per position and type, run in order of due time then scheduling order.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class LevelTicks<T> {
    public record Scheduled<T>(BlockPos pos, T type, long triggerTick, long order) {}

    private final List<Scheduled<T>> ticks = new ArrayList<>();
    private long nextOrder;

    public void schedule(BlockPos pos, T type, int delay, long now) {
        if (hasScheduledTick(pos, type)) return;
        ticks.add(new Scheduled<>(pos.immutable(), type, now + Math.max(delay, 0), nextOrder++));
    }

    public boolean hasScheduledTick(BlockPos pos, T type) {
        for (Scheduled<T> s : ticks) if (s.type == type && s.pos.equals(pos)) return true;
        return false;
    }

    public void clearArea(BoundingBox box) { ticks.removeIf(s -> box.isInside(s.pos)); }

    /** Removes and returns the ticks due at or before the given game time, in run order. */
    public List<Scheduled<T>> takeDue(long gameTime) {
        List<Scheduled<T>> running = new ArrayList<>();
        for (Iterator<Scheduled<T>> it = ticks.iterator(); it.hasNext(); ) {
            Scheduled<T> s = it.next();
            if (s.triggerTick <= gameTime) { running.add(s); it.remove(); }
        }
        running.sort((a, b) -> a.triggerTick != b.triggerTick ? Long.compare(a.triggerTick, b.triggerTick) : Long.compare(a.order, b.order));
        return running;
    }
}
