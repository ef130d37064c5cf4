// Stand-in for Minecraft's ClientAdvancements (the real one is not served here): the advancements the
// server has loaded, and which of them the player's server copy has completed.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.advancements.AdvancementHolder;

public class ClientAdvancements {
    private final Supplier<Collection<AdvancementHolder>> all;
    private final Predicate<AdvancementHolder> done;

    public ClientAdvancements(Supplier<Collection<AdvancementHolder>> all, Predicate<AdvancementHolder> done) {
        this.all = all;
        this.done = done;
    }

    public Collection<AdvancementHolder> all() { return all.get(); }

    public boolean isDone(AdvancementHolder advancement) { return done.test(advancement); }
}
