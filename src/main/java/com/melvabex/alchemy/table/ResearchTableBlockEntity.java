/*
 * Holds up to three laid items and one finished result for a research table, and runs a timed
 * assembly that turns them into a recipe output, an amulet or charm, a powder or a bomb. Players
 * add items with lay and remove them with takeBack. tryAssemble checks the mix on the server, and
 * beginAssembly stamps the start game time and schedules a tick on the table block. finishAssembly
 * reads the slots again, builds the product, pops crafting remainders, clears the slots and stores
 * the result. While assemblyStart is non-negative, laying, taking and new assemblies are refused.
 * Every change goes through changed(), so clients receive the full saved tag for rendering.
 */
package com.melvabex.alchemy.table;

import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.alchemy.amulet.AmuletFrame;
import com.melvabex.alchemy.amulet.AmuletFrameItem;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.config.BonConfig;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 研究台的台面：摆放材料并炼制成品（配方、项链、药粉或炸弹）。
 */
public class ResearchTableBlockEntity extends BlockEntity {

    /**
     * Fixed size of laid. Both takeBack's backward scan and the three-slot mixes tryAssemble
     * allows depend on it.
     */
    public static final int SLOTS = 3;

    private final NonNullList<ItemStack> laid = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    /**
     * Only one result is held, and while it is non-empty lay refuses new items and readyToAssemble
     * stays false until takeBack removes it.
     */
    private ItemStack result = ItemStack.EMPTY;
    /**
     * Game time at which the current assembly began, or -1 when idle; assembling() tests only its
     * sign.
     */
    private long assemblyStart = -1;
    /**
     * Starts at 1 and is clamped to at least 1 on load, so the division in assemblyProgress never
     * divides by zero.
     */
    private int assemblyTicks = 1;

