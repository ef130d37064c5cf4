// Stand-in for Minecraft's ClientAdvancements (the real one is not served here): the advancements the
// player's server copy has completed.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Supplier;

public class ClientAdvancements {
    private final Supplier<List<String>> done;

    public ClientAdvancements(Supplier<List<String>> done) { this.done = done; }

    /** Ids of the completed advancements. */
    public List<String> done() { return done.get(); }
}
