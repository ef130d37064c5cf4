package com.melvabex.pot;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;

/**
 * The pot's glaze: its natural clay, or one of the sixteen dye colours. The names match the
 * "color.minecraft.&lt;name&gt;" keys, and "natural".
 */
public enum PotColor implements StringRepresentable {
    NATURAL("natural"),
    WHITE("white"),
    ORANGE("orange"),
    MAGENTA("magenta"),
    LIGHT_BLUE("light_blue"),
    YELLOW("yellow"),
    LIME("lime"),
    PINK("pink"),
    GRAY("gray"),
    LIGHT_GRAY("light_gray"),
    CYAN("cyan"),
    PURPLE("purple"),
    BLUE("blue"),
    BROWN("brown"),
    GREEN("green"),
    RED("red"),
    BLACK("black");

    /** Stored as the block state value, so it must stay unchanged for saved worlds to load. */
    private final String name;

    PotColor(String name) {
        this.name = name;
    }

    /** The glaze a dye gives. */
    public static PotColor of(DyeColor dye) {
        return values()[dye.ordinal() + 1];
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
