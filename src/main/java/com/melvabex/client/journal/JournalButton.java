package com.melvabex.client.journal;

import com.melvabex.MelvaBex;
import com.melvabex.client.GuiText;

import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A textured journal button: a plain text button, or an icon tab for the tab strip whose sprite
 * changes while it is selected. Hovered text buttons switch sprite and text colour; hovered idle
 * tabs take a faint wash. Text is drawn through {@link GuiText}.
 */
public class JournalButton extends AbstractButton {

    private static final ResourceLocation BUTTON = MelvaBex.id("journal/button");
    private static final ResourceLocation BUTTON_HIGHLIGHTED = MelvaBex.id("journal/button_highlighted");
    private static final ResourceLocation TAB = MelvaBex.id("journal/tab");
    private static final ResourceLocation TAB_SELECTED = MelvaBex.id("journal/tab_selected");
    private static final int ICON_SIZE = 10;

    private final Runnable action;
    /** Null for plain text buttons; set for icon tabs. */
    private final @Nullable ResourceLocation icon;
    private final BooleanSupplier selected;

    /**
     * Private so the only callers are text() and tab(). Text buttons get a null icon and a
     * supplier that never reports selected.
     */
    private JournalButton(int x, int y, int width, int height, Component message, Runnable action,
            @Nullable ResourceLocation icon, BooleanSupplier selected) {
        super(x, y, width, height, message);
        this.action = action;
        this.icon = icon;
        this.selected = selected;
    }

    public static JournalButton text(int x, int y, int width, int height, Component message, Runnable action) {
        return new JournalButton(x, y, width, height, message, action, null, () -> false);
    }

    /** A tab drawn with the idle tab sprite, or the selected one while {@code selected} holds. */
    public static JournalButton tab(int x, int y, int width, int height, Component message, ResourceLocation icon,
            BooleanSupplier selected, Runnable action) {
        return new JournalButton(x, y, width, height, message, action, icon, selected);
    }

    @Override
    public void onPress() {
        action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Keyboard focus counts as hover, so a focused button stays highlighted while the mouse is
        // elsewhere.
        boolean highlighted = isHoveredOrFocused();
        if (icon != null) {
            // Selected tabs swap to their own sprite.
            graphics.blitSprite(selected.getAsBoolean() ? TAB_SELECTED : TAB, getX(), getY(), getWidth(), getHeight());
            // Idle tabs draw their icon one pixel lower than selected ones.
            int iconY = getY() + (getHeight() - ICON_SIZE) / 2 + (selected.getAsBoolean() ? 0 : 1);
            // Centres the 10x10 icon. On a 24-wide tab it starts (24 - 10) / 2 = 7 pixels in, and
            // integer division puts any odd leftover pixel on the right.
            graphics.blitSprite(icon, getX() + (getWidth() - ICON_SIZE) / 2, iconY, ICON_SIZE, ICON_SIZE);
            // A faint white wash brightens only the idle tab when hovered.
            if (highlighted && !selected.getAsBoolean()) {
                // The wash leaves a one-pixel margin on the left, right and top, but reaches the
                // bottom edge.
                graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight(), 0x22FFFFFF);
            }
            // Tabs draw no message text and use no highlighted sprite.
            return;
        }
        graphics.blitSprite(highlighted ? BUTTON_HIGHLIGHTED : BUTTON, getX(), getY(), getWidth(), getHeight());
        // Text is fitted to the width less 6 pixels and starts (height - 8) / 2 down. A 20-high
        // button gives 6.
        GuiText.drawFittedCentered(graphics, Minecraft.getInstance().font, getMessage(),
                getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, getWidth() - 6,
                highlighted ? GuiText.GREEN_INK : GuiText.INK);
    }

    /**
     * Left empty so that pressing makes no click sound.
     */
    @Override
    public void playDownSound(SoundManager handler) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
