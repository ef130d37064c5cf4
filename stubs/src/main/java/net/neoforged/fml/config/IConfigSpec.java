// Stand-in for FML's IConfigSpec (the real one is not served here).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
