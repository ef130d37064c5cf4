// Stand-in for Minecraft's DamageTypes (the real one is not served here): keys of the vanilla types the host uses.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> IN_WALL = create("in_wall");
    ResourceKey<DamageType> DROWN = create("drown");
    ResourceKey<DamageType> STARVE = create("starve");
    ResourceKey<DamageType> CACTUS = create("cactus");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> WITHER = create("wither");
    ResourceKey<DamageType> SWEET_BERRY_BUSH = create("sweet_berry_bush");
    ResourceKey<DamageType> FREEZE = create("freeze");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> ARROW = create("arrow");
    ResourceKey<DamageType> THROWN = create("thrown");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");

    private static ResourceKey<DamageType> create(String id) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
    }

    /** The vanilla entries above with their plain values; the server puts them into its damage type registry. */
    static Map<ResourceKey<DamageType>, DamageType> vanilla() {
        Map<ResourceKey<DamageType>, DamageType> map = new LinkedHashMap<>();
        String[][] ids = {{"in_fire", "inFire"}, {"on_fire", "onFire"}, {"lava", "lava"}, {"in_wall", "inWall"},
                {"drown", "drown"}, {"starve", "starve"}, {"cactus", "cactus"}, {"fall", "fall"},
                {"out_of_world", "outOfWorld"}, {"generic", "generic"}, {"magic", "magic"}, {"wither", "wither"},
                {"sweet_berry_bush", "sweetBerryBush"}, {"freeze", "freeze"}, {"mob_attack", "mob"},
                {"player_attack", "player"}, {"arrow", "arrow"}, {"thrown", "thrown"}, {"explosion", "explosion"},
                {"generic_kill", "genericKill"}};
        // Every entry gets exhaustion 0.1 with the default scaling and hurt effects, whereas
        // Minecraft's bootstrap sets these per type, for example starvation costs no exhaustion
        // and fire types use burning effects.
        for (String[] id : ids) map.put(create(id[0]), new DamageType(id[1], 0.1F));
        return map;
    }

    /** Vanilla damage type tags the host knows without the vanilla data pack. */
    static boolean inVanillaTag(ResourceKey<DamageType> key, TagKey<DamageType> tag) {
        if (!tag.location().getNamespace().equals("minecraft")) return false;
        // Each set lists only keys declared here, so Minecraft's own tags hold more types, for
        // example is_fire also has hot_floor and campfire.
        Set<ResourceKey<DamageType>> members = switch (tag.location().getPath()) {
            case "is_projectile" -> Set.of(ARROW, THROWN);
            case "is_fire" -> Set.of(IN_FIRE, ON_FIRE, LAVA);
            case "is_fall" -> Set.of(FALL);
            case "is_explosion" -> Set.of(EXPLOSION);
            case "is_freezing" -> Set.of(FREEZE);
            case "bypasses_invulnerability" -> Set.of(FELL_OUT_OF_WORLD, GENERIC_KILL);
            case "bypasses_armor" -> Set.of(ON_FIRE, IN_WALL, DROWN, STARVE, FALL, FELL_OUT_OF_WORLD, GENERIC, MAGIC,
                    WITHER, FREEZE, GENERIC_KILL);
            default -> Set.of();
        };
        return members.contains(key);
    }
}
