package com.melvabex.pot;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.config.BonConfig;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.plant.PotEffect;
import com.melvabex.registry.ModData;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The pot's server-side brain: a two-slot inventory and the growth random ticks land on.
 *
 * <p>Everything a status or effect depends on is <em>derived</em> from the slots at the moment it is
 * asked, with one exception: {@link #companion} samples the surroundings and caches the answer.
 *
 * <p>Growth is a counter rather than a plant state; the plant item itself stays untouched. Taking
 * the plant out resets the counter.
 */
public class PotBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int SLOT_PLANT = 0;
    public static final int SLOT_SUBSTRATE = 1;
    public static final int SLOT_COUNT = 2;

    /** A fully grown plant. */
    public static final int MAX_GROWTH = 3;

    /** What {@link PotMenu} reads off each synced field: growth, and the sampled companion. */
    public static final int DATA_COUNT = 2;

    private static final String TAG_COMPANION = "companion";
    private static final String TAG_GROWTH = "growth";

    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    private int growth;

    /** Cached companion presence, refreshed on growth ticks and content changes. */
    private boolean companion;

    private final ContainerData data = new ContainerData() {
        // Index 0 is growth and any other index is the companion flag as 0 or 1, because the menu
        // syncs plain ints.
        @Override public int get(int i) { return i == 0 ? growth : companion ? 1 : 0; }
        @Override public void set(int i, int value) {
            // Synced values are clamped so the client never holds a growth outside 0..MAX_GROWTH.
            if (i == 0) growth = Mth.clamp(value, 0, MAX_GROWTH);
            else companion = value != 0;
        }
        @Override public int getCount() { return DATA_COUNT; }
    };

    public PotBlockEntity(BlockPos pos, BlockState state) {
        super(ModData.POT_BLOCK_ENTITY.get(), pos, state);
    }

    /** The planted cutting, or {@link ItemStack#EMPTY} when nothing is planted. */
    public ItemStack getPlant() {
        return items.get(SLOT_PLANT);
    }

    /** The substrate under the plant, or {@link ItemStack#EMPTY} when there is none. */
    public ItemStack getSubstrate() {
        return items.get(SLOT_SUBSTRATE);
    }

    /** Growth stages reached, {@code 0}..{@link #MAX_GROWTH}; {@code 0} reads back as "just planted". */
    public int getGrowth() {
        return growth;
    }

    /** The plant in the slot, resolved against the data-driven registry. */
    public Optional<Holder.Reference<PlantDefinition>> plantDefinition() {
        // Without a level, which is the case before the block entity is attached, no definition is
        // resolved.
        return level == null ? Optional.empty() : Plants.byItem(level.registryAccess(), getPlant());
    }

    public PotStatus status() {
        return level == null
                ? PotStatus.EMPTY
                : PotStatus.evaluate(level.registryAccess(), getPlant(), getSubstrate(), growth, companion);
    }

    /**
     * The effect the station radiates <em>right now</em>, or nothing.
     *
     * <p>This is not "the plant's data": an effect whose condition the world does not currently
     * satisfy reads as absent.
     */
    public Optional<PotEffect> activeEffect() {
        if (level == null || status() != PotStatus.MATURE) return Optional.empty();
        return plantDefinition()
                .flatMap(plant -> plant.value().potEffect())
                .filter(effect -> effect.condition().test(level));
    }

    /** One growth chance: called from the block's random tick, server side. */
    public void growthTick(ServerLevel level, RandomSource random) {
        // The companion is resampled first so that both the LONELY status and the growth bonus
        // below use the current neighbourhood.
        refreshCompanion(level);

        PotStatus status = status();
        if (!status.canGrow()) return;

        Optional<Holder.Reference<PlantDefinition>> plantHolder = plantDefinition();
        if (plantHolder.isEmpty()) return;
        PlantDefinition plant = plantHolder.get().value();

        // The factors multiply. For example, 0.2 × speed 1.5 gives 0.3, a tolerated factor of 0.5
        // makes it 0.15, and a companion bonus of 2 brings it back to 0.3. A chance of 1 or more
        // always grows, and 0 or less never does.
        double chance = BonConfig.COMMON.potGrowthChance.getAsDouble() * plant.growthSpeed();
        if (status == PotStatus.TOLERATED) chance *= BonConfig.COMMON.potToleratedGrowthFactor.getAsDouble();
        if (companion) chance *= plant.symbiosis().map(s -> (double) s.growthBonus()).orElse(1.0D);

        if (random.nextDouble() >= chance) return;

        growth++;
        contentsChanged();

        // Growth stops once MATURE is reached, so the counter never passes MAX_GROWTH. The grant
        // therefore happens only on the tick that reaches maturity, and only to a player within 12
        // blocks.
        if (growth == MAX_GROWTH) {
            Player near = level.getNearestPlayer(worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D,
                    worldPosition.getZ() + 0.5D, 12.0D, false);
            if (near != null) BonAdvancements.grant(near, "mature");
        }
    }

    /**
     * The station's own tick: keeps the light level in step and applies the aura.
     *
     * @return whether the mature plant has a pot effect at all, whether or not its condition holds.
     */
    public boolean effectTick(ServerLevel level) {
        // The return value ignores the effect's world condition, unlike activeEffect below.
        boolean active = status() == PotStatus.MATURE && plantDefinition().flatMap(plant -> plant.value().potEffect()).isPresent();

        Optional<PotEffect> effect = activeEffect();
        int light = effect.map(PotEffect::light).orElse(0);
        BlockState state = getBlockState();
        // The block is written only when the light level differs, so steady states cause no
        // updates.
        if (state.getValue(PotBlock.LIGHT) != light) {
            level.setBlock(worldPosition, state.setValue(PotBlock.LIGHT, light), Block.UPDATE_ALL);
        }

        effect.flatMap(PotEffect::aura).ifPresent(aura -> applyAura(level, aura));
        return active;
    }

    private void applyAura(ServerLevel level, PotEffect.Aura aura) {
        // The box is inflated by the radius on every side, so a radius of 4 around one block gives
        // a 9 × 9 × 9 area.
        AABB area = new AABB(worldPosition).inflate(aura.radius());
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            boolean affected = switch (aura.target()) {
                // Spectators are never affected.
                case PLAYERS -> entity instanceof Player player && !player.isSpectator();
                case MONSTERS -> entity instanceof Enemy;
            };
            if (affected) {
                // The effect is ambient, shows no particles and keeps its icon. It is reapplied on
                // every effect tick while the entity stays inside the area.
                entity.addEffect(new MobEffectInstance(aura.effect(), aura.durationTicks(), aura.amplifier(), true, false, true));
            }
        }
    }

    /**
     * Take a cutting to plant out in the world: one plant item, post-growth.
     *
     * <p>The pot is depleted rather than cleared: growth drops back to 1 and the plant stays.
     */
    public ItemStack harvestCutting() {
        if (status() != PotStatus.MATURE) return ItemStack.EMPTY;
        // Growth drops to 1 rather than 0, so the plant leaves MATURE but keeps its place and
        // starts past the seedling stage.
        growth = 1;
        contentsChanged();
        // The result is a separate one-item copy, so the stack in the slot is not handed out.
        return getPlant().copyWithCount(1);
    }

    /** Whether the companion block is beside the pot (sampled, then cached). */
    public boolean hasCompanion() {
        return companion;
    }

    /** Resample the companion and sync the change to clients. */
    public void refreshCompanion(ServerLevel level) {
        boolean now = plantDefinition()
                .flatMap(plant -> plant.value().symbiosis())
                .map(symbiosis -> symbiosis.isPresent(level, worldPosition))
                .orElse(false);
        if (now != companion) {
            companion = now;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void contentsChanged() {
        // Re-sample against the slots that are actually in the inventory now.
        if (level instanceof ServerLevel serverLevel) {
            // The companion is resampled inline rather than through refreshCompanion, because
            // setChanged and the client update follow below anyway.
            companion = plantDefinition()
                    .flatMap(plant -> plant.value().symbiosis())
                    .map(symbiosis -> symbiosis.isPresent(serverLevel, worldPosition))
                    .orElse(false);
        }
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            // Let the block react to the new contents.
            level.scheduleTick(worldPosition, getBlockState().getBlock(), 1);
        }
    }

    // --- persistence -------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt(TAG_GROWTH, growth);
        tag.putBoolean(TAG_COMPANION, companion);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        // Stored growth outside 0..MAX_GROWTH is pulled back into range on load.
        growth = Mth.clamp(tag.getInt(TAG_GROWTH), 0, MAX_GROWTH);
        companion = tag.getBoolean(TAG_COMPANION);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved data (items, growth and companion) so clients can
        // render the contents.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // --- Container ---------------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        return SLOT_COUNT;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) slotChanged(slot);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack taken = ContainerHelper.takeItem(items, slot);
        // Taking the plant out this way also resets growth, matching the rule that a new plant
        // starts over.
        if (slot == SLOT_PLANT) growth = 0;
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack previous = items.get(slot);
        // Only a non-empty stack replaced by the same item with the same components counts as
        // "same kind". Anything else, emptying included, goes through slotChanged.
        boolean sameKind = !previous.isEmpty() && !stack.isEmpty()
                && ItemStack.isSameItemSameComponents(previous, stack);
        items.set(slot, stack);
        // The stack is trimmed after it is stored, so each slot holds at most one item.
        stack.limitSize(getMaxStackSize());
        // The same item put back is not a replanting, so growth is kept.
        if (sameKind) {
            contentsChanged();
        } else {
            slotChanged(slot);
        }
    }

    /** Whether a plant may be put in: only once there is substrate under it. */
    public static boolean plantFits(Container pot) {
        return !pot.getItem(SLOT_SUBSTRATE).isEmpty();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // The substrate slot always accepts items. The plant slot accepts one only once substrate
        // is present.
        return slot != SLOT_PLANT || plantFits(this);
    }

    private void slotChanged(int slot) {
        if (slot == SLOT_PLANT) growth = 0; // a different plant starts from a seedling
        contentsChanged();
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
        growth = 0;
    }

    // --- MenuProvider ------------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new PotMenu(containerId, inventory, this, data);
    }
}
