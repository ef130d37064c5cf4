// Stand-in for NeoForge's IKeyConflictContext (the real one is not served here).
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
