// Stand-in for Minecraft's ItemStack (the real one is not served here): an item, a count, a damage
// value and data components on top of the item's defaults; saved through codecs.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    private static final String DAMAGE_KEY = "minecraft:damage";
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /** The component map: changed values keyed by type; a null value removes the item's default. */
    private static final Codec<Map<DataComponentType<?>, Object>> PATCH_CODEC = new Codec<>() {
        @Override public <T> DataResult<T> encode(Map<DataComponentType<?>, Object> input, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            for (var e : input.entrySet()) {
                ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                Codec<Object> codec = codecOf(e.getKey());
                if (key == null || codec == null) continue;
                if (e.getValue() == null) { out.put("!" + key, ops.createMap(Map.of())); continue; }
                DataResult<T> value = codec.encodeStart(ops, e.getValue());
                if (value.isError()) return value;
                out.put(key.toString(), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override public <T> DataResult<Pair<Map<DataComponentType<?>, Object>, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (map.isError()) return DataResult.error(() -> "Not a component map: " + input);
            Map<DataComponentType<?>, Object> result = new LinkedHashMap<>();
            for (var e : map.getOrThrow().entrySet()) {
                boolean removed = e.getKey().startsWith("!");
                ResourceLocation key = ResourceLocation.tryParse(removed ? e.getKey().substring(1) : e.getKey());
                DataComponentType<?> type = key == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(key);
                if (type == null) {
                    if (!removed && DAMAGE_KEY.equals(String.valueOf(key))) continue;
                    return DataResult.error(() -> "Unknown component " + e.getKey());
                }
                if (removed) { result.put(type, null); continue; }
                Codec<Object> codec = codecOf(type);
                if (codec == null) continue;
                DataResult<Object> value = codec.parse(ops, e.getValue());
                if (value.isError()) return DataResult.error(() -> "Bad component " + e.getKey() + ": " + value.error().get().message());
                result.put(type, value.getOrThrow());
            }
            return DataResult.success(Pair.of(result, input));
        }
    };

    private static final Codec<ItemStack> RAW_CODEC = new Codec<>() {
        @Override public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty ItemStack");
            Map<String, T> out = new LinkedHashMap<>();
            out.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            out.put("count", ops.createInt(stack.count));
            Map<DataComponentType<?>, Object> patch = stack.patch();
            if (!patch.isEmpty() || stack.damage > 0) {
                DataResult<T> components = PATCH_CODEC.encodeStart(ops, patch);
                if (components.isError()) return components;
                T c = components.getOrThrow();
                if (stack.damage > 0) {
                    Map<String, T> withDamage = new LinkedHashMap<>(ops.getMap(c).getOrThrow());
                    withDamage.put(DAMAGE_KEY, ops.createInt(stack.damage));
                    c = ops.createMap(withDamage);
                }
                out.put("components", c);
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (map.isError()) return DataResult.error(() -> "Not an item stack: " + input);
            Map<String, T> m = map.getOrThrow();
            T idValue = m.get("id");
            String idText = idValue == null ? null : ops.getStringValue(idValue).result().orElse(null);
            ResourceLocation id = idText == null ? null : ResourceLocation.tryParse(idText);
            Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
            if (item == null || item == Items.AIR) return DataResult.error(() -> "Unknown item " + idText);
            // The count is read without the game's range check of one to ninety-nine, so zero,
            // negative or oversized counts load as written.
            int count = m.containsKey("count") ? ops.getNumberValue(m.get("count")).result().map(Number::intValue).orElse(1) : 1;
            ItemStack stack = new ItemStack(item, count);
            T components = m.get("components");
            if (components != null) {
                DataResult<Map<DataComponentType<?>, Object>> patch = PATCH_CODEC.parse(ops, components);
                if (patch.isError()) return DataResult.error(() -> patch.error().get().message());
                patch.getOrThrow().forEach((type, value) -> {
                    if (value == null) stack.components.remove(type); else stack.components.put(type, value);
                });
                ops.getMap(components).result().map(c -> c.get(DAMAGE_KEY))
                        .flatMap(d -> ops.getNumberValue(d).result()).ifPresent(d -> stack.damage = d.intValue());
            }
            return DataResult.success(Pair.of(stack, input));
        }
    };

    public static final Codec<ItemStack> CODEC = Codec.lazyInitialized(() -> RAW_CODEC);
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            // An empty stack encodes to ops.empty(), not the empty map the game writes.
            return stack.isEmpty() ? DataResult.success(ops.empty()) : RAW_CODEC.encode(stack, ops, prefix);
        }

        @Override public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            if (input == null || input.equals(ops.empty())) return DataResult.success(Pair.of(EMPTY, input));
            DataResult<Pair<ItemStack, T>> r = RAW_CODEC.decode(ops, input);
            // Decode failures become EMPTY here, while the game's optional codec reports them for
            // non-empty input.
            return r.isError() ? DataResult.success(Pair.of(EMPTY, input)) : r;
        }
    };

    /**
     * Items travel as registry name strings and damage as its own varint, while the game's codec
     * sends numeric registry ids with damage in the component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            ItemStack::write, ItemStack::read);
    /**
     * This required codec accepts an empty stack and writes it as a zero count, while the game's
     * version throws on an empty stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;
    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC = StreamCodec.of(
            (buf, list) -> { buf.writeVarInt(list.size()); list.forEach(s -> write(buf, s)); },
            buf -> { int n = buf.readVarInt(); List<ItemStack> list = new ArrayList<>(); for (int i = 0; i < n; i++) list.add(read(buf)); return list; });

    @Nullable private final Item item;
    private int count;
    /**
     * Damage lives in this field instead of as a data component, so get, has and set on the damage
     * component type do not read or change it, unlike the game's stack.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Void unused) {
        item = null;
        components = new HashMap<>();
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new HashMap<>(this.item.components);
    }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    @SuppressWarnings("unchecked")
    @Nullable private static Codec<Object> codecOf(DataComponentType<?> type) { return (Codec<Object>) type.codec(); }

    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) { buf.writeVarInt(0); return; }
        buf.writeVarInt(stack.count);
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        buf.writeVarInt(stack.damage);
        Map<DataComponentType<?>, Object> patch = stack.patch();
        buf.writeVarInt(patch.size());
        for (var e : patch.entrySet()) {
            buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString());
            buf.writeBoolean(e.getValue() != null);
            if (e.getValue() != null) ((StreamCodec<RegistryFriendlyByteBuf, Object>) e.getKey().streamCodec()).encode(buf, e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
        stack.damage = buf.readVarInt();
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
            if (buf.readBoolean()) stack.components.put(type, ((StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec()).decode(buf));
            else stack.components.remove(type);
        }
        return stack;
    }

    /** Components that differ from the item's defaults (null value: a default removed). */
    private Map<DataComponentType<?>, Object> patch() {
        Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
        components.forEach((type, value) -> { if (!Objects.equals(getItem().components.get(type), value)) patch.put(type, value); });
        getItem().components.keySet().forEach(type -> { if (!components.containsKey(type)) patch.put(type, null); });
        return patch;
    }

    // --- Saving -------------------------------------------------------------------------------
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        Tag saved = save(registries);
        if (prefix instanceof CompoundTag into && saved instanceof CompoundTag from) {
            for (String key : from.getAllKeys()) into.put(key, from.get(key));
            return into;
        }
        return saved;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(NbtOps.INSTANCE, tag).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    // --- Item and count ---------------------------------------------------------------------
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public boolean is(Predicate<Holder<Item>> predicate) { return predicate.test(getItemHolder()); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(HolderSet<Item> set) { return set.contains(getItemHolder()); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void limitSize(int max) { if (!isEmpty() && count > max) count = max; }

    public void grow(int amount) { count += amount; }

    public void shrink(int amount) { count -= amount; }

    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.getAbilities().instabuild) shrink(amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        copy.damage = damage;
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public ItemStack transmuteCopy(ItemLike other, int count) {
        if (isEmpty()) return EMPTY;
        ItemStack result = new ItemStack(other, count);
        // The damage field is not carried over, while the game's transmuted copy keeps damage as
        // part of the copied component patch.
        patch().forEach((type, value) -> { if (value == null) result.components.remove(type); else result.components.put(type, value); });
        return result;
    }

    /**
     * The limit comes from the item alone, so a per-stack max stack size component has no effect,
     * unlike the game's stack.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    /**
     * An undamaged damageable stack counts as unstackable here, while the game's stack treats it
     * as stackable when its maximum exceeds one.
     */
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }

    // --- Components ----------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    @Nullable public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) { return components.get(type) != null; }

    @SuppressWarnings("unchecked")
    @Nullable public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (item == null) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        T value = updater.apply(getOrDefault(type, fallback));
        set(type, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    @Nullable public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.damage == b.damage && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // --- Damage ----------------------------------------------------------------------------------
    public boolean isDamageableItem() { return getItem().getMaxDamage() > 0; }

    public boolean isDamaged() { return isDamageableItem() && damage > 0; }

    public int getDamageValue() { return damage; }

    public int getMaxDamage() { return getItem().getMaxDamage(); }

    public boolean isCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    /**
     * Unlike the game's stack, this ignores the unbreakable component and the unbreaking
     * enchantment, runs on either side, fires no break callback and resets damage to 0; e.g. max
     * 250, damage 249, amount 2 gives 251, so the count drops by one.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || entity instanceof Player player && player.getAbilities().instabuild) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    // --- Hooks forwarded to the item -----------------------------------------------------------
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) { getItem().releaseUsing(this, level, entity, timeLeft); }

    public void onUseTick(Level level, LivingEntity entity, int remaining) { getItem().onUseTick(level, entity, this, remaining); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public boolean hurtEnemy(LivingEntity target, Player attacker) { return getItem().hurtEnemy(this, target, attacker); }

    public void postHurtEnemy(LivingEntity target, Player attacker) { getItem().postHurtEnemy(this, target, attacker); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public boolean overrideStackedOnOther(Slot slot, ClickAction action, Player player) {
        return getItem().overrideStackedOnOther(this, slot, action, player);
    }

    public boolean overrideOtherStackedOnMe(ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        return getItem().overrideOtherStackedOnMe(this, other, slot, action, player, access);
    }

    public void onDestroyed(ItemEntity itemEntity) { getItem().onDestroyed(itemEntity); }

    public ItemStack getCraftingRemainingItem() {
        Item remainder = getItem().getCraftingRemainingItem();
        return remainder == null ? EMPTY : new ItemStack(remainder);
    }

    // --- Display ---------------------------------------------------------------------------------
    public Component getHoverName() { return getItem().getName(this); }

    /**
     * The brackets get no rarity colour or hover event here, and the name skips any custom name
     * component, unlike the game's display name.
     */
    public Component getDisplayName() { return Component.literal("[").append(getHoverName()).append("]"); }

    /** The name, then the item's hover text, then NeoForge's ItemTooltipEvent. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        // None of the game's other lines, such as enchantments, attribute modifiers or the
        // advanced registry id, are added.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    /**
     * A glint override component is not consulted here, unlike the game's stack, which lets it
     * force the foil on or off.
     */
    public boolean hasFoil() { return getItem().isFoil(this); }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    public boolean isBarVisible() { return getItem().isBarVisible(this); }

    public int getBarWidth() { return getItem().getBarWidth(this); }

    public int getBarColor() { return getItem().getBarColor(this); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