    public ResearchTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModData.RESEARCH_TABLE_BLOCK_ENTITY.get(), pos, state);
    }

    /** 物品能否摆上研究台：项链框架、可入项链的植物、药粉材料或任一配方素材。 */
    public static boolean accepts(Level level, ItemStack stack) {
        return stack.getItem() instanceof AmuletFrameItem
                || Plants.byItem(level.registryAccess(), stack)
                .filter(plant -> plant.value().amulet().isPresent()).isPresent()
                || PowderKind.isBase(level.registryAccess(), stack.getItem())
                || PowderKind.isIngredient(level.registryAccess(), stack.getItem())
                || TableRecipe.uses(level.registryAccess(), stack);
    }

    public NonNullList<ItemStack> laid() {
        return laid;
    }

    public ItemStack result() {
        return result;
    }

    public boolean assembling() {
        return assemblyStart >= 0;
    }

    /**
     * True only when idle, with no result waiting, and at least one slot filled.
     */
    public boolean readyToAssemble() {
        return !assembling() && result.isEmpty() && laid.stream().anyMatch(s -> !s.isEmpty());
    }

    /** 炼制进度 0→1（按游戏时间）；未炼制时为 -1。 */
    public float assemblyProgress(float partialTick) {
        if (!assembling() || level == null) {
            return -1F;
        }
        // Example: start 100, assemblyTicks 40, game time 120, partialTick 0.5 gives 20.5 / 40 =
        // 0.5125. The min keeps it at 1 if the finishing tick runs late.
        return Math.min(1F, (level.getGameTime() - assemblyStart + partialTick) / assemblyTicks);
    }

    /** 用于渲染的全部物品（零件 + 成品）。 */
    public List<ItemStack> items() {
        // Laid items keep slot order with empties skipped, and the result comes last.
        List<ItemStack> all = new ArrayList<>();
        laid.stream().filter(s -> !s.isEmpty()).forEach(all::add);
        if (!result.isEmpty()) {
            all.add(result);
        }
        return all;
    }

    /** 台面中心（世界坐标），用于炼制粒子与合成残留的落点。 */
    public Vec3 centre() {
        // Shifts the block centre half a block toward the toRight side of FACING and up to the top
        // face. When this entity is in the left half, that lands between the two halves.
        Direction right = ResearchTableBlock.toRight(getBlockState().getValue(ResearchTableBlock.FACING));
        return Vec3.atCenterOf(worldPosition).add(right.getStepX() * 0.5, 0.5, right.getStepZ() * 0.5);
    }

    /** 从玩家手中摆一件上来。 */
    public void lay(Player player, ItemStack held) {
        if (assembling()) {
            return;
        }
        if (!result.isEmpty()) {
            player.displayClientMessage(Component.translatable("table.melvabex.take_result"), true);
            return;
        }
        // Finds the first slot holding the shared EMPTY instance, which is what every clearing
        // path in this class stores.
        int slot = laid.indexOf(ItemStack.EMPTY);
        if (slot < 0) {
            player.displayClientMessage(Component.translatable("table.melvabex.full"), true);
            return;
        }
        // Only one item is laid per click. Creative players keep what they hold because instabuild
        // skips the shrink.
        laid.set(slot, held.copyWithCount(1));
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }
        level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.7F, 1.2F);
        changed();
    }

    /** 取回：成品优先，其次最后一个非空格的零件。 */
    public void takeBack(Player player) {
        if (assembling()) {
            return;
        }
        // The result is taken before any part. Parts come off last-filled first, by scanning slots
        // from the highest index down.
        ItemStack taken;
        if (!result.isEmpty()) {
            taken = result;
            result = ItemStack.EMPTY;
        } else {
            int slot = -1;
            for (int i = SLOTS - 1; i >= 0; i--) {
                if (!laid.get(i).isEmpty()) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0) {
                player.displayClientMessage(Component.translatable("table.melvabex.hint"), true);
                return;
            }
            taken = laid.get(slot);
            laid.set(slot, ItemStack.EMPTY);
        }
        // If the inventory cannot take the stack, it is dropped at the player instead of being
        // lost.
        if (!player.addItem(taken)) {
            player.drop(taken, false);
        }
        level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.7F, 1.1F);
        changed();
    }

    /** 尝试开始炼制：配方 → 项链 → 药粉/炸弹，条件不符时提示玩家。 */
    public void tryAssemble(ServerPlayer player) {
        if (!readyToAssemble()) {
            return;
        }
        // 配方优先判定
        if (TableRecipe.matching(player.registryAccess(), laid).isPresent()) {
            beginAssembly();
            return;
        }
        AmuletFrame frame = null;
        List<Holder.Reference<PlantDefinition>> plants = new ArrayList<>();
        List<ItemStack> gathered = new ArrayList<>(); // 非植物的药粉原材料
        List<ItemStack> bases = new ArrayList<>();
        for (ItemStack stack : laid) {
            if (stack.isEmpty()) {
                continue;
            }
            // Each filled slot falls into exactly one bucket: frame, plant, non-plant ingredient,
            // or base. Frames are checked first, and a second frame aborts at once.
            if (stack.getItem() instanceof AmuletFrameItem frameItem) {
                if (frame != null) {
                    player.displayClientMessage(Component.translatable("table.melvabex.one_frame"), true);
                    return;
                }
                frame = frameItem.frame();
            } else if (Plants.byItem(player.registryAccess(), stack).isPresent()) {
                Plants.byItem(player.registryAccess(), stack).ifPresent(plants::add);
            } else if (PowderKind.isIngredient(player.registryAccess(), stack.getItem())) {
                gathered.add(stack);
            } else {
                // Whatever is not a frame, plant or ingredient counts as a base, and PowderKind
                // matching below decides whether it really is one.
                bases.add(stack);
            }
        }
        if (frame == null) {
            // 无框架时：一个原材料配一到两个基材，制药粉或炸弹
            if (bases.isEmpty() || bases.size() > 2 || plants.size() + gathered.size() != 1) {
                player.displayClientMessage(Component.translatable(
                        bases.isEmpty() ? "table.melvabex.need_frame" : "table.melvabex.powder_pair"), true);
                return;
            }
            // 植物以其方块物品作为原材料
            Item raw = plants.isEmpty() ? gathered.get(0).getItem() : plants.get(0).value().block().asItem();
            var kind = bases.size() == 1
                    ? PowderKind.matching(player.registryAccess(), raw, bases.get(0).getItem())
                    : PowderKind.bombMatching(player.registryAccess(), raw, bases.get(0).getItem(), bases.get(1).getItem());
            if (kind.isEmpty()) {
                player.displayClientMessage(Component.translatable("table.melvabex.no_powder"), true);
                return;
            }
            // For a non-plant ingredient, the plant named by the matched powder kind is added. The
            // research check below then applies to it too, and plants ends with exactly one entry.
            if (plants.isEmpty()) {
                Optional<Holder.Reference<PlantDefinition>> source = Plants.registry(player.registryAccess())
                        .flatMap(registry -> registry.getHolder(kind.get().value().plant()));
                if (source.isEmpty()) {
                    player.displayClientMessage(Component.translatable("table.melvabex.no_powder"), true);
                    return;
                }
                plants.add(source.get());
            }
        } else if (!gathered.isEmpty() || !bases.isEmpty()) {
            // 框架只与植物搭配
            player.displayClientMessage(Component.translatable("table.melvabex.need_plants"), true);
            return;
        }
        // A cord frame and the no-frame case allow one plant, and other frames allow two. Without
        // a frame the count is already exactly one here, so this check mainly limits framed mixes
        // and rejects a frame with no plants.
        int max = frame == AmuletFrame.CORD || frame == null ? 1 : 2;
        if (plants.isEmpty() || plants.size() > max) {
            player.displayClientMessage(Component.translatable(frame == AmuletFrame.CORD
                    ? "table.melvabex.cord_one_plant" : "table.melvabex.need_plants"), true);
            return;
        }
        // Two copies of the same plant holder are rejected for a two-plant frame.
        if (plants.size() == 2 && plants.get(0).equals(plants.get(1))) {
            player.displayClientMessage(Component.translatable("table.melvabex.distinct"), true);
            return;
        }
        for (var plant : plants) {
            // Every plant must be at least STUDIED for this player, and the message names the
            // first one that is not.
            if (!ResearchManager.progress(player).status(Plants.id(plant)).isAtLeast(ResearchStatus.STUDIED)) {
                player.displayClientMessage(Component.translatable(
                        "table.melvabex.not_studied", plant.value().block().getName()), true);
                return;
            }
        }
        beginAssembly();
    }

    /** 进入炼制：记录起始时间与时长，并排程完成的 tick。 */
    private void beginAssembly() {
        assemblyStart = level.getGameTime();
        // The duration is read from config at each start and saved with the entity. A running
        // assembly keeps its length and progress even if the config changes.
        assemblyTicks = BonConfig.COMMON.tableAssemblyTicks.getAsInt();
        level.scheduleTick(worldPosition, getBlockState().getBlock(), assemblyTicks);
        level.playSound(null, worldPosition, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.8F, 1.3F);
        level.playSound(null, worldPosition, ModSounds.RESEARCH_COMPLETE.get(), SoundSource.BLOCKS, 0.5F, 0.7F);
        if (level instanceof ServerLevel serverLevel) {
            Vec3 c = centre();
            serverLevel.sendParticles(ModParticles.RESEARCH_SPARK.get(), c.x, c.y + 0.1, c.z,
                    12, 0.5, 0.05, 0.3, 0.01);
        }
        changed();
    }

    /** 炼制结束：按台上的材料产出成品。 */
    public void finishAssembly(ServerLevel level) {
        // Does not reuse tryAssemble's buckets, but classifies the current slots again with its
        // own slightly different rules.
        if (!assembling()) {
            return;
        }
        AmuletFrame frame = null;
        List<ResourceLocation> plants = new ArrayList<>();
        ItemStack plantStack = ItemStack.EMPTY;
        ItemStack powderStack = ItemStack.EMPTY;
        ItemStack bombStack = ItemStack.EMPTY;
        for (ItemStack stack : laid) {
            if (stack.getItem() instanceof AmuletFrameItem frameItem) {
                frame = frameItem.frame();
                continue;
            }
            if (stack.isEmpty()) {
                continue;
            }
            // Plants and non-plant ingredients both go into plantStack, with the last one winning.
            // The first other item becomes powderStack and any later one becomes bombStack.
            var plant = Plants.byItem(level.registryAccess(), stack);
            if (plant.isPresent()) {
                plants.add(Plants.id(plant.get()));
                plantStack = stack;
            } else if (PowderKind.isIngredient(level.registryAccess(), stack.getItem())) {
                plantStack = stack;
            } else if (powderStack.isEmpty()) {
                powderStack = stack;
            } else {
                bombStack = stack;
            }
        }
        // The idle state is restored before building. If nothing can be made, the laid items stay
        // and can be taken back.
        assemblyStart = -1;
        ItemStack made = ItemStack.EMPTY;
        Optional<TableRecipe> recipe = TableRecipe.matching(level.registryAccess(), laid);
        if (recipe.isPresent()) {
            // The output copies the first laid stack that matches the recipe input, keeping its
            // data components at count 1.
            made = laid.stream().filter(s -> s.is(recipe.get().input())).findFirst()
                    .map(s -> s.transmuteCopy(recipe.get().result(), 1)).orElse(ItemStack.EMPTY);
        } else if (frame != null && !plants.isEmpty()) {
            // A cord frame yields LEEFY_CHARM and any other frame yields AMULET, both carrying the
            // frame and plant ids.
            made = new ItemStack(frame == AmuletFrame.CORD ? ModItems.LEEFY_CHARM.get() : ModItems.AMULET.get());
            made.set(ModComponents.AMULET.get(), new AmuletContents(frame, plants));
        } else if (frame == null && plants.size() <= 1 && !plantStack.isEmpty() && !powderStack.isEmpty()) {
            Optional<Holder.Reference<PowderKind>> kind = bombStack.isEmpty()
                    ? PowderKind.matching(level.registryAccess(), plantStack.getItem(), powderStack.getItem())
                    : PowderKind.bombMatching(level.registryAccess(), plantStack.getItem(), powderStack.getItem(), bombStack.getItem());
            if (kind.isPresent()) {
                // 产出数量由药粉种类决定
                made = new ItemStack(kind.get().value().bomb().isPresent() ? ModItems.PLANT_BOMB.get() : ModItems.POWDER.get(), kind.get().value().count());
                made.set(ModComponents.POWDER.get(), kind.get().key().location());
            }
        }
        if (!made.isEmpty()) {
            result = made;
            // 合成残留弹出到台面上
            Vec3 edge = centre();
            laid.forEach(stack -> {
                // Crafting remainders are read before the slots are cleared and spawned as item
                // entities just above the table centre.
                ItemStack left = stack.getCraftingRemainingItem();
                if (!left.isEmpty()) {
                    level.addFreshEntity(new ItemEntity(level, edge.x, edge.y + 0.3, edge.z, left));
                }
            });
            laid.replaceAll(stack -> ItemStack.EMPTY);
            Vec3 c = centre();
            // 成品落成的迸发
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, c.x, c.y + 0.2, c.z, 10, 0.35, 0.15, 0.25, 0.0);
            level.sendParticles(ModParticles.RESEARCH_SPARK.get(), c.x, c.y + 0.4, c.z, 20, 0.2, 0.2, 0.2, 0.06);
            level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.0F, 1.2F);
        }
        changed();
    }

    private void changed() {
        // setChanged marks the chunk for saving. UPDATE_CLIENTS makes the server send
        // getUpdatePacket, whose data comes from getUpdateTag.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Passing true writes the item list even when every slot is empty.
        ContainerHelper.saveAllItems(tag, laid, true, registries);
        if (!result.isEmpty()) {
            tag.put("Result", result.save(registries));
        }
        tag.putLong("AssemblyStart", assemblyStart);
        tag.putInt("AssemblyTicks", assemblyTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Slots are reset first because loadAllItems only fills slots present in the tag.
        // Otherwise a client update would keep items already removed.
        laid.replaceAll(stack -> ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, laid, registries);
        result = tag.contains("Result") ? ItemStack.parse(registries, tag.getCompound("Result")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
        // A missing key means idle. assemblyStart is always written on save, so this mainly covers
        // tags from before it existed.
        assemblyStart = tag.contains("AssemblyStart") ? tag.getLong("AssemblyStart") : -1;
        // A missing key reads as 0, and the clamp raises it to 1 to keep progress division valid.
        assemblyTicks = Math.max(1, tag.getInt("AssemblyTicks"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved state, including assemblyStart and assemblyTicks,
        // so the client can compute assemblyProgress for rendering.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
