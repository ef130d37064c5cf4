/*
 * One item class serves both pouch kinds and stores its stacks as a list in the vanilla CONTAINER
 * data component. Every operation reads a copied list with contents, edits it and writes it back
 * with store. The list therefore holds only filled stacks in insertion order, and slot indices
 * shift down when a stack is removed. Kind decides what is accepted and how much fits in a slot,
 * and grade adds slots. insert, removeLast and takeOne back both the bundle-style click gestures
 * here and the key actions in PouchActions; fill drives the item bar.
 */
package com.melvabex.alchemy.pouch;

import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * 药囊：药水袋与药粉包共用的实现，两者的差别只在“收什么、每格装多少”。
 */
public class PouchItem extends Item {

    /** 药粉可堆叠，一格装一叠。 */
    public static final int PINCHES_PER_KIND = 16;

    public enum Kind { POTION, POWDER }

    private final Kind kind;
    /**
     * Each grade adds one slot through slots(); the constructor stores it without checking its
     * range.
     */
    private final int grade;

    public PouchItem(Properties properties, Kind kind, int grade) {
        super(properties);
        this.kind = kind;
        this.grade = grade;
    }

    public Kind kind() {
        return kind;
    }

    public int grade() {
        return grade;
    }

    /** 药水袋 3 格起，药粉包 2 格起，每一档多一格。 */
    public int slots() {
        return kind == Kind.POTION ? 3 + grade : 2 + grade;
    }

    public int perSlot() {
        // Capacity is slots() times perSlot(), so a grade 1 powder pouch holds 3 × 16 = 48 pinches
        // and a grade 1 potion pouch holds 4 potions.
        return kind == Kind.POTION ? 1 : PINCHES_PER_KIND;
    }

    public boolean accepts(ItemStack stack) {
        // Both the item and its data component are required, so a potion with no brew or a powder
        // with no powder data is refused.
        return kind == Kind.POTION
                ? stack.is(ModItems.HERBAL_POTION.get()) && stack.has(ModComponents.BREW.get())
                : stack.is(ModItems.POWDER.get()) && stack.has(ModComponents.POWDER.get());
    }

    /** 药囊里现在有什么：一张副本列表，改完要 {@link #store} 写回去。 */
    public static List<ItemStack> contents(ItemStack pouch) {
        // nonEmptyItemsCopy drops empty entries, so list positions count only filled slots.
        List<ItemStack> items = new ArrayList<>();
        pouch.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                .nonEmptyItemsCopy().forEach(items::add);
        return items;
    }

    private static void store(ItemStack pouch, List<ItemStack> items) {
        pouch.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
    }

    /** 尽量装下，返回真正装进去的个数。 */
    public int insert(ItemStack pouch, ItemStack stack) {
        // insert never changes the given stack; callers shrink or drop their own stack by the
        // returned count.
        if (stack.isEmpty() || !accepts(stack)) {
            return 0;
        }
        List<ItemStack> items = contents(pouch);
        int left = stack.getCount();

        if (kind == Kind.POWDER) {
            // Powder first tops up stacks with the same item and components to 16 before opening
            // new slots; potions skip this because each slot holds one.
            for (ItemStack held : items) {
                if (left <= 0) {
                    break;
                }
                if (ItemStack.isSameItemSameComponents(held, stack)) {
                    int add = Math.min(left, PINCHES_PER_KIND - held.getCount());
                    held.grow(add);
                    left -= add;
                }
            }
        }
        // New slots take up to perSlot each. For example, a 2-slot powder pouch holding one stack
        // of 10, given 20 more, tops that stack up by 6 and opens a slot of 14, returning 20.
        while (left > 0 && items.size() < slots()) {
            int add = Math.min(left, perSlot());
            items.add(stack.copyWithCount(add));
            left -= add;
        }
        store(pouch, items);
        // The count actually stored, which is zero when every slot is full of other kinds.
        return stack.getCount() - left;
    }

