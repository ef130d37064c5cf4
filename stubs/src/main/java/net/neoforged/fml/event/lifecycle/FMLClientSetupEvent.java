// Stand-in for FML's FMLClientSetupEvent (the real one is not served here).
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
