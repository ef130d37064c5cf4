/*
 * Builds the pot's screen model: two one-item pot slots, then the 27 main inventory slots and the
 * 9 hotbar slots, plus the pot's synced data values. The server passes the pot block entity's
 * container and data, and the client constructor passes empty ones that the menu's sync fills.
 * Placement goes through the static accepts, which each PotSlot calls with its container index.
 * Quick-move goes through moveItemStackTo, which consults those same slots.
 */
package com.melvabex.pot;

import com.melvabex.plant.Plants;
import com.melvabex.registry.ModData;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The pot's menu: the plant slot, the substrate slot and the player's inventory, with the pot's
 * growth and companion synced as data. A plant goes in only on a substrate, and the substrate
 * stays while a plant is rooted in it.
 */
public class PotMenu extends AbstractContainerMenu {

    private static final int POT_SLOTS = PotBlockEntity.SLOT_COUNT;
    private static final int INVENTORY_Y = 128;

    private final Container pot;
    private final ContainerData data;
    private final Player player;

    /** The client side, built from the container id when the server opens the menu. */
    public PotMenu(int containerId, Inventory inventory) {
        // An empty container and zeroed data of the right sizes; the server's slot and data sync
        // fills them in after the menu opens.
        this(containerId, inventory, new SimpleContainer(POT_SLOTS), new SimpleContainerData(PotBlockEntity.DATA_COUNT));
    }

    public PotMenu(int containerId, Inventory inventory, Container pot, ContainerData data) {
        super(ModData.POT_MENU.get(), containerId);
        // Both checks fail early if the container or the data holds fewer entries than the menu
        // reads, since getPlant, getSubstrate and the data indices would otherwise go out of
        // range.
        checkContainerSize(pot, POT_SLOTS);
        checkContainerDataCount(data, PotBlockEntity.DATA_COUNT);
        this.pot = pot;
        this.data = data;
        this.player = inventory.player;
        // The pot slots are added first, so menu indices below POT_SLOTS are pot slots;
        // quickMoveStack depends on that order.
        addSlot(new PotSlot(PotBlockEntity.SLOT_PLANT, 16, 26));
        addSlot(new PotSlot(PotBlockEntity.SLOT_SUBSTRATE, 16, 54));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 form the three main rows; for example, row 2, column 8
                // is index 35 at x 152, y 164.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0 to 8 sit 58 pixels below the first row, at y 186, which leaves a
            // gap under the last main row, since that row ends at 182.
            addSlot(new Slot(inventory, column, 8 + column * 18, INVENTORY_Y + 58));
        }
        // Registers the data values for syncing; index 0 is read as growth and index 1 as the
        // companion flag.
        addDataSlots(data);
    }

    /** Whether the stack belongs in that slot of the pot: plants on a substrate, substrates below. */
    public static boolean accepts(RegistryAccess access, Container pot, int slot, ItemStack stack) {
        // The plant slot needs both room in the pot, as PotBlockEntity.plantFits judges it, and an
        // item that Plants maps to a plant; every other slot index takes only items in the
        // SUBSTRATES tag.
        return slot == PotBlockEntity.SLOT_PLANT
                ? PotBlockEntity.plantFits(pot) && Plants.byItem(access, stack).isPresent()
                : stack.is(ModData.SUBSTRATES);
    }

    public ItemStack getPlant() {
        return pot.getItem(PotBlockEntity.SLOT_PLANT);
    }

    public ItemStack getSubstrate() {
        return pot.getItem(PotBlockEntity.SLOT_SUBSTRATE);
    }

    public int getGrowth() {
        return data.get(0);
    }

    public boolean hasCompanion() {
        // Any non-zero value counts as a companion, so the flag travels as an int.
        return data.get(1) != 0;
    }

    public PotStatus status() {
        // Combines the current slot contents with the synced growth and companion values; nothing
        // is cached, so each call reflects the latest sync.
        return PotStatus.evaluate(player.level().registryAccess(), getPlant(), getSubstrate(), getGrowth(), hasCompanion());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < POT_SLOTS) {
            // From a pot slot the stack goes to the player's slots, filled from the end, so the
            // hotbar, added last, is tried before the main rows.
            if (!moveItemStackTo(stack, POT_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, PotBlockEntity.SLOT_SUBSTRATE, POT_SLOTS, false)
                && !moveItemStackTo(stack, PotBlockEntity.SLOT_PLANT, PotBlockEntity.SLOT_PLANT + 1, false)) {
            // Reached when neither the substrate range nor the plant slot took anything;
            // moveItemStackTo consults each slot's mayPlace and its one-item limit, so a plant is
            // refused while plantFits is false.
            return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared through setByPlayer; otherwise the shrunk stack stays
        // and is only marked changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // The click handling keeps calling quick-move while a matching non-empty stack comes back,
        // so EMPTY is returned when nothing moved, which ends that loop.
        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client this asks the empty SimpleContainer, which accepts any player.
        return pot.stillValid(player);
    }

    /**
     * Non-static, so it reads the menu's pot, player and plant slot.
     */
    private final class PotSlot extends Slot {
        PotSlot(int slot, int x, int y) {
            super(pot, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return accepts(player.level().registryAccess(), pot, getContainerSlot(), stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            // The substrate can't be taken out while a plant sits in the plant slot; the plant
            // slot itself can always be taken from.
            return getContainerSlot() != PotBlockEntity.SLOT_SUBSTRATE || getPlant().isEmpty();
        }

        @Override
        public int getMaxStackSize() {
            // Each pot slot holds one item, which also caps what clicks and quick-move put in.
            return 1;
        }
    }
}