    /** 取出最后放进去的那一叠。 */
    public ItemStack removeLast(ItemStack pouch) {
        List<ItemStack> items = contents(pouch);
        if (items.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // This is the last slot in the list; topping up an existing stack does not move it to the
        // end.
        ItemStack last = items.removeLast();
        store(pouch, items);
        return last;
    }

    /** 从指定那格里取走一个。 */
    public static ItemStack takeOne(ItemStack pouch, int slot) {
        List<ItemStack> items = contents(pouch);
        if (slot < 0 || slot >= items.size()) {
            return ItemStack.EMPTY;
        }
        // split takes one from the copied stack; an emptied slot is removed, so every later slot
        // index drops by one.
        ItemStack one = items.get(slot).split(1);
        if (items.get(slot).isEmpty()) {
            items.remove(slot);
        }
        store(pouch, items);
        return one;
    }

    // —— 整理袋式的右键填充手势 ——

    /** 光标上拿着药囊右键点一个格子：空格就取出一叠放进去，能收的就装进药囊。 */
    @Override
    public boolean overrideStackedOnOther(ItemStack pouch, Slot slot, ClickAction action, Player player) {
        // Returning false for other clicks leaves normal slot handling in place.
        if (action != ClickAction.SECONDARY) {
            return false;
        }
        ItemStack other = slot.getItem();
        if (other.isEmpty()) {
            // Clicking an empty slot moves the pouch's last stack into it.
            ItemStack removed = removeLast(pouch);
            if (!removed.isEmpty()) {
                ItemStack rest = slot.safeInsert(removed);
                if (!rest.isEmpty()) {
                    // Whatever the slot would not hold goes back into the space that removeLast
                    // just freed.
                    insert(pouch, rest); // 格子没收下的部分塞回去
                }
                player.playSound(SoundEvents.BUNDLE_REMOVE_ONE, 0.8F,
                        0.8F + player.level().getRandom().nextFloat() * 0.4F);
            }
        } else if (accepts(other)) {
            // A dry run on a copy learns how many will fit, so safeTake takes no more than that
            // from the slot before the real insert.
            int put = insert(pouch.copy(), other);
            ItemStack taken = put > 0 ? slot.safeTake(other.getCount(), put, player) : ItemStack.EMPTY;
            if (!taken.isEmpty()) {
                insert(pouch, taken);
                player.playSound(SoundEvents.BUNDLE_INSERT, 0.8F,
                        0.8F + player.level().getRandom().nextFloat() * 0.4F);
            }
        }
        // The right-click is consumed even when nothing moved.
        return true;
    }

    /** 拿着东西在药囊上右键：光标上的那叠被吞掉一部分；空光标则取出一叠。 */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack pouch, ItemStack other, Slot slot,
            ClickAction action, Player player, SlotAccess access) {
        if (action != ClickAction.SECONDARY || !slot.allowModification(player)) {
            return false;
        }
        if (other.isEmpty()) {
            ItemStack removed = removeLast(pouch);
            if (!removed.isEmpty()) {
                access.set(removed); // 拿在光标上，让玩家自己决定放哪
                player.playSound(SoundEvents.BUNDLE_REMOVE_ONE, 0.8F,
                        0.8F + player.level().getRandom().nextFloat() * 0.4F);
            }
        } else if (accepts(other)) {
            // Stored straight into the pouch, then the cursor stack is shrunk by exactly the
            // amount that was stored.
            int put = insert(pouch, other);
            if (put > 0) {
                other.shrink(put);
                player.playSound(SoundEvents.BUNDLE_INSERT, 0.8F,
                        0.8F + player.level().getRandom().nextFloat() * 0.4F);
            }
        }
        return true;
    }

    // —— 填充条 ——

    private int fill(ItemStack pouch) {
        // Total item count across all slots, which the bar compares with full capacity.
        return contents(pouch).stream().mapToInt(ItemStack::getCount).sum();
    }

    @Override
    public boolean isBarVisible(ItemStack pouch) {
        return fill(pouch) > 0;
    }

    @Override
    public int getBarWidth(ItemStack pouch) {
        // The bar width is 0 to 13 pixels, rounded up; a 3-slot potion pouch holding one potion
        // gives ceil(13 / 3) = 5.
        return Math.min(13, Mth.ceil(13.0F * fill(pouch) / (slots() * perSlot())));
    }

    @Override
    public int getBarColor(ItemStack pouch) {
        return kind == Kind.POTION ? 0x6FD3EA : 0xD9A441;
    }

    @Override
    public void appendHoverText(ItemStack pouch, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        List<ItemStack> items = contents(pouch);
        // Shows filled slots against total slots, not item counts.
        tooltip.add(Component.translatable("item.melvabex.pouch." + (kind == Kind.POTION ? "potion" : "powder") + ".capacity",
                items.size(), slots()).withStyle(ChatFormatting.GRAY));
        for (ItemStack item : items) {
            Component name = item.getHoverName();
            // Powder lines add the pinch count, while potion lines show only the name, since each
            // potion slot holds one.
            tooltip.add(Component.literal(" • ").append(kind == Kind.POWDER
                    ? Component.translatable("item.melvabex.pouch.count", name, item.getCount())
                    : name).withStyle(ChatFormatting.DARK_GREEN));
        }
        tooltip.add(Component.translatable("item.melvabex.pouch.use",
                Component.keybind(kind == Kind.POTION ? "key.melvabex.potion_pouch" : "key.melvabex.powder_pouch"))
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("item.melvabex.pouch.fill").withStyle(ChatFormatting.DARK_GRAY));
    }
}
