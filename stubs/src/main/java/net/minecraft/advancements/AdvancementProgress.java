// Stand-in for Minecraft's AdvancementProgress (the real one is not served here): which criteria a player has done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private AdvancementRequirements requirements = new AdvancementRequirements(List.of());
    /**
     * Minecraft keeps a CriterionProgress per criterion, which records when it was obtained; this
     * stub keeps only the names of done criteria.
     */
    private final Set<String> done = new LinkedHashSet<>();

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        done.retainAll(requirements.names());
    }

    public boolean isDone() { return requirements.size() > 0 && requirements.test(done::contains); }

    public boolean grantProgress(String criterion) {
        return requirements.names().contains(criterion) && done.add(criterion);
    }

    public boolean revokeProgress(String criterion) { return done.remove(criterion); }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>(requirements.names());
        remaining.removeAll(done);
        return remaining;
    }
}
