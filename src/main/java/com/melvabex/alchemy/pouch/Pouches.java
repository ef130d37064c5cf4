/*
 * Finds the first pouch of a given kind that a player carries. Equipped accessory slots are
 * checked first when the accessories integration is loaded, then the inventory in slot order.
 * Inventory matches are the stacks themselves, so pouch edits through them change the player's
 * pouch; an empty stack means no pouch was found.
 */
package com.melvabex.alchemy.pouch;

import com.melvabex.alchemy.amulet.AmuletWearing;
import com.melvabex.compat.accessories.AccessoriesCompat;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 找玩家身上的药囊：饰品栏优先，其次是背包。
 */
public final class Pouches {

    private Pouches() { }

    /** 玩家身上装着的第一个该种类药囊；没有就是空。 */
    public static ItemStack find(Player player, PouchItem.Kind kind) {
        // Without the accessories integration, only the inventory is searched.
        if (AmuletWearing.accessoriesLoaded()) {
            ItemStack equipped = AccessoriesCompat.firstEquipped(
                    player, stack -> stack.getItem() instanceof PouchItem pouch && pouch.kind() == kind);
            if (!equipped.isEmpty()) {
                return equipped;
            }
        }
        Inventory inventory = player.getInventory();
        // The vanilla Inventory size covers the main, armor and offhand slots, so a pouch in any
        // of them is found.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() instanceof PouchItem pouch && pouch.kind() == kind) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
