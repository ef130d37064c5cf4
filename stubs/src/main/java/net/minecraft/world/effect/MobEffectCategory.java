// Stand-in for Minecraft's MobEffectCategory (the real one is not served here).
package net.minecraft.world.effect;

import net.minecraft.ChatFormatting;

public enum MobEffectCategory {
    BENEFICIAL(ChatFormatting.BLUE), HARMFUL(ChatFormatting.RED), NEUTRAL(ChatFormatting.BLUE);

    private final ChatFormatting tooltipFormatting;

    MobEffectCategory(ChatFormatting formatting) { this.tooltipFormatting = formatting; }
    public ChatFormatting getTooltipFormatting() { return tooltipFormatting; }
}
