// Stand-in for FML's FMLCommonSetupEvent (the real one is not served here).
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
