/*
 * A single-line query box that keeps its text in one field and reports each edit to a callback.
 * While focused, allowed typed characters are appended up to 32 chars, Backspace drops the last
 * code point and Delete empties the text. Each of these edits goes through setValue, which hands
 * the new text to the responder. Rendering shows the hint when the field is empty and unfocused;
 * otherwise it shows the tail of the text with a blinking caret.
 */
package com.melvabex.client.journal;

import com.melvabex.client.GuiText;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringUtil;

/**
 * The journal's search field: a plain typed query, passed to the responder on every change.
 * Backspace removes the last character and Delete clears the query. Text is drawn directly,
 * with a hint shown while the field is empty and unfocused.
 */
public class JournalSearchField extends AbstractWidget {

    private static final int MAX_LENGTH = 32;

    private final Font font;
    private final Component hint;
    private final Consumer<String> responder;
    private String value;

    public JournalSearchField(Font font, int x, int y, int width, int height, Component message, Component hint,
            String value, Consumer<String> responder) {
        super(x, y, width, height, message);
        this.font = font;
        this.hint = hint;
        // The initial value is stored without calling the responder, so the callback only sees
        // later edits.
        this.value = value;
        this.responder = responder;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // The limit counts UTF-16 chars, not code points. Returning false leaves the character for
        // other listeners.
        if (isFocused() && StringUtil.isAllowedChatCharacter(codePoint) && value.length() < MAX_LENGTH) {
            setValue(value + codePoint);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        if (keyCode == InputConstants.KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                // Stepping back one code point removes a surrogate pair whole; for "ab" the end
                // index becomes 1, leaving "a".
                setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
            }
            // The key is consumed even when the text is already empty.
            return true;
        }
        if (keyCode == InputConstants.KEY_DELETE) {
            setValue("");
            return true;
        }
        return false;
    }

    /**
     * The responder is called on every call, even if the text is unchanged.
     */
    public void setValue(String newValue) {
        this.value = newValue;
        responder.accept(value);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textY = getY() + (getHeight() - 8) / 2;
        if (value.isEmpty() && !isFocused()) {
            graphics.drawString(font, hint, getX(), textY, GuiText.FADED_INK, false);
            return;
        }
        // A blinking '_' caret, toggled every 500 ms; the visible text leaves room for it.
        boolean caret = isFocused() && Util.getMillis() / 500L % 2L == 0L;
        // Passing true keeps the end of the text, so the latest characters stay visible.
        String visible = font.plainSubstrByWidth(value, getWidth() - font.width("_"), true);
        // drawString returns the x just past the text, which places the caret right after it.
        int end = graphics.drawString(font, visible, getX(), textY, GuiText.INK, false);
        if (caret) {
            graphics.drawString(font, "_", end, textY, GuiText.GREEN_INK, false);
        }
    }

    @Override
    public void playDownSound(SoundManager handler) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }
}
