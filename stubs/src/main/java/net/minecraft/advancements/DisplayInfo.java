// Stand-in for Minecraft's DisplayInfo (the real one is not served here): an advancement's icon, title,
// description and, on a tab's root, its background. The frame and the flags are not read.
package net.minecraft.advancements;

import java.util.Optional;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class DisplayInfo {
    public static final Codec<DisplayInfo> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStack.CODEC.fieldOf("icon").forGetter(DisplayInfo::getIcon),
            ComponentSerialization.CODEC.fieldOf("title").forGetter(DisplayInfo::getTitle),
            ComponentSerialization.CODEC.fieldOf("description").forGetter(DisplayInfo::getDescription),
            ResourceLocation.CODEC.optionalFieldOf("background").forGetter(DisplayInfo::getBackground)
    ).apply(i, DisplayInfo::new));
    private final ItemStack icon;
    private final Component title;
    private final Component description;
    private final Optional<ResourceLocation> background;

    /**
     * Minecraft's DisplayInfo also holds an x and y position in its tab, set after the
     * advancements are loaded; this stub keeps no position.
     */
    public DisplayInfo(ItemStack icon, Component title, Component description, Optional<ResourceLocation> background) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.background = background;
    }

    public ItemStack getIcon() { return icon; }
    public Component getTitle() { return title; }
    public Component getDescription() { return description; }
    public Optional<ResourceLocation> getBackground() { return background; }
}
