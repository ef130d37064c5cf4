package com.melvabex.alchemy.cauldron;

import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FastColor;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block entity of {@link HerbalCauldronBlock}: holds up to four ingredients, counts the
 * stirs, and bottles either the finished brew or murky water.
 *
 * <pre>
 *   fill ─► add ingredients ─► (heated) stir × N ─► bottle
 *                                  │
 *                                  └─► murky (stirring past the brew)
 * </pre>
 */
public class HerbalCauldronBlockEntity extends BlockEntity {
    /** The water colour before anything is added. */
    public static final int WATER_COLOR = 0x3F76E4;
    /** The colour left when a brew spoils. */
    public static final int MURKY_COLOR = 0x5A5232;

    /**
     * BREWING takes ingredients and stirs; READY bottles the potion; MURKY bottles murky brew.
     */
    public enum Stage { BREWING, READY, MURKY }

    /**
     * Four fixed slots, empty slots hold EMPTY; removal is only ever all at once, so no gaps
     * appear.
     */
    private final NonNullList<ItemStack> ingredients = NonNullList.withSize(Brew.MAX_INGREDIENTS, ItemStack.EMPTY);
    /** Water level: 0 empty, up to 3 full. */
    private int water;
    /** Stirs done on the current batch. */
    private int stirs;
    /** Bottles drawn from the current batch. */
    private int taken;
    private Stage stage = Stage.BREWING;
    /** The brew being steeped (set when it resolves, cleared on spoiling). */
    @Nullable
    private ResourceLocation brew;
    /** The live liquid colour, packed {@code 0xRRGGBB}. */
    private int color = WATER_COLOR;
    /** The colour the current {@link #color} is fading from — the client lerps over {@link #changedAt}. */
    private int previousColor = WATER_COLOR;
    private long changedAt;
    /** The game time of the last stir. */
    private long stirredAt = -100;

    public HerbalCauldronBlockEntity(BlockPos pos, BlockState state) {
        super(ModData.HERBAL_CAULDRON_BLOCK_ENTITY.get(), pos, state);
    }

    public int water() {
        return water;
    }

    public int stirs() {
        return stirs;
    }

    public Stage stage() {
        return stage;
    }

    public NonNullList<ItemStack> ingredients() {
        return ingredients;
    }

    public long stirredAt() {
        return stirredAt;
    }

    /** The liquid colour blended to now; alpha is forced opaque for the lerp and stripped afterwards. */
    public int color(float partialTick) {
        if (level == null) {
            return color;
        }
        // Fraction of a 20-tick fade, e.g. 10 ticks after a change with partial 0.5 gives 0.525;
        // capped at 1.
        float t = Math.min(1, ((level.getGameTime() - changedAt) + partialTick) / 20);
        // Both ends are made opaque so the alpha channel doesn't blend, then only RGB is returned.
        return FastColor.ARGB32.lerp(t, 0xFF000000 | previousColor, 0xFF000000 | color) & 0xFFFFFF;
    }

    private int count() {
        return (int) ingredients.stream().filter(stack -> !stack.isEmpty()).count();
    }

    /** A bucket: the cauldron is reset to full, fresh water. */
    public void fill(net.minecraft.world.entity.player.Player player) {
        // Any ingredients, progress or finished brew are discarded.
        awakenFull();
        level.playSound(null, worldPosition, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1, 1);
    }

    /** Full water, bottle counter reset, bowl emptied. */
    public void awakenFull() {
        water = 3;
        stirs = 0;
        taken = 0;
        stage = Stage.BREWING;
        brew = null;
        ingredients.replaceAll(stack -> ItemStack.EMPTY);
        recolor(WATER_COLOR);
    }

