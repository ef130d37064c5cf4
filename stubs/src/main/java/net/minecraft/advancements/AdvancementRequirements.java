// Stand-in for Minecraft's AdvancementRequirements (the real one is not served here): each inner list needs one done criterion.
package net.minecraft.advancements;

import java.util.List;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    public static AdvancementRequirements allOf(List<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public boolean test(Predicate<String> done) {
        return requirements.stream().allMatch(any -> any.stream().anyMatch(done));
    }

    public List<String> names() { return requirements.stream().flatMap(List::stream).distinct().toList(); }

    public int size() { return requirements.size(); }
}
