// Stand-in for Minecraft's GoalSelector (the real one is not served here): runs goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        // Goals are kept sorted by priority here, so lower numbers are tried first in tick;
        // Minecraft's GoalSelector keeps insertion order and lets priority matter only when one
        // goal would take another's flags.
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }
    public void removeGoal(Goal goal) {
        for (WrappedGoal w : goals) if (w.getGoal() == goal && w.isRunning()) w.stop();
        goals.removeIf(w -> w.getGoal() == goal);
        lockedFlags.values().removeIf(w -> w.getGoal() == goal);
    }
    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(goals)) if (filter.test(w.getGoal())) removeGoal(w.getGoal());
    }
    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }

    /** Full update: stops goals that may not continue, starts usable ones the flags allow, then ticks all running goals. */
    public void tick() {
        for (WrappedGoal w : goals) {
            if (w.isRunning() && (blockedByDisabled(w) || !w.getGoal().canContinueToUse())) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning() || blockedByDisabled(w) || !flagsFree(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag flag : w.getGoal().getFlags()) {
                WrappedGoal old = lockedFlags.get(flag);
                if (old != null) old.stop();
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean all) {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning() && (all || w.getGoal().requiresUpdateEveryTick())) w.getGoal().tick();
        }
    }

    private boolean blockedByDisabled(WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) if (disabledFlags.contains(flag)) return true;
        return false;
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }
}
