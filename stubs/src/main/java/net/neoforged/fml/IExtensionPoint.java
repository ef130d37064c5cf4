// Stand-in for FML's IExtensionPoint (the real one is not served here).
package net.neoforged.fml;

public interface IExtensionPoint {
}
