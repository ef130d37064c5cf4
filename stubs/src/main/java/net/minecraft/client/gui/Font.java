// Stand-in for Minecraft's Font (the real one is not served here): every glyph is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Each code point is a fixed 6 pixels wide here, with no bold or per-glyph widths, unlike
 * Minecraft's Font, which measures each glyph. split breaks at the last space in a line, or
 * mid-word when the line holds none.
 */
public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter();

    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * GLYPH_WIDTH; }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return StringSplitter.glyphs(text).size() * GLYPH_WIDTH; }

    public String plainSubstrByWidth(String text, int maxWidth) { return plainSubstrByWidth(text, maxWidth, false); }

    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        int n = Math.max(0, Math.min(text.length(), maxWidth / GLYPH_WIDTH));
        return tail ? text.substring(text.length() - n) : text.substring(0, n);
    }

    public StringSplitter getSplitter() { return splitter; }

    /** Breaks the text into lines at most maxWidth wide, at spaces where it can, keeping styles. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<StringSplitter.Glyph> glyphs = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> glyphs.add(new StringSplitter.Glyph(style, cp)));
            return Optional.empty();
        }, Style.EMPTY);
        int max = Math.max(1, maxWidth / GLYPH_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<StringSplitter.Glyph> line = new ArrayList<>();
        int lastSpace = -1;
        for (StringSplitter.Glyph g : glyphs) {
            if (g.codepoint() == '\n') {
                lines.add(StringSplitter.sequence(line));
                line = new ArrayList<>();
                lastSpace = -1;
                continue;
            }
            line.add(g);
            if (g.codepoint() == ' ') lastSpace = line.size() - 1;
            if (line.size() > max) {
                int cut = lastSpace > 0 ? lastSpace : line.size() - 1;
                lines.add(StringSplitter.sequence(new ArrayList<>(line.subList(0, cut))));
                List<StringSplitter.Glyph> rest = new ArrayList<>(line.subList(lastSpace > 0 ? cut + 1 : cut, line.size()));
                line = rest;
                lastSpace = -1;
                for (int i = 0; i < line.size(); i++) if (line.get(i).codepoint() == ' ') lastSpace = i;
            }
        }
        if (!line.isEmpty() || lines.isEmpty()) lines.add(StringSplitter.sequence(line));
        return lines;
    }
}
