/*
 * Server side of the pouch keys: a powder pouch throws one pinch at once, while a potion pouch
 * starts a timed drink. A started drink is stored per player UUID in DRINKING with its slot, brew
 * id and remaining ticks, and the player is slowed by a modifier with the SLOWED id. onServerTick
 * counts each entry down once per server tick and plays sounds. At zero it calls finish, which
 * lifts the slowdown, takes and applies the potion only if the same brew still sits in that slot,
 * and tells the client through PouchDrinkPayload. The pouch is looked up again at finish rather
 * than kept, so any changes made to it during the drink are seen.
 */
package com.melvabex.alchemy.pouch;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.cauldron.Brew;
import com.melvabex.alchemy.cauldron.HerbalPotionItem;
import com.melvabex.alchemy.powder.PowderItem;
import com.melvabex.config.BonConfig;
import com.melvabex.network.PouchDrinkPayload;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 药囊的两个动作，都以玩家按键为起点，都由服务端裁决。
 *
 * <p>投掷药粉立即完成；喝药是有时间的。喝药期间会被减速，用的是我们自己的
 * 修饰符 id，移除时不会误动其它来源的移速。
 */
@EventBusSubscriber(modid = "melvabex")
public final class PouchActions {

    /**
     * Added when a drink starts and removed in stopSlowing; the hasModifier check in use keeps it
     * from being stacked twice.
     */
    private static final ResourceLocation SLOWED = MelvaBex.id("pouch_drinking");

    /**
     * Slot and brew are a snapshot that finish compares with the pouch again, and ticksLeft counts
     * down to zero.
     */
    private record Drink(int slot, ResourceLocation brew, int ticksLeft) { }

    /**
     * Keyed by UUID, so the tick handler looks each player up again; use refuses while an entry
     * exists, so a player has at most one drink.
     */
    private static final Map<UUID, Drink> DRINKING = new HashMap<>();

    private PouchActions() { }

    public static boolean isDrinking(ServerPlayer player) {
        return DRINKING.containsKey(player.getUUID());
    }

    /** 按下按键：{@code slot} 是玩家选住的那一格。 */
    public static void use(ServerPlayer player, PouchItem.Kind kind, int slot) {
        // Dead players and spectators cannot use either pouch.
        if (!player.isAlive() || player.isSpectator()) {
            return;
        }
        ItemStack pouch = Pouches.find(player, kind);
        if (pouch.isEmpty()) {
            return;
        }
        List<ItemStack> contents = PouchItem.contents(pouch);
        // The slot indexes the list of filled slots only, so any index past the last filled one
        // counts as an empty slot.
        if (slot < 0 || slot >= contents.size()) {
            return; // 空格不响应
        }

        if (kind == PouchItem.Kind.POWDER) {
            // The cooldown lives on the powder item itself: the throw waits while it is active and
            // then sets it again for the configured number of ticks.
            if (player.getCooldowns().isOnCooldown(ModItems.POWDER.get())) {
                return;
            }
            // takeOne writes the pouch back; if it yields nothing, no pinch is thrown and no
            // cooldown starts.
            ItemStack pinch = PouchItem.takeOne(pouch, slot);
            if (!pinch.isEmpty()) {
                PowderItem.throwPinch(player.level(), player, pinch);
                player.swing(InteractionHand.MAIN_HAND, true);
                player.getCooldowns().addCooldown(ModItems.POWDER.get(),
                        BonConfig.COMMON.pouchThrowCooldown.getAsInt());
            }
            return;
        }

        // 饮药：不能打断自己正在用的别的东西
        if (isDrinking(player) || player.isUsingItem()) {
            return;
        }
        // A stack without a brew id cannot be drunk; accepts keeps such potions out, but the check
        // guards the lookup anyway.
        ResourceLocation brew = contents.get(slot).get(ModComponents.BREW.get());
        if (brew == null) {
            return;
        }
        // finish runs after exactly this many server ticks; a configured value of 0 or less still
        // finishes on the first tick, because left drops to 0 or below at once.
        int ticks = BonConfig.COMMON.pouchDrinkTicks.getAsInt();
        DRINKING.put(player.getUUID(), new Drink(slot, brew, ticks));
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && !speed.hasModifier(SLOWED)) {
            // An ADD_MULTIPLIED_TOTAL modifier of -0.65 multiplies the final speed by 0.35, so a
            // speed of 0.1 becomes 0.035.
            speed.addTransientModifier(new AttributeModifier(SLOWED, -0.65,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        // 只拿走拷贝给客户端画——真正的取出要等药喝完
        tell(player, new PouchDrinkPayload(contents.get(slot).copyWithCount(1), ticks));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (DRINKING.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, Drink>> iterator = DRINKING.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // Looked up by UUID each tick, so a player who left has no entry in the player list
            // and yields null.
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            Drink drink = entry.getValue();
            if (player == null || !player.isAlive()) {
                iterator.remove(); // 下线/死亡：药不喝了，也不取走
                continue;
            }
            int left = drink.ticksLeft() - 1;
            // 每 4 tick 播一次喝药声
            if (left % 4 == 0 && left > 0) {
                // With 32 ticks, for example, this plays at left = 28, 24, down to 4, seven times,
                // and never on the finishing tick; the pitch lies between 0.9 and 1.0.
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_DRINK, SoundSource.PLAYERS, 0.5F,
                        player.level().getRandom().nextFloat() * 0.1F + 0.9F);
            }
            if (left > 0) {
                // Drink is an immutable record, so the countdown replaces the map value in place
                // through the entry.
                entry.setValue(new Drink(drink.slot(), drink.brew(), left));
                continue;
            }
            // The entry is gone before finish runs, so isDrinking is already false while the
            // potion is applied.
            iterator.remove();
            finish(player, drink);
        }
    }

    private static void finish(ServerPlayer player, Drink drink) {
        // The slowdown is lifted first, whether or not the potion is still there.
        stopSlowing(player);
        // The pouch found here may not be the one that was used when the drink started.
        ItemStack pouch = Pouches.find(player, PouchItem.Kind.POTION);
        List<ItemStack> contents = PouchItem.contents(pouch);
        // 药仍在原来那一格时才取走并生效
        boolean there = drink.slot() < contents.size()
                && drink.brew().equals(contents.get(drink.slot()).get(ModComponents.BREW.get()));
        if (there) {
            PouchItem.takeOne(pouch, drink.slot());
            // If the brew id no longer resolves, the potion is still taken and a bottle is still
            // given, but no effect applies.
            Brew.get(player.registryAccess(), drink.brew()).ifPresent(brew -> HerbalPotionItem.apply(brew, player));
            // 瓶子要落到某个地方：放进背包，满了就掉在脚下
            ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
            if (!player.getInventory().add(bottle)) {
                player.drop(bottle, false);
            }
        }
        // An empty stack with 0 ticks is sent in every case, so the client always gets an
        // end-of-drink message.
        tell(player, new PouchDrinkPayload(ItemStack.EMPTY, 0));
    }

    private static void tell(ServerPlayer player, PouchDrinkPayload payload) {
        // Sent only when the connection exists and the client has the payload channel registered.
        if (player.connection != null && player.connection.hasChannel(PouchDrinkPayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    private static void stopSlowing(ServerPlayer player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            // Removes only this code's modifier id, leaving other speed modifiers in place.
            speed.removeModifier(SLOWED);
        }
    }
}
