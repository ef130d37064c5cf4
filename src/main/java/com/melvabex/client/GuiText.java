package com.melvabex.client;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;

/**
 * Styled text helpers for journal rendering: fitting strings to a pixel budget,
 * and turning emphasis and {@code {target|label}} markup into styled text and
 * navigable links.
 *
 * <p>Link targets travel inside the text as an insertion string.
 */
public final class GuiText {

    /** Ink colour for body copy. */
    public static final int INK = 0xFF3A2C1C;
    /** Muted ink for secondary information. */
    public static final int FADED_INK = 0xFF7A6A50;
    /** Green ink. */
    public static final int GREEN_INK = 0xFF2F5A32;
    /** Ink for warnings; its colour also marks {@code ^...^} markup. */
    public static final int WARNING_INK = 0xFF8A3B22;
    /** Ink for terms; its colour also marks {@code *...*} markup. */
    public static final int TERM_INK = 0xFF1F6B2E;
    /** Ink for conditions; its colour also marks {@code _..._} markup. */
    public static final int CONDITION_INK = 0xFF2B4C8C;
    /** Ink for a word that opens another entry. */
    public static final int LINK_INK = 0xFF1E6E6A;

    private static final String LINK_PREFIX = "melvabex:link/";

    private GuiText() {}

    /** Draws the string at its natural size, scaled down only when it exceeds the width budget. */
    public static void drawFitted(GuiGraphics graphics, Font font, Component text,
                                  int x, int y, int maxWidth, int color) {
        int width = font.width(text);
        // The zero-width test keeps an empty string from reaching the division below, even when
        // maxWidth is zero or negative.
        if (width <= maxWidth || width == 0) {
            graphics.drawString(font, text, x, y, color, false);
            return;
        }
        // For example, a 100 px string in an 80 px budget is drawn at 0.8 scale.
        float scale = maxWidth / (float) width;
        graphics.pose().pushPose();
        // The scale pivots on the draw origin, so the line is shifted down to stay vertically centred.
        graphics.pose().translate(x, y + (1 - scale) * font.lineHeight / 2f, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.drawString(font, text, 0, 0, color, false);
        graphics.pose().popPose();
    }

    public static void drawFittedCentered(GuiGraphics graphics, Font font, Component text,
                                          int centerX, int y, int maxWidth, int color) {
        // The width is capped at the budget because drawFitted never draws wider than maxWidth.
        // For example, 120 px text with an 80 px budget centred on 100 starts at x 60.
        int width = Math.min(font.width(text), maxWidth);
        drawFitted(graphics, font, text, centerX - width / 2, y, maxWidth, color);
    }

    // ---- Markup ---------------------------------------------------------------

    /**
     * Parses emphasis and link markup into styled text.
     *
     * <ul>
     *   <li>{@code *term*}: underlined, in the term colour</li>
     *   <li>{@code _condition_}: in the condition colour</li>
     *   <li>{@code ^warning^}: underlined, in the warning colour</li>
     *   <li>{@code {target|words}}: a link to the target showing the words</li>
     * </ul>
     */
    public static Component markup(Component text) {
        // Only the flattened string is read, so any styling already on the input is dropped.
        String raw = text.getString();
        MutableComponent result = Component.empty();
        StringBuilder buffer = new StringBuilder();
        char open = 0;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '{' && open == 0) {
                // The pipe must come after the brace and before the first closing brace. Otherwise
                // the brace is not a link and falls through as a plain character. Inside open
                // emphasis a brace is always literal.
                int close = raw.indexOf('}', i), pipe = raw.indexOf('|', i);
                if (close > 0 && pipe > i && pipe < close) {
                    result.append(buffer.toString());
                    buffer.setLength(0);
                    String target = raw.substring(i + 1, pipe);
                    // The label is taken as literal text, so emphasis markers inside it are not
                    // parsed.
                    result.append(link(target, Component.literal(raw.substring(pipe + 1, close))));
                    // Setting i to the closing brace lets the loop's increment step past it.
                    i = close;
                    continue;
                }
            }
            if (c == '*' || c == '_' || c == '^') {
                if (open == 0) {
                    result.append(buffer.toString());
                    buffer.setLength(0);
                    open = c;
                } else if (open == c) {
                    result.append(Component.literal(buffer.toString()).withStyle(markupStyle(c)));
                    buffer.setLength(0);
                    open = 0;
                } else {
                    buffer.append(c); // nested markers are literal
                }
                continue;
            }
            buffer.append(c);
        }
        result.append(buffer.toString()); // unterminated markup is shown, never lost
        return result;
    }

    public static MutableComponent link(String target, Component words) {
        // The mask drops the alpha byte because a style colour is RGB only, so 0xFF1E6E6A becomes
        // 0x1E6E6A.
        return words.copy().withStyle(Style.EMPTY.withColor(LINK_INK & 0xFFFFFF).withUnderlined(true)
                .withInsertion(LINK_PREFIX + target));
    }

    /** The target of a link component, or {@code null} for any other text. */
    @Nullable
    public static String linkTarget(@Nullable Style style) {
        String insertion = style == null ? null : style.getInsertion();
        // This reverses link(): only insertions carrying the link prefix yield a target.
        return insertion != null && insertion.startsWith(LINK_PREFIX)
                ? insertion.substring(LINK_PREFIX.length()) : null;
    }

    /** Plain words with every marker stripped. */
    public static String plain(Component text) {
        // Every occurrence of a marker character is removed, even one meant as literal text. Link
        // braces and pipes are left in.
        return text.getString().replace("*", "").replace("_", "").replace("^", "");
    }

    private static Style markupStyle(char marker) {
        return switch (marker) {
            case '*' -> Style.EMPTY.withColor(TERM_INK & 0xFFFFFF).withUnderlined(true);
            case '_' -> Style.EMPTY.withColor(CONDITION_INK & 0xFFFFFF);
            // The default branch serves '^', because markup() calls this only with the three
            // marker characters.
            default -> Style.EMPTY.withColor(WARNING_INK & 0xFFFFFF).withUnderlined(true);
        };
    }

    /** Item names joined with commas. */
    public static Component itemList(List<Item> items) {
        return ComponentUtils.formatList(items.stream().map(Item::getDescription).collect(Collectors.toList()),
                Component.literal(", "));
    }
}
