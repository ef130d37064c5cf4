/*
 * Lists the special traits an amulet virtue may carry. Each trait is read and written in data by
 * its lowercase name, and the amulet effect handlers react to them.
 */
package com.melvabex.alchemy.amulet;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum AmuletTrait implements StringRepresentable {
    RETALIATE("retaliate"),
    REVEAL("reveal"),
    VITALITY("vitality"),
    FROST_WARD("frost_ward"),
    CAT_GRACE("cat_grace");

    public static final Codec<AmuletTrait> CODEC = StringRepresentable.fromEnum(AmuletTrait::values);

    private final String name;

    AmuletTrait(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
