/*
 * Lists the four phases of the snap trap's cycle, each serialized in block states by its lowercase
 * name.
 */
package com.melvabex.plant.block;

import net.minecraft.util.StringRepresentable;

/** Phases of the snap trap's cycle. */
public enum SnapPhase implements StringRepresentable {
    IDLE("idle"),
    ALERT("alert"),
    SNAPPED("snapped"),
    RECOVERING("recovering");

    private final String name;

    SnapPhase(String name) {
        this.name = name;
    }

    /**
     * The trap scans for targets and can snap only while idle or alert.
     */
    public boolean isArmed() {
        return this == IDLE || this == ALERT;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
