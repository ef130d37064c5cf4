/*
 * Declares the mod's sound events as holders on one deferred register, each created by register()
 * from a dotted name such as entity.druid.hurt. The same string serves as the registry path and,
 * through MelvaBex.id, as the event's own location, so editing one field's string changes both at
 * once.
 */
package com.melvabex.registry;

import com.melvabex.MelvaBex;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Custom sounds. */
public final class ModSounds {
    /**
     * Must stay above the holders: static fields initialize in order, and register() reads SOUNDS,
     * which would still be null if it were declared later. Entries are only queued here and become
     * real sound events when this register fires.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "melvabex");

    /**
     * Names follow a category.subject.action pattern (ui, block, item, research, entity, ambient);
     * dots are legal in a registry path, so each string is used as-is.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> JOURNAL_OPEN = register("ui.journal.open");
    public static final DeferredHolder<SoundEvent, SoundEvent> JOURNAL_PAGE = register("ui.journal.page");
    public static final DeferredHolder<SoundEvent, SoundEvent> POT_OPEN = register("block.botanical_pot.open");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOIL_ENRICH = register("block.soil.enrich");
    public static final DeferredHolder<SoundEvent, SoundEvent> LENS_USE = register("item.research_lens.use");
    /**
     * Played by the amulet and creature study code at volume 0.6, with pitch 1.25 for amulets and
     * 1.1 for creatures.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> RESEARCH_COMPLETE = register("research.complete");

    /**
     * Each name must be unique in this register; a repeated path would collide with an existing
     * entry in the same namespace.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> NIGHT_BLOOM_OPEN = register("block.night_bloom.open");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNAP_TRAP_SNAP = register("block.snap_trap.snap");
    public static final DeferredHolder<SoundEvent, SoundEvent> ECHO_MOSS_PULSE = register("block.echo_moss.pulse");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTWOOD_PULSE = register("block.heartwood.pulse");
    public static final DeferredHolder<SoundEvent, SoundEvent> LEEFY_STEP = register("entity.leefy.step");
    public static final DeferredHolder<SoundEvent, SoundEvent> LEEFY_HAPPY = register("entity.leefy.happy");
    public static final DeferredHolder<SoundEvent, SoundEvent> LEEFY_WORK = register("entity.leefy.work");
    public static final DeferredHolder<SoundEvent, SoundEvent> GNOME_GIGGLE = register("entity.gnome.giggle");
    public static final DeferredHolder<SoundEvent, SoundEvent> GNOME_APPEAR = register("entity.gnome.appear");
    public static final DeferredHolder<SoundEvent, SoundEvent> GNOME_VANISH = register("entity.gnome.vanish");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_RUSTLE = register("entity.druid.rustle");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_CALL = register("entity.druid.call");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_ROOTS = register("entity.druid.roots");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_STRIKE = register("entity.druid.strike");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_ROAR = register("entity.druid.roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_WHISPER = register("entity.druid.whisper");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_ZONE = register("entity.druid.zone");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_SEED_CALL = register("entity.druid.seed_call");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_SEED_IMPACT = register("entity.druid.seed_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_BRAMBLE = register("entity.druid.bramble");
    public static final DeferredHolder<SoundEvent, SoundEvent> NODE_AWAKEN = register("entity.root_node.awaken");
    public static final DeferredHolder<SoundEvent, SoundEvent> NODE_BREAK = register("entity.root_node.break");
    public static final DeferredHolder<SoundEvent, SoundEvent> PRESENCE_HEARTBEAT = register("ambient.presence.heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> RIVERFAN_WATER = register("block.riverfan.water");

    /**
     * Hurt and death sounds follow; like every entry here, callers may call get() on them only
     * after the register has fired.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_HURT = register("entity.druid.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUID_DEATH = register("entity.druid.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> GNOME_YELP = register("entity.gnome.yelp");
    public static final DeferredHolder<SoundEvent, SoundEvent> SENTINEL_HURT = register("entity.leaf_sentinel.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> SENTINEL_DEATH = register("entity.leaf_sentinel.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> WARDEN_HURT = register("entity.root_warden.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> WARDEN_DEATH = register("entity.root_warden.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_THROW = register("entity.plant_bomb.throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_BURST = register("entity.plant_bomb.burst");

    /**
     * Holds only static members; the private constructor prevents instances.
     */
    private ModSounds() {
    }

    /** Registers a variable-range sound event under the mod's namespace. */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // createVariableRangeEvent sets no fixed range: how far the sound carries grows with the
        // volume it is played at, so a louder play call reaches listeners farther away. The lambda
        // defers creation until the register fires.
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(MelvaBex.id(name)));
    }
}
