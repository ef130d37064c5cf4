// Stand-in for NeoForge's AttachmentHolder (the real one is not served here): keeps attachments, saves them by id.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public boolean hasAttachments() { return !attachments.isEmpty(); }

    @Override
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.defaultValue.apply(this);
            attachments.put(type, value);
        }
        return value;
    }

    /**
     * Stores any value it is given, null included; NeoForge's holder rejects null data with a
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    /** Saves every serializable attachment under its registry id; null when there is none. */
    @Nullable
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        // The provider is never used: codecs run on plain NbtOps, while NeoForge encodes and
        // parses through a registry-aware context built from the provider, so a codec that refers
        // to registry entries can behave differently here.
        return write(false);
    }

    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.codec != null) {
                read(type, tag.get(key));
            }
        }
    }

    /** Copies the copyOnDeath attachments of this (dead) holder to the new one, through their codecs. */
    public void copyAttachmentsOnDeath(HolderLookup.Provider provider, AttachmentHolder to) {
        CompoundTag tag = write(true);
        if (tag != null) {
            to.deserializeAttachments(provider, tag);
        }
    }

    @Nullable
    private CompoundTag write(boolean onlyCopyOnDeath) {
        CompoundTag tag = null;
        for (var e : attachments.entrySet()) {
            Tag saved = save(e.getKey(), e.getValue(), onlyCopyOnDeath);
            if (saved != null) {
                ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
                if (id != null) {
                    if (tag == null) {
                        tag = new CompoundTag();
                    }
                    tag.put(id.toString(), saved);
                }
            }
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static <T> Tag save(AttachmentType<T> type, Object value, boolean onlyCopyOnDeath) {
        if (type.codec == null || onlyCopyOnDeath && !type.copyOnDeath || !type.shouldSerialize.test((T) value)) {
            return null;
        }
        return type.codec.encodeStart(NbtOps.INSTANCE, (T) value).getOrThrow();
    }

    private <T> void read(AttachmentType<T> type, Tag tag) {
        type.codec.parse(NbtOps.INSTANCE, tag).result().ifPresent(value -> attachments.put(type, value));
    }
}
