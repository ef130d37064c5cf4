// Stand-in for FML's IModBusEvent (the real one is not served here): marks events of the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