    /**
     * Puts one item of {@code stack} into the bowl. The stir count resets and the colour moves
     * with the set.
     *
     * @return whether the ingredient went in
     */
    public boolean add(net.minecraft.world.entity.player.Player player, ItemStack stack) {
        if (water == 0) {
            player.displayClientMessage(Component.translatable("cauldron.melvabex.no_water"), true);
            return false;
        }
        if (stage != Stage.BREWING) {
            player.displayClientMessage(Component.translatable("cauldron.melvabex.bottle_first"), true);
            return false;
        }
        // Because of this check, indexOf(EMPTY) below always finds a slot.
        if (count() >= Brew.MAX_INGREDIENTS) {
            player.displayClientMessage(Component.translatable("cauldron.melvabex.full"), true);
            return false;
        }
        // Only a one-item copy goes in; the caller must take the item from the player.
        ingredients.set(ingredients.indexOf(ItemStack.EMPTY), stack.copyWithCount(1));
        // Adding an ingredient restarts stirring for the new set.
        stirs = 0;
        level.playSound(null, worldPosition, SoundEvents.GENERIC_SPLASH, SoundSource.BLOCKS, 0.4F, 1.4F);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SPLASH, worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.85, worldPosition.getZ() + 0.5, 6, 0.2, 0, 0.2, 0);
        }
        recolor(tint());
        return true;
    }

    /**
     * One stir of the bowl. The block decides whether it is {@code heated}.
     *
     * <ul>
     *   <li>unheated: nothing happens;
     *   <li>a finished brew stirred again spoils and goes <b>murky</b>;
     *   <li>brewing: counts toward the recipe's stirs (3 with no recipe) — reaching them finishes a
     *       known recipe, otherwise the batch spoils; the final stir must happen at the brew's time.
     * </ul>
     */
    public boolean stir(net.minecraft.world.entity.player.Player player, boolean heated) {
        if (water == 0 || count() == 0) {
            player.displayClientMessage(Component.translatable("cauldron.melvabex.nothing_to_stir"), true);
            return false;
        }
        if (!heated) {
            player.displayClientMessage(Component.translatable("cauldron.melvabex.cold"), true);
            return false;
        }
        // A READY brew spoils when stirred; stirring MURKY water only records the stir time.
        if (stage != Stage.BREWING) {
            if (stage == Stage.READY) {
                spoil(); // a finished brew stirred again is ruined
            }
            stirredAt = level.getGameTime();
            changed();
            return true;
        }
        Optional<Holder.Reference<Brew>> match = Brew.matching(level.registryAccess(), ingredients);
        // With no recipe, the third stir spoils the batch.
        int needed = match.map(found -> found.value().stirs()).orElse(3);
        // Time is checked only on the final stir; at the wrong time the stir doesn't count and
        // false is returned.
        if (match.isPresent() && stirs + 1 == needed && !match.get().value().time().test(level)) {
            player.displayClientMessage(Component.translatable("cauldron.melvabex.wrong_time",
                    Component.translatable("time.melvabex." + match.get().value().time().getSerializedName())), true);
            stirredAt = level.getGameTime();
            changed();
            return false;
        }
        stirs++;
        stirredAt = level.getGameTime();
        level.playSound(null, worldPosition, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS,
                0.5F, 0.8F + stirs * 0.05F);
        if (match.isPresent() && stirs == needed) {
            stage = Stage.READY;
            brew = match.get().key().location();
            recolor(match.get().value().color());
            level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1, 1.3F);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ModParticles.RESEARCH_SPARK.get(), worldPosition.getX() + 0.5,
                        worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, 12, 0.25, 0.1, 0.25, 0.03);
            }
        } else if (stirs >= needed) {
            // Only reached without a recipe, since a match finishes exactly at its stir count.
            spoil();
        } else {
            recolor(tint());
        }
        return true;
    }

    /**
     * Bottle one draft — a {@link ModItems#HERBAL_POTION} carrying the brew id, or a
     * {@link ModItems#MURKY_BREW} from murky water. Each draw lowers the water; once the
     * configured number of bottles is drawn, the cauldron empties.
     *
     * @return the filled stack, or empty if nothing could be bottled
     */
    public ItemStack bottle(net.minecraft.world.entity.player.Player player) {
        if (water == 0 || stage == Stage.BREWING) {
            player.displayClientMessage(Component.translatable(water == 0
                    ? "cauldron.melvabex.no_water" : "cauldron.melvabex.not_ready"), true);
            return ItemStack.EMPTY;
        }
        ItemStack draft;
        // A READY cauldron with no brew id, such as one loaded with an unparsable id, still yields
        // murky brew.
        if (stage == Stage.MURKY || brew == null) {
            draft = new ItemStack(ModItems.MURKY_BREW.get());
        } else {
            draft = new ItemStack(ModItems.HERBAL_POTION.get());
            draft.set(ModComponents.BREW.get(), brew);
        }
        int bottles = BonConfig.COMMON.cauldronBottles.getAsInt();
        taken++;
        // Integer division; with 4 bottles the draws leave 3, 2, 1, then empty; Math.max keeps
        // water at 1 until the last draw.
        water = Math.max(1, 3 - taken * 3 / bottles);
        // The last draw resets the whole batch, matching empty().
        if (taken >= bottles) {
            water = 0;
            taken = 0;
            stirs = 0;
            stage = Stage.BREWING;
            brew = null;
            ingredients.replaceAll(stack -> ItemStack.EMPTY);
            recolor(WATER_COLOR);
        } else {
            changed();
        }
        level.playSound(null, worldPosition, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1, 1);
        return draft;
    }

    /** Empties the cauldron, discarding any unfinished work. */
    public void empty() {
        water = 0;
        stirs = 0;
        taken = 0;
        stage = Stage.BREWING;
        brew = null;
        ingredients.replaceAll(stack -> ItemStack.EMPTY);
        level.playSound(null, worldPosition, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 0.8F, 0.7F);
        recolor(WATER_COLOR);
    }

    /** A status line describing the cauldron's current state. */
    public Component describe(boolean heated) {
        if (water == 0) {
            return Component.translatable("cauldron.melvabex.no_water");
        }
        String state = switch (stage) {
            // Cold is reported before an empty bowl or a missing recipe.
            case BREWING -> !heated ? "cauldron.melvabex.cold"
                    : count() == 0 ? "cauldron.melvabex.state.empty"
                    : Brew.matching(level.registryAccess(), ingredients).isPresent()
                    ? "cauldron.melvabex.state.brewing"
                    : "cauldron.melvabex.state.no_recipe";
            case READY -> "cauldron.melvabex.state.ready";
            case MURKY -> "cauldron.melvabex.state.murky";
        };
        return Component.translatable("cauldron.melvabex.status",
                count(), stirs, Component.translatable(state));
    }

    private void spoil() {
        // Ingredients are kept, but with the brew cleared, bottling gives murky brew.
        stage = Stage.MURKY;
        brew = null;
        recolor(MURKY_COLOR);
        level.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F, 0.6F);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SMOKE, worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.95, worldPosition.getZ() + 0.5, 10, 0.2, 0.05, 0.2, 0.01);
        }
    }

    /** The colour a still-brewing batch shows: lerp from water toward the brew with progress. */
    private int tint() {
        Optional<Holder.Reference<Brew>> match = Brew.matching(level.registryAccess(), ingredients);
        if (match.isEmpty()) {
            // No recipe: drift from water toward murk with each ingredient, capped at 0.4.
            return FastColor.ARGB32.lerp(Math.min(0.4F, count() * 0.1F), 0xFF3F76E4, 0xFF5A5232) & 0xFFFFFF;
        }
        // Known recipe: move from water toward the brew's colour as the stirs build.
        float progress = 0.15F + 0.70F * stirs / match.get().value().stirs();
        return FastColor.ARGB32.lerp(progress, 0xFF3F76E4, 0xFF000000 | match.get().value().color()) & 0xFFFFFF;
    }

    private void recolor(int next) {
        // A new fade starts from the previous target, not from the partly blended colour being
        // shown.
        previousColor = color;
        color = next;
        changedAt = level.getGameTime();
        changed();
    }

    private void changed() {
        setChanged();
        if (level != null) {
            // The client receives the full saved state through getUpdateTag and getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** The loot when the cauldron is broken: the ingredients not yet stirred in. */
    public List<ItemStack> drops() {
        List<ItemStack> drops = new ArrayList<>();
        // Only untouched ingredients are returned; a stirred or finished batch is lost.
        if (stirs == 0 && stage == Stage.BREWING) {
            ingredients.stream().filter(stack -> !stack.isEmpty()).forEach(drops::add);
        }
        return drops;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The item list is written even when all slots are empty.
        ContainerHelper.saveAllItems(tag, ingredients, true, registries);
        tag.putInt("Water", water);
        tag.putInt("Stirs", stirs);
        tag.putInt("Taken", taken);
        tag.putString("Stage", stage.name());
        if (brew != null) {
            tag.putString("Brew", brew.toString());
        }
        tag.putInt("Color", color);
        tag.putInt("PreviousColor", previousColor);
        tag.putLong("ChangedAt", changedAt);
        tag.putLong("StirredAt", stirredAt);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // loadAllItems fills only the listed slots, so old contents are cleared first, on the
        // client too.
        ingredients.replaceAll(stack -> ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, ingredients, registries);
        water = tag.getInt("Water");
        stirs = tag.getInt("Stirs");
        taken = tag.getInt("Taken");
        try {
            // A missing or unknown stage name falls back to BREWING.
            stage = Stage.valueOf(tag.getString("Stage"));
        } catch (IllegalArgumentException ignored) {
            stage = Stage.BREWING;
        }
        // A malformed id becomes null, so a READY cauldron bottles murky brew.
        brew = tag.contains("Brew") ? ResourceLocation.tryParse(tag.getString("Brew")) : null;
        color = tag.contains("Color") ? tag.getInt("Color") : WATER_COLOR;
        // Without a saved previous colour no fade is shown.
        previousColor = tag.contains("PreviousColor") ? tag.getInt("PreviousColor") : color;
        changedAt = tag.getLong("ChangedAt");
        stirredAt = tag.contains("StirredAt") ? tag.getLong("StirredAt") : -100;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends everything saveAdditional writes, ingredients included.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
