package com.melvabex.plant;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * 植物类别，用作展示标签；translationKey 给出语言文件中的键。
 */
public enum PlantCategory implements StringRepresentable {
    PEACEFUL("peaceful"),
    DEFENSIVE("defensive"),
    AGGRESSIVE("aggressive"),
    SYMBIOTIC("symbiotic"),
    MYSTERIOUS("mysterious");

    public static final Codec<PlantCategory> CODEC = StringRepresentable.fromEnum(PlantCategory::values);

    private final String name;

    PlantCategory(String name) {
        this.name = name;
    }

    public String translationKey() {
        // For example category.melvabex.peaceful; the same name is the serialized form, so
        // renaming changes both.
        return "category.melvabex." + name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
