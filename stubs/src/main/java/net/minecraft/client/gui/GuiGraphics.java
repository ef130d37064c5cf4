// Stand-in for Minecraft's GuiGraphics (the real one is not served here): draws nothing, but records the
// text it is asked to draw (and the items and sprites), so a screen can be read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * This stub draws nothing. Fills, scissors, colours and outlines are ignored. Blits, items, text
 * and tooltip lines are only recorded in the public lists, as plain strings where they are text.
 * Tooltips are listed rather than drawn, and text() joins the drawn text and then the tooltips.
 * renderItemDecorations records the count whenever it is not 1, so an empty stack with count 0
 * records "0", unlike Minecraft's, which skips empty stacks.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.Counting buffers = new MultiBufferSource.Counting();
    /** Every piece of text drawn, in order, plain. */
    public final List<String> texts = new ArrayList<>();
    /** Every tooltip line drawn, plain. */
    public final List<String> tooltips = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public final List<ResourceLocation> sprites = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    public PoseStack pose() { return pose; }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public void setColor(float r, float g, float b, float a) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void fill(int x1, int y1, int x2, int y2, int z, int color) {}

    public void renderOutline(int x, int y, int w, int h, int color) {}

    public void blit(ResourceLocation t, int x, int y, int u, int v, int w, int h) { sprites.add(t); }

    public void blit(ResourceLocation t, int x, int y, float u, float v, int w, int h, int tw, int th) { sprites.add(t); }

    public void blit(ResourceLocation t, int x, int y, int z, float u, float v, int w, int h, int tw, int th) { sprites.add(t); }

    public void blit(ResourceLocation t, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { sprites.add(t); }

    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) { sprites.add(sprite); }

    public void blitSprite(ResourceLocation sprite, int x, int y, int z, int w, int h) { sprites.add(sprite); }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        texts.add(text);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, StringSplitter.plain(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, StringSplitter.plain(text), x, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void renderItem(ItemStack stack, int x, int y) { items.add(stack); }

    public void renderItem(ItemStack stack, int x, int y, int seed) { items.add(stack); }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() != 1) texts.add(String.valueOf(stack.getCount()));
    }

    public void renderTooltip(Font font, Component text, int x, int y) { tooltips.add(text.getString()); }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        for (Component line : stack.getTooltipLines(net.minecraft.world.item.Item.TooltipContext.of(minecraft.level), minecraft.player,
                net.minecraft.world.item.TooltipFlag.NORMAL)) tooltips.add(line.getString());
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (FormattedCharSequence line : lines) tooltips.add(StringSplitter.plain(line));
    }

    /** All text drawn so far, tooltips included, one piece a line. */
    public String text() {
        List<String> all = new ArrayList<>(texts);
        all.addAll(tooltips);
        return String.join("\n", all);
    }
}
