// Stand-in for Minecraft's EntityDataSerializers (the real one is not served here).
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = register(EntityDataSerializer.forValueType(ByteBufCodecs.BYTE));
    public static final EntityDataSerializer<Integer> INT = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT));
    public static final EntityDataSerializer<Long> LONG = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_LONG));
    public static final EntityDataSerializer<Float> FLOAT = register(EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT));
    public static final EntityDataSerializer<String> STRING = register(EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8));
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = register(EntityDataSerializer.forValueType(ItemStack.OPTIONAL_STREAM_CODEC, ItemStack::copy));
    public static final EntityDataSerializer<Boolean> BOOLEAN = register(EntityDataSerializer.forValueType(ByteBufCodecs.BOOL));
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = register(EntityDataSerializer.forValueType(BlockPos.STREAM_CODEC));
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = register(EntityDataSerializer.forValueType(ByteBufCodecs.optional(BlockPos.STREAM_CODEC)));
    public static final EntityDataSerializer<Direction> DIRECTION = register(EntityDataSerializer.forValueType(Direction.STREAM_CODEC));
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = register(EntityDataSerializer.forValueType(ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC)));
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = register(EntityDataSerializer.forValueType(ByteBufCodecs.COMPOUND_TAG, CompoundTag::copy));

    private EntityDataSerializers() {}

    /**
     * Only returns its argument in this stub, while Minecraft's register also adds the serializer
     * to the numbered table used to look serializers up by id when syncing.
     */
    private static <T> EntityDataSerializer<T> register(EntityDataSerializer<T> s) { return s; }
}
