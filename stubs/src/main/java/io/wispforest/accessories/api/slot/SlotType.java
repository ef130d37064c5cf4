// Stand-in for the Accessories mod's SlotType (the real one is not served here).
package io.wispforest.accessories.api.slot;

public record SlotType(String name, int amount) {}
