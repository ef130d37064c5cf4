package com.melvabex.alchemy.powder;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletVirtue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * A powder kind, loaded from the data pack registry {@code melvabex:powder}.
 *
 * <p>A kind without {@code bomb} is made from its ingredient and one base; a kind
 * with {@code bomb} is made from its ingredient, its base and the bomb's shell.
 */
public record PowderKind(ResourceLocation plant, Optional<Item> ingredient, Item base, int count, int color,
                         float radius, int duration, Target target, List<Effect> effects, Optional<Trait> trait,
                         Optional<Bomb> bomb) {
    /**
     * Keyed as melvabex:powder; each data pack entry decodes through CODEC.
     */
    public static final ResourceKey<Registry<PowderKind>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(MelvaBex.id("powder"));

    /** A mob effect carried by the powder. */
    public record Effect(Holder<MobEffect> effect, int duration, int amplifier) {
        /**
         * Decoding fails if duration is outside 1..2400 or amplifier outside 0..6; a missing
         * amplifier is 0.
         */
        public static final Codec<Effect> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                MobEffect.CODEC.fieldOf("effect").forGetter(Effect::effect),
                Codec.intRange(1, 2400).fieldOf("duration").forGetter(Effect::duration),
                Codec.intRange(0, 6).optionalFieldOf("amplifier", 0).forGetter(Effect::amplifier))
                .apply(instance, Effect::new));
    }

    /** Which entities the powder affects. */
    public enum Target implements StringRepresentable {
        ALL("all"),
        MONSTERS("monsters"),
        CREATURES("creatures"),
        PLAYERS("players");

        public static final Codec<Target> CODEC = StringRepresentable.fromEnum(Target::values);
        private final String name;

        Target(String name) {
            this.name = name;
        }

        /** Whether {@code entity} is caught by this filter. */
        public boolean test(LivingEntity entity) {
            // These filters overlap: CREATURES is every non-player, monsters included, and
            // MONSTERS is anything implementing Enemy.
            return switch (this) {
                case ALL -> true;
                case MONSTERS -> entity instanceof Enemy;
                case CREATURES -> !(entity instanceof Player);
                case PLAYERS -> entity instanceof Player;
            };
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /** An optional special effect of the powder, on top of its mob effects. */
    public enum Trait implements StringRepresentable {
        REVEAL("reveal"),
        ROOTS("roots"),
        FROST("frost"),
        DOUSE("douse"),
        SCARE_CREEPERS("scare_creepers"),
        VEIL("veil"),
        VORTEX("vortex"),
        SHRAPNEL("shrapnel"),
        GONG("gong");

        public static final Codec<Trait> CODEC = StringRepresentable.fromEnum(Trait::values);
        private final String name;

        Trait(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /** The bomb shape of a powder: {@code shell} together with the kind's own base. */
    public record Bomb(Item shell, float knockback, float damage) {
        /**
         * A missing knockback is 0.8 and a missing damage 0; values outside 0..3 and 0..20 fail
         * decoding.
         */
        public static final Codec<Bomb> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("shell").forGetter(Bomb::shell),
                Codec.floatRange(0.0F, 3.0F).optionalFieldOf("knockback", 0.8F).forGetter(Bomb::knockback),
                Codec.floatRange(0.0F, 20.0F).optionalFieldOf("damage", 0.0F).forGetter(Bomb::damage))
                .apply(instance, Bomb::new));
    }

    /**
     * Out-of-range values make the entry fail to load rather than being clamped. Defaults apply
     * when a field is absent: count 3, radius 2.5, duration 100, target ALL, no effects.
     */
    public static final Codec<PowderKind> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("plant").forGetter(PowderKind::plant),
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("ingredient").forGetter(PowderKind::ingredient),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("base").forGetter(PowderKind::base),
            Codec.intRange(1, 16).optionalFieldOf("count", 3).forGetter(PowderKind::count),
            AmuletVirtue.COLOR_CODEC.fieldOf("color").forGetter(PowderKind::color),
            Codec.floatRange(0.5F, 8.0F).optionalFieldOf("radius", 2.5F).forGetter(PowderKind::radius),
            Codec.intRange(10, 1200).optionalFieldOf("duration", 100).forGetter(PowderKind::duration),
            Target.CODEC.optionalFieldOf("target", Target.ALL).forGetter(PowderKind::target),
            Effect.CODEC.listOf().optionalFieldOf("effects", List.of()).forGetter(PowderKind::effects),
            Trait.CODEC.optionalFieldOf("trait").forGetter(PowderKind::trait),
            Bomb.CODEC.optionalFieldOf("bomb").forGetter(PowderKind::bomb))
            .apply(instance, PowderKind::new));

    public static void registerRegistry(DataPackRegistryEvent.NewRegistry event) {
        // The same codec is passed as the network codec, so entries are synced to clients as well
        // as loaded on the server.
        event.dataPackRegistry(REGISTRY_KEY, CODEC, CODEC);
    }

    /**
     * Empty when the access has no powder registry, so every lookup below then finds nothing.
     */
    public static Optional<Registry<PowderKind>> registry(RegistryAccess access) {
        return access.registry(REGISTRY_KEY);
    }

    public static Optional<PowderKind> get(RegistryAccess access, ResourceLocation id) {
        return registry(access).flatMap(registry -> registry.getOptional(id));
    }

    /**
     * For example, melvabex:ember gives "powder.melvabex.ember".
     */
    public static String textKey(ResourceLocation id) {
        return Util.makeDescriptionId("powder", id);
    }

    /** Whether item is some kind's base or some bomb's shell. */
    public static boolean isBase(RegistryAccess access, Item item) {
        // Bomb shells count as bases too, so a shell alone is accepted wherever a base is
        // expected.
        return registry(access).map(registry -> registry.stream()
                        .anyMatch(kind -> kind.base() == item || kind.bomb()
                                .filter(bomb -> bomb.shell() == item).isPresent()))
                .orElse(false);
    }

    /** The effective ingredient: the explicit one, or else the plant's item. */
    public Item ingredientItem() {
        // An unknown plant id yields the item registry's default entry instead of failing.
        return ingredient.orElseGet(() -> BuiltInRegistries.ITEM.get(plant));
    }

    /** Whether item is the explicit ingredient of some kind. */
    public static boolean isIngredient(RegistryAccess access, Item item) {
        // Only explicit ingredients count; a kind that falls back to its plant's item is not found
        // here.
        return registry(access).map(registry -> registry.stream()
                        .anyMatch(kind -> kind.ingredient().filter(found -> found == item).isPresent()))
                .orElse(false);
    }

    /** The non-bomb powder made from ingredient and base, if any. */
    public static Optional<Holder.Reference<PowderKind>> matching(RegistryAccess access, Item ingredient, Item base) {
        // Bomb kinds are skipped, so ingredient plus base alone never yields a bomb. When several
        // kinds match, the first in registry order wins.
        return registry(access).flatMap(registry -> registry.holders()
                .filter(holder -> holder.value().bomb().isEmpty())
                .filter(holder -> holder.value().ingredientItem() == ingredient && holder.value().base() == base)
                .findFirst());
    }

    /** The bomb powder made from ingredient with its base and shell, in either order. */
    public static Optional<Holder.Reference<PowderKind>> bombMatching(RegistryAccess access, Item ingredient,
                                                                      Item first, Item second) {
        // Only bomb kinds are considered, and the first match in registry order wins.
        return registry(access).flatMap(registry -> registry.holders()
                .filter(holder -> holder.value().bomb().isPresent())
                .filter(holder -> holder.value().ingredientItem() == ingredient)
                .filter(holder -> {
                    Item base = holder.value().base();
                    Item shell = holder.value().bomb().get().shell();
                    // Both orders are accepted, so the caller need not know which slot holds the
                    // shell.
                    return (base == first && shell == second) || (base == second && shell == first);
                })
                .findFirst());
    }
}
